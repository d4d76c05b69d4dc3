/*
 * Runs the main activity on a tall screen and checks how it reacts to what is plugged in and
 * tapped. The cases cover the 3D effect choice, the gating of the preference list by headphone and
 * Bluetooth state, the rows that open other screens and their refreshed summaries, the logo's
 * placement, and the about menu's HiFi wording. Each case starts the activity, acts through the
 * MainScreen helpers, and reads results from the application, its preferences, the shadowed
 * AudioManager and the started intents.
 */
package com.huawei.imedia.sws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Build;
import android.os.Looper;
import android.preference.PreferenceFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class MainScreenTest {

    private static GlobalVal app() {
        // The running application, as GlobalVal hands it out.
        return (GlobalVal) GlobalVal.getContext();
    }

    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static PreferenceFragment list(MainActivity activity) {
        return MainScreen.fragment(activity, R.id.ll_earphone_mode);
    }

    @Test
    public void tapping3dEffectChecksSendsAndStoresIt() {
        app().setSwsAudioType(GlobalVal.SWS_MODE_3D);
        MainActivity activity = start();
        MainScreen.plug(AudioDeviceInfo.TYPE_WIRED_HEADSET);
        View wide = activity.findViewById(R.id.view_3d_wide);
        // Tapping the wide row sends HP_3D_MODE=3 and stores 3.
        wide.performClick();

        assertEquals("3", MainScreen.sent("HP_3D_MODE"));
        assertEquals(3, app().getSharedPreferences(GlobalVal.SHARED_PREFS_NAME, Context.MODE_PRIVATE)
                .getInt(GlobalVal.SWS_HP_3D_MODE, -1));
        int[] ids = {R.id.view_3d_near, R.id.view_3d_front, R.id.view_3d_wide, R.id.view_3d_grand};
        // A second start must check only the wide row among the four.
        MainActivity reopened = start();
        for (int id : ids) {
            RadioButton radio = reopened.findViewById(id).findViewById(R.id.radioBtn);
            assertEquals(id == R.id.view_3d_wide, radio.isChecked());
        }
    }

    @Test
    public void headphoneStateGatesTheList() {
        MainActivity activity = start();
        PreferenceFragment fragment = list(activity);
        // With no headphone, the whole list is disabled.
        assertFalse(fragment.getPreferenceScreen().isEnabled());

        MainScreen.plug(AudioDeviceInfo.TYPE_WIRED_HEADPHONES);
        assertTrue(fragment.getPreferenceScreen().isEnabled());
        assertTrue(fragment.findPreference("earphone_type").isEnabled());

        // Below 0500, a USB headset keeps the list enabled but disables earphone_type.
        MainScreen.plug(AudioDeviceInfo.TYPE_USB_HEADSET);
        assertTrue(fragment.getPreferenceScreen().isEnabled());
        assertFalse(fragment.findPreference("earphone_type").isEnabled());
    }

    @Test
    public void usbHeadsetEnablesTheTypeRowOnVersion0500() {
        // Overridden before onCreate runs again, so the application starts on version 0500.
        ShadowSystemProperties.override(GlobalVal.PROP_SWS_VERSION, GlobalVal.SWS_VERSION_0500);
        app().onCreate();
        MainActivity activity = start();
        MainScreen.plug(AudioDeviceInfo.TYPE_USB_HEADSET);
        assertTrue(list(activity).findPreference("earphone_type").isEnabled());
    }

    @Test
    public void unsupportedBluetoothDeviceShowsThePrompt() {
        ShadowSystemProperties.override(GlobalVal.PROP_SWS_VERSION, GlobalVal.SWS_VERSION_0500);
        app().onCreate();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The adapter is on and serves one connected A2DP device as its A2DP profile proxy.
        shadowOf(adapter).setEnabled(true);
        BluetoothA2dp a2dp = Shadow.newInstanceOf(BluetoothA2dp.class);
        BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(device).setName("Some speaker");
        shadowOf(a2dp).addDevice(device, BluetoothProfile.STATE_CONNECTED);
        shadowOf(adapter).setProfileProxy(BluetoothProfile.A2DP, a2dp);
        // Above 30 a phone asks for BLUETOOTH_CONNECT on these calls, which the app never holds.
        assertTrue(app().getApplicationInfo().targetSdkVersion <= Build.VERSION_CODES.R);

        MainActivity activity = start();
        shadowOf(Looper.getMainLooper()).idle();
        PreferenceFragment fragment = list(activity);
        assertTrue(app().isBtConnected());
        assertFalse(app().isSupportedBtConnected());
        // The prompt row is listed and can be tapped, while the rest of the list stays disabled.
        assertTrue(MainScreen.tap(fragment, "bt_support_prompt"));
        assertFalse(fragment.getPreferenceScreen().isEnabled());

        MainScreen.plug(AudioDeviceInfo.TYPE_WIRED_HEADSET);
        // Once a wired headset is plugged, the prompt row is no longer in the list.
        assertFalse(MainScreen.tap(fragment, "bt_support_prompt"));
    }

    @Test
    public void rowsOpenTheOtherScreensAndShowTheNewChoice() {
        app().setSwsAudioType(GlobalVal.SWS_MODE_STANDARD);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        MainScreen.plug(AudioDeviceInfo.TYPE_WIRED_HEADSET);
        PreferenceFragment fragment = list(activity);
        // With nothing chosen, the rows show the no_choice and nothing summaries.
        assertEquals(activity.getString(R.string.no_choice), fragment.findPreference("earphone_type").getSummary());
        assertEquals(activity.getString(R.string.nothing),
                fragment.findPreference("earphone_equlization").getSummary());

        // Each row tap starts its own screen, read back in order from the started intents.
        MainScreen.tap(fragment, "earphone_type");
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(HeadsetTypeActivity.class.getName(), opened.getComponent().getClassName());
        MainScreen.tap(fragment, "earphone_equlization");
        opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(EqualizerActivity.class.getName(), opened.getComponent().getClassName());

        controller.pause();
        app().setHeadsetType(GlobalVal.HEADSET_MODEL_AM13);
        app().setEqstyleNumber(GlobalVal.IMEDIA_EQ_STYLE_JAZZ);
        // Choices made while paused show on resume: the model as headset_models[3], and jazz by
        // its string.
        controller.resume();
        assertEquals(activity.getResources().getStringArray(R.array.headset_models)[3],
                fragment.findPreference("earphone_type").getSummary());
        assertEquals(activity.getString(R.string.jazz), fragment.findPreference("earphone_equlization").getSummary());
    }

    @Test
    public void logoMovesIntoTheListWhereTheFixedOneStands() {
        MainActivity activity = start();
        shadowOf(Looper.getMainLooper()).idle();
        View list = activity.findViewById(R.id.ll_earphone_mode);
        // The fixed logo is the second child of the list's parent.
        View fixedLogo = ((ViewGroup) list.getParent()).getChildAt(1);
        View listLogo = list.findViewById(R.id.img_sws_logo);
        assertEquals(View.INVISIBLE, fixedLogo.getVisibility());
        assertEquals(View.VISIBLE, listLogo.getVisibility());
        int[] fixedAt = new int[2];
        int[] listAt = new int[2];
        fixedLogo.getLocationInWindow(fixedAt);
        listLogo.getLocationInWindow(listAt);
        // Only the vertical position is compared: the logo in the list stands at the fixed logo's
        // height.
        assertEquals(fixedAt[1], listAt[1]);
    }

    @Test
    public void aboutMenuOpensTheAboutScreen() {
        MainActivity activity = start();
        // The menu item starts the about screen, with the plain about title when HiFi is absent.
        shadowOf(activity).clickMenuItem(R.id.btn_about_histen);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(HistenInfoActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(activity.getString(R.string.about_histen),
                shadowOf(activity).getOptionsMenu().findItem(R.id.btn_about_histen).getTitle());

        HistenInfoActivity about = Robolectric.buildActivity(HistenInfoActivity.class, opened).setup().get();
        assertEquals(about.getString(R.string.about_histen), about.getActionBar().getTitle());
        assertEquals(View.VISIBLE, about.findViewById(R.id.tv_histen_info).getVisibility());
        // Without HiFi, only the general info text shows.
        assertEquals(View.GONE, about.findViewById(R.id.tv_hifi_info).getVisibility());
    }

    @Test
    public void aboutScreenNamesHiFiWhenThePhoneHasIt() {
        // HiFi is switched on through the audio parameter, then onCreate runs again on it.
        app().getSystemService(AudioManager.class).setParameters(GlobalVal.HIFI_ENABLED + "=true;");
        app().onCreate();
        MainActivity activity = start();
        // The menu is rebuilt so its title picks up the HiFi wording.
        activity.invalidateOptionsMenu();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.about_hifi_histen),
                shadowOf(activity).getOptionsMenu().findItem(R.id.btn_about_histen).getTitle());
        // Even built without an intent, the about screen shows the HiFi title and text.
        HistenInfoActivity about = Robolectric.buildActivity(HistenInfoActivity.class).setup().get();
        assertEquals(about.getString(R.string.about_hifi_histen), about.getActionBar().getTitle());
        assertEquals(View.VISIBLE, about.findViewById(R.id.tv_hifi_info).getVisibility());
    }
}
