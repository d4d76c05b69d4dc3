/*
 * Exercises the headset-type screen: which rows are checked, enabled and shown, what a tap sends
 * to the AudioManager as HP_TYPE and stores in the preferences, and when a change of type reloads
 * the equalizer bands. Helpers open the activity, tap a row and let the main looper run, and read
 * a row's radio button or its visibility. storedEq reads every band key back, giving -1 for a
 * missing one. Devices are plugged through MainScreen. System properties are overridden before
 * onCreate runs again or the activity reopens, so the version and board branches are taken.
 */
package com.huawei.imedia.sws;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Looper;
import android.os.UserManager;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HeadsetTypeActivityTest {

    private final GlobalVal mApp = (GlobalVal) RuntimeEnvironment.getApplication();
    private final AudioManager mAudioManager = mApp.getSystemService(AudioManager.class);
    private final SharedPreferences mPrefs =
            mApp.getSharedPreferences(GlobalVal.SHARED_PREFS_NAME, Context.MODE_PRIVATE);

    /**
     * Builds a new activity through the full setup each time, so it reads the current stored
     * state.
     */
    private static HeadsetTypeActivity open() {
        return Robolectric.buildActivity(HeadsetTypeActivity.class).setup().get();
    }

    /** Taps the item as it is shown now: the list rebuilds its rows on every bind. */
    private static void tap(HeadsetTypeActivity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling the main looper lets work posted by the click finish before the caller reads the
        // rows.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean checked(HeadsetTypeActivity activity, int id) {
        // Each row holds its own radioBtn, found inside that row's view.
        return ((RadioButton) activity.findViewById(id).findViewById(R.id.radioBtn)).isChecked();
    }

    private static boolean shown(HeadsetTypeActivity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private int[] storedEq() {
        int[] eq = new int[GlobalVal.EQ_PRESET_PARA_COUNT];
        for (int i = 0; i < eq.length; i++) {
            eq[i] = mPrefs.getInt(GlobalVal.SWS_HP_EQS[i], -1);
        }
        return eq;
    }

    @Test
    public void aModelChosenFromTheMainScreenIsSentStoredAndShownThere() {
        // A wired headset is plugged before the main screen starts, so its rows are enabled.
        MainScreen.plug(AudioDeviceInfo.TYPE_WIRED_HEADSET);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        PreferenceFragment mainFragment = (PreferenceFragment) main.get().getFragmentManager()
                .findFragmentById(R.id.ll_earphone_mode);
        Preference row = mainFragment.findPreference("earphone_type");
        ListView list = mainFragment.getListView();
        // Finds the earphone_type row in the adapter and clicks it by position, passing no view.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == row) {
                list.performItemClick(null, i, i);
            }
        }
        // The click must start the headset-type screen, and that same intent then builds it.
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(HeadsetTypeActivity.class.getName(), intent.getComponent().getClassName());
        // The main screen is stopped as it would be behind the new one, so the later restart and
        // resume refresh it.
        main.pause().stop();

        ActivityController<HeadsetTypeActivity> screen =
                Robolectric.buildActivity(HeadsetTypeActivity.class, intent).setup();
        HeadsetTypeActivity activity = screen.get();
        // Nothing is stored yet, so the no-choice row starts checked.
        assertTrue(checked(activity, R.id.nochoice));
        tap(activity, R.id.model_headset_2);
        assertTrue(checked(activity, R.id.model_headset_2));
        // model_headset_2 is both sent and stored as type 5.
        assertEquals("5", shadowOf(mAudioManager).getParameter("HP_TYPE"));
        assertEquals(5, mPrefs.getInt("HP_TYPE", -1));

        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
        screen.pause().stop().destroy();
        main.restart().resume();
        // Back on the main screen, the summary names the second model, headset_models[1].
        assertEquals(mApp.getResources().getStringArray(R.array.headset_models)[1], row.getSummary());

        List<String> reports = new ArrayList<>();
        // Gathers messages logged under the Reporter tag; the three expected lines must be among
        // them, in any order and alongside others.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Reporter")) {
            reports.add(item.msg);
        }
        assertTrue(reports.toString(), reports.containsAll(Arrays.asList(
                "3 {HeadsetType:Null, Playmode:Smart}",
                "4 {HeadsetType:Honorruer, Playmode:Smart}",
                "5 {HeadsetType:Honorruer, Playmode:Smart}")));
    }

    @Test
    public void aTapClearsTheOtherListAndTheStoredItemIsCheckedAfterARestart() {
        MainScreen.plug(AudioDeviceInfo.TYPE_WIRED_HEADSET);
        HeadsetTypeActivity activity = open();
        tap(activity, R.id.model_headset_1);
        assertTrue(checked(activity, R.id.model_headset_1));
        // A tap in one list clears the check in the other.
        assertFalse(checked(activity, R.id.nochoice));
        tap(activity, R.id.onnear);
        assertTrue(checked(activity, R.id.onnear));
        assertFalse(checked(activity, R.id.model_headset_1));
        // onnear goes out as type 1.
        assertEquals("1", shadowOf(mAudioManager).getParameter("HP_TYPE"));

        // onCreate runs again to reload the stored values before the screen reopens.
        mApp.onCreate();
        activity = open();
        assertTrue(checked(activity, R.id.onnear));
        assertFalse(checked(activity, R.id.nochoice));
        assertFalse(checked(activity, R.id.model_headset_1));
    }

    @Test
    public void itemsAreEnabledOnlyWithAHeadsetForTheSystemUser() {
        HeadsetTypeActivity activity = open();
        // With no output device, the rows are disabled.
        assertFalse(activity.findViewById(R.id.innear).isEnabled());
        AudioDeviceInfo wired = MainScreen.plug(AudioDeviceInfo.TYPE_WIRED_HEADSET);
        assertTrue(activity.findViewById(R.id.innear).isEnabled());
        assertTrue(activity.findViewById(R.id.model_headset_1).isEnabled());
        // USB counts only from version 0500 on.
        MainScreen.plug(AudioDeviceInfo.TYPE_USB_HEADSET);
        // With a USB headset added below version 0500, the rows turn disabled even though the
        // wired headset is still plugged.
        assertFalse(activity.findViewById(R.id.innear).isEnabled());
        assertFalse(activity.findViewById(R.id.model_headset_1).isEnabled());
        ShadowSystemProperties.override(GlobalVal.PROP_SWS_VERSION, GlobalVal.SWS_VERSION_0500);
        mApp.onCreate();
        // Removing the wired headset leaves only USB, which enables the rows under 0500.
        shadowOf(mAudioManager).removeOutputDevice(wired, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.findViewById(R.id.innear).isEnabled());

        // For a secondary user, plugging a wired headset enables no row.
        shadowOf(mApp.getSystemService(UserManager.class)).setIsSystemUser(false);
        mApp.onCreate();
        MainScreen.plug(AudioDeviceInfo.TYPE_WIRED_HEADSET);
        assertFalse(activity.findViewById(R.id.innear).isEnabled());
        assertFalse(activity.findViewById(R.id.model_headset_1).isEnabled());
    }

    @Test
    public void modelsSixToEightShowByVersionAndBoard() {
        HeadsetTypeActivity activity = open();
        // By default models 6 to 8 are hidden and model 9 shows.
        assertFalse(shown(activity, R.id.model_headset_6));
        assertFalse(shown(activity, R.id.model_headset_7));
        assertFalse(shown(activity, R.id.model_headset_8));
        assertTrue(shown(activity, R.id.model_headset_9));

        // Below 0500, the Bluetooth earphone property shows all three.
        ShadowSystemProperties.override(GlobalVal.PROP_SWS_BTEARPHONE, "true");
        activity = open();
        assertTrue(shown(activity, R.id.model_headset_6));
        assertTrue(shown(activity, R.id.model_headset_7));
        assertTrue(shown(activity, R.id.model_headset_8));

        // From 0500 the Bluetooth earphone property no longer counts; the board name does.
        ShadowSystemProperties.override(GlobalVal.PROP_SWS_VERSION, GlobalVal.SWS_VERSION_0500);
        mApp.onCreate();
        activity = open();
        assertTrue(shown(activity, R.id.model_headset_6));
        assertFalse(shown(activity, R.id.model_headset_7));
        assertFalse(shown(activity, R.id.model_headset_8));

        // The overridden board name brings back models 7 and 8.
        ShadowSystemProperties.override("ro.board.boardname", "COL-AL10");
        activity = open();
        assertTrue(shown(activity, R.id.model_headset_7));
        assertTrue(shown(activity, R.id.model_headset_8));
    }

    @Test
    public void aChangeToOrFromTypesTenToTwelveReloadsThePresetTable() {
        // The property makes model_headset_6 and model_headset_7 visible so they can be tapped.
        ShadowSystemProperties.override(GlobalVal.PROP_SWS_BTEARPHONE, "true");
        mApp.setEqstyleNumber(GlobalVal.IMEDIA_EQ_STYLE_POP);
        MainScreen.plug(AudioDeviceInfo.TYPE_WIRED_HEADSET);
        HeadsetTypeActivity activity = open();
        // Before 0500 model_headset_6 is type 10 and model_headset_7 type 12.
        tap(activity, R.id.model_headset_6);
        // Pop with type 10 loads row 0 of the type-10 table into mProgress and into every stored
        // band key.
        assertArrayEquals(GlobalVal.presetsMonsterAM15[0], mApp.mProgress);
        assertArrayEquals(GlobalVal.presetsMonsterAM15[0], storedEq());
        // A move from type 10 to type 12 also reloads, this time from the type-12 table.
        tap(activity, R.id.model_headset_7);
        assertArrayEquals(GlobalVal.presetsMonsterAM17[0], mApp.mProgress);
        tap(activity, R.id.innear);
        // Leaving 10..12 for innear reloads from presetParas, row 1 for pop.
        assertArrayEquals(GlobalVal.presetParas[1], mApp.mProgress);
        assertArrayEquals(GlobalVal.presetParas[1], storedEq());

        // Neither type is 10..12, then a style without a preset table: nothing is reloaded.
        mApp.setEqstyleNumber(GlobalVal.IMEDIA_EQ_STYLE_ROCK);
        tap(activity, R.id.onnear);
        mApp.setEqstyleNumber(GlobalVal.IMEDIA_EQ_STYLE_JAZZ);
        tap(activity, R.id.model_headset_6);
        // The type is still sent, though the bands keep the earlier values.
        assertEquals("10", shadowOf(mAudioManager).getParameter("HP_TYPE"));
        assertArrayEquals(GlobalVal.presetParas[1], mApp.mProgress);
    }
}
