/*
 * Checks the exact "<id> <text>" lines that the app hands to Reporter, which logs them under the
 * tag "Reporter". reports() drains that log after each step, so every assertion sees only the
 * events caused since the last call. The first test walks the main screen through launch, headset
 * plug, a 3D mode click, a 3D direction click and teardown. The second checks that a USB plug
 * reports the headset type only when the device changes. The third calls ReportData directly with
 * out-of-range and custom equalizer values to pin down the text it builds.
 */
package com.huawei.imedia.sws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioDeviceInfo;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.widget.ListView;

import com.huawei.imedia.sws.report.ReportData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReportDataTest {
    /**
     * ReportData calls are given the application itself, so GlobalVal settings made through mApp
     * shape the reported text.
     */
    private final GlobalVal mApp = (GlobalVal) RuntimeEnvironment.getApplication();

    /** Every "<id> <text>" the Reporter stand-in was handed, in order; clears them. */
    private static List<String> reports() {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Reporter")) {
            out.add(item.msg);
        }
        // Clearing makes the next call start empty, which lets each assertion compare a whole
        // list.
        ShadowLog.clear();
        return out;
    }

    @Test
    public void mainScreenReportsEachStep() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // Launch reports event 1 with Smart mode and no headset or equalizer yet.
        assertEquals(List.of("1 {Playmode:Smart, HeadsetType:Null, EqualizerType:Null}"), reports());

        MainScreen.plug(AudioDeviceInfo.TYPE_WIRED_HEADPHONES);
        assertEquals(List.of("13 {Playmode:Smart, HeadsetType:Null, EqualizerType:Null}"), reports());

        PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager()
                .findFragmentById(R.id.ll_earphone_mode);
        ListView list = fragment.getView().findViewById(android.R.id.list);
        Preference mode3d = fragment.findPreference("play_mode_3d");
        // The list child index is relative to the first visible row, so the adapter position is
        // shifted before the click.
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) == mode3d) {
                list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, i);
            }
        }
        // The click's handling is posted to the main looper, so the report appears only after the
        // looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("2 {Playmode:3Dimmerse}"), reports());

        // The effect row is below the first screen; its one cached view is what the list shows.
        fragment.findPreference("effect_3d_prefs").getView(null, list).findViewById(R.id.view_3d_front).performClick();
        assertEquals(List.of("6 {Playmode:3Dimmerse,3Dsound:Front-facing}"), reports());

        // Tearing the activity down reports event 12 with the mode still at 3Dimmerse.
        controller.pause().stop().destroy();
        assertEquals(List.of("12 {Playmode:3Dimmerse, HeadsetType:Null, EqualizerType:Null}"), reports());
    }

    @Test
    public void usbPlugReportsTypeAndInsertOnlyOnChange() {
        Robolectric.buildActivity(MainActivity.class).setup();
        ReportData.reportHptype(mApp, ReportData.REPORT_SELECT_HPTYPE, GlobalVal.HEADSET_MODEL_CM33, 0);
        // Index 0 is the launch report; index 1 is the CM33 type text, which the USB headset plug
        // must reproduce exactly.
        String usbType = reports().get(1);

        MainScreen.plug(AudioDeviceInfo.TYPE_USB_HEADSET);
        assertEquals(List.of(usbType, "13 {Playmode:Smart, HeadsetType:Null, EqualizerType:Null}"), reports());
        MainScreen.plug(AudioDeviceInfo.TYPE_USB_DEVICE);
        // Changing the USB device type after a USB headset yields no report, so type and insert
        // events fire only on a change.
        assertEquals(List.of(), reports());
    }

    @Test
    public void reportTextsForEdgeValues() {
        // Out-of-range inputs give empty names: mode 4, 3D effect 5 and headset type 14 each leave
        // the value after the colon blank.
        ReportData.reportSelectModel(mApp, 4);
        ReportData.report3dEffect(mApp, 1);
        ReportData.report3dEffect(mApp, 5);
        ReportData.reportHptype(mApp, ReportData.REPORT_ENTER_HPTYPE, 14, GlobalVal.SWS_MODE_STANDARD);
        ReportData.reportSelectEqualize(mApp, GlobalVal.IMEDIA_EQ_STYLE_DANCE);
        ReportData.reportEqualizeBass(mApp, 0);
        ReportData.reportUpdateEqualize(mApp, 240);
        // Custom styles are named by GlobalVal: the stored name, or "custom" for the last entry.
        mApp.setEqstyleCount(9);
        mApp.setEqstyleNumber(7);
        mApp.setEqstyle("Mine");
        ReportData.reportSelectEqualize(mApp, 7);
        ReportData.reportEnterEqualize(mApp, 7, 100);
        // With 9 styles, number 8 is the last entry, so its name comes from R.string.custom rather
        // than the stored "Mine".
        mApp.setEqstyleNumber(8);
        ReportData.reportExitEqualize(mApp, 8, 100);
        assertEquals(List.of("2 {Playmode:}",
                "6 {Playmode:3Dimmerse,3Dsound:Listen}",
                "6 {Playmode:3Dimmerse,3Dsound:}",
                "3 {HeadsetType:, Playmode:Normal}",
                "8 {EqualizerType:Dance}",
                "9 {Equalizer:OverweightBass,Num:0}",
                "10 {Equalizer:Regulator,Num:240}",
                "8 {EqualizerType:Custom, Name:Mine}",
                "7 {EqualizerType:Mine, OverweightBassNum:100}",
                "11 {EqualizerType:" + mApp.getString(R.string.custom) + ", OverweightBassNum:100}"), reports());

        // Types 11 and 12 share a name, 13 has the last one.
        ReportData.reportHptype(mApp, 4, 11, 0);
        ReportData.reportHptype(mApp, 4, 12, 0);
        ReportData.reportHptype(mApp, 4, 13, 0);
        List<String> types = reports();
        // Each reportHptype call makes one report, so positions 0 to 2 match types 11, 12 and 13.
        assertEquals(types.get(0), types.get(1));
        assertNotEquals(types.get(1), types.get(2));
        assertFalse(types.get(2).contains("HeadsetType:,"));
    }
}
