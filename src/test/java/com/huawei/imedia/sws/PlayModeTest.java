/*
 * Drives the earphone-mode screen under Robolectric and checks its four play-mode checkboxes. Each
 * test opens MainActivity with a wired headset plugged in, taps rows through MainScreen, and then
 * checks three things: which box is checked, which parameters were sent, and which other rows can
 * still be tapped. assertChecked tests all four keys at once, so every step proves that exactly
 * one mode is checked. The last test reruns the application's onCreate and builds a new activity,
 * which shows that the chosen mode is restored from stored preferences.
 */
package com.huawei.imedia.sws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PlayModeTest {
    /**
     * The mode value passed to assertChecked is used as an index into this array, so the order
     * must match the mode numbers: the key at index SWS_MODE_3D is the one expected to be checked
     * after a 3D tap.
     */
    private static final String[] KEYS = {"play_mode_auto", "play_mode_3d", "play_mode_hifi", "play_mode_standard"};

    /**
     * Plugs a headset before fetching the fragment, so each test starts with the earphone-mode
     * rows present and auto mode checked.
     */
    private PreferenceFragment open() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainScreen.plug(AudioDeviceInfo.TYPE_WIRED_HEADSET);
        return MainScreen.fragment(activity, R.id.ll_earphone_mode);
    }

    private void assertChecked(PreferenceFragment fragment, int mode) {
        for (int i = 0; i < KEYS.length; i++) {
            // The key is the assertion message, so a failure names the checkbox; every key other
            // than the one at index mode must be unchecked.
            assertEquals(KEYS[i], i == mode, ((CheckBoxPreference) fragment.findPreference(KEYS[i])).isChecked());
        }
    }

    @Test
    public void tapping3dChecksItSendsAndStoresIt() {
        PreferenceFragment fragment = open();
        assertTrue(MainScreen.tap(fragment, "play_mode_3d"));

        assertChecked(fragment, GlobalVal.SWS_MODE_3D);
        // A 3D tap is expected to send HP_MODE 1 and HP_3D_MODE 4, and to store 1 as the playback
        // mode; the default of -1 makes a missing entry fail.
        assertEquals("1", MainScreen.sent("HP_MODE"));
        assertEquals("4", MainScreen.sent("HP_3D_MODE"));
        assertEquals(1, GlobalVal.getContext().getSharedPreferences(GlobalVal.SHARED_PREFS_NAME,
                Context.MODE_PRIVATE).getInt(GlobalVal.SWS_PLAYBACK_MODE, -1));
        // tap's result is read as whether the row is shown: in 3D mode the 3D effect and empty
        // rows appear and the equalization row does not.
        assertTrue(MainScreen.tap(fragment, "effect_3d_prefs"));
        assertTrue(MainScreen.tap(fragment, "empty_prefs"));
        assertFalse(MainScreen.tap(fragment, "earphone_equlization"));
    }

    @Test
    public void eachModeShowsItsRows() {
        PreferenceFragment fragment = open();
        // auto: headset type only
        assertTrue(MainScreen.tap(fragment, "earphone_type"));
        assertFalse(MainScreen.tap(fragment, "earphone_equlization"));
        assertFalse(MainScreen.tap(fragment, "effect_3d_prefs"));

        // Standard mode adds the equalization row to the headset type but hides both 3D rows.
        MainScreen.tap(fragment, "play_mode_standard");
        assertChecked(fragment, GlobalVal.SWS_MODE_STANDARD);
        assertTrue(MainScreen.tap(fragment, "earphone_type"));
        assertTrue(MainScreen.tap(fragment, "earphone_equlization"));
        assertFalse(MainScreen.tap(fragment, "effect_3d_prefs"));
        assertFalse(MainScreen.tap(fragment, "empty_prefs"));

        MainScreen.tap(fragment, "play_mode_hifi");
        assertChecked(fragment, GlobalVal.SWS_MODE_HIFI);
        // Hi-Fi sends HP_MODE 2 and hides the headset type row as well.
        assertEquals("2", MainScreen.sent("HP_MODE"));
        assertFalse(MainScreen.tap(fragment, "earphone_type"));
        assertFalse(MainScreen.tap(fragment, "effect_3d_prefs"));

        MainScreen.tap(fragment, "play_mode_auto");
        assertChecked(fragment, GlobalVal.SWS_MODE_AUTO);
        assertTrue(MainScreen.tap(fragment, "earphone_type"));
        assertFalse(MainScreen.tap(fragment, "earphone_equlization"));
    }

    @Test
    public void tappingTheCheckedModeChangesNothing() {
        PreferenceFragment fragment = open();
        // Auto is already checked after open, so this tap must not log a Reporter line beginning
        // "2 ", the play-mode selection event.
        MainScreen.tap(fragment, "play_mode_auto");
        assertChecked(fragment, GlobalVal.SWS_MODE_AUTO);
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Reporter")) {
            assertFalse(item.msg, item.msg.startsWith("2 "));
        }
    }

    @Test
    public void storedModeIsCheckedAfterRestart() {
        MainScreen.tap(open(), "play_mode_standard");
        ((GlobalVal) GlobalVal.getContext()).onCreate();
        PreferenceFragment fragment = MainScreen.fragment(
                Robolectric.buildActivity(MainActivity.class).setup().get(), R.id.ll_earphone_mode);
        assertChecked(fragment, GlobalVal.SWS_MODE_STANDARD);
    }
}
