/*
 * Checks what GlobalVal restores when the application starts on stored preferences. Values written
 * through its setters must read back after a fresh start. Values under legacy keys must move to
 * the current keys on the first start and be read from there afterwards. Style numbers from the
 * old numbering must be translated unless the mode is stored as an int. Each fresh start is a new
 * GlobalVal attached to the running application's base context, so both share one preferences
 * file.
 */
package com.huawei.imedia.sws;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GlobalValStartTest {
    // The legacy count of added styles; GlobalVal keeps this key private.
    private static final String ADDED = "HUAWEIIMEDIAAddedNumber";

    private final GlobalVal mApp = (GlobalVal) RuntimeEnvironment.getApplication();
    /**
     * The same preferences file GlobalVal reads; used to plant legacy keys and to check what is
     * left.
     */
    private final SharedPreferences mPrefs = mApp.getSharedPreferences(GlobalVal.SHARED_PREFS_NAME, Context.MODE_PRIVATE);

    /** A new start of the application on the same stored data, as after the process is restarted. */
    private GlobalVal start() {
        GlobalVal app = new GlobalVal();
        // Attaching the base context before onCreate gives the new instance the data mApp stored.
        shadowOf(app).callAttach(mApp.getBaseContext());
        app.onCreate();
        return app;
    }

    @Test
    public void startReadsBackWhatWasSet() {
        mApp.setSwsAudioType(GlobalVal.SWS_MODE_HIFI);
        mApp.setHeadsetType(GlobalVal.HEADSET_MODEL_AM12PLUS);
        mApp.setEqstyleCount(9);
        mApp.setEqstyleNumber(7);
        mApp.setEqstyle("Mine");
        mApp.setDataForXml(GlobalVal.SWS_HP_EQS[0], 200);
        mApp.setDataForXml(GlobalVal.SWS_HP_EQS[9], 10);
        mApp.setDataForXml(GlobalVal.SWS_HP_EQS[10], 80);
        mApp.setEffect3D(3);

        GlobalVal app = start();
        assertEquals(GlobalVal.SWS_MODE_HIFI, app.getSwsAudioType());
        assertEquals(GlobalVal.HEADSET_MODEL_AM12PLUS, app.getHeadsetType());
        assertEquals(9, app.getEqstyleCount());
        assertEquals(7, app.getEqstyleNumber());
        assertEquals("Mine", app.getEqstyle());
        // Eleven bands: indices 0, 9 and 10 were set, and the rest read back as 120.
        assertArrayEquals(new int[] {200, 120, 120, 120, 120, 120, 120, 120, 120, 10, 80}, app.mProgress);
        assertEquals(3, app.getEffect3D());
    }

    @Test
    public void legacyKeysMoveOnceAndTheNextStartReadsTheNewOnes() {
        // Band 0 is stored under both its legacy and its current key; the legacy 150 must win over
        // 130.
        mPrefs.edit().putString(GlobalVal.HP_MODE_IN_SHARED_PREFS, "1")
                .putInt(ADDED, 2)
                .putInt(GlobalVal.IMEDIA_CHOOSE_STYLE_NUMBER, 3)
                .putInt(GlobalVal.iMediaProgress[0], 150).putInt(GlobalVal.SWS_HP_EQS[0], 130)
                .putInt(GlobalVal.iMediaProgress[10], 90).commit();

        // Two starts: the first moves the keys, and the second must get the same values from the
        // new keys alone.
        for (int run = 0; run < 2; run++) {
            GlobalVal app = start();
            assertEquals(GlobalVal.SWS_MODE_3D, app.getSwsAudioType());
            // Two added styles on top of the seven fixed entries give a count of 9, and legacy
            // number 3 becomes classical.
            assertEquals(9, app.getEqstyleCount());
            assertEquals(GlobalVal.IMEDIA_EQ_STYLE_CLASSICAL, app.getEqstyleNumber());
            assertEquals(150, app.mProgress[0]);
            assertEquals(90, app.mProgress[10]);
            for (String old : new String[] {GlobalVal.HP_MODE_IN_SHARED_PREFS, ADDED,
                    GlobalVal.IMEDIA_CHOOSE_STYLE_NUMBER, GlobalVal.iMediaProgress[0], GlobalVal.iMediaProgress[10]}) {
                assertFalse(old, mPrefs.contains(old));
            }
        }
        // The moved values now sit under the current keys.
        assertEquals(9, mPrefs.getInt(GlobalVal.IMEDIA_EQ_STYLE_COUNT, 0));
        assertEquals(150, mPrefs.getInt(GlobalVal.SWS_HP_EQS[0], 0));
    }

    @Test
    public void oldStyleNumbersAreRenumberedUnlessModeWasStoredAsInt() {
        // {stored old number, expected number}: 0 is the custom entry, the last of 7 + 2 styles.
        int[][] cases = {{0, 8}, {3, 2}, {8, 6}};
        // Each case starts from a cleared file with two added styles: old 0 becomes 8, old 3
        // becomes 2, old 8 becomes 6.
        for (int[] c : cases) {
            mPrefs.edit().clear().putInt(ADDED, 2)
                    .putInt(GlobalVal.IMEDIA_CHOOSE_STYLE_NUMBER, c[0]).commit();
            assertEquals("stored " + c[0], c[1], start().getEqstyleNumber());
        }

        // A mode stored as int marks data already in the current numbering.
        mPrefs.edit().clear().putInt(GlobalVal.HP_MODE_IN_SHARED_PREFS, GlobalVal.SWS_MODE_STANDARD)
                .putInt(GlobalVal.IMEDIA_CHOOSE_STYLE_NUMBER, 3).commit();
        GlobalVal app = start();
        assertEquals(GlobalVal.SWS_MODE_STANDARD, app.getSwsAudioType());
        assertEquals(3, app.getEqstyleNumber());
        // The int mode is also written under SWS_PLAYBACK_MODE.
        assertEquals(GlobalVal.SWS_MODE_STANDARD, mPrefs.getInt(GlobalVal.SWS_PLAYBACK_MODE, 0));
    }
}
