/*
 * Checks the boot path and the plug state tracking: stored preferences are sent to the audio
 * manager as parameters only when the boot work runs, and headset and USB broadcasts set the
 * application's plug flags. Each test restarts the shared application object on a chosen version
 * property, because USB handling depends on that version. The shadow audio manager keeps the last
 * value set for each key, which the assertions read back.
 */
package com.huawei.imedia.sws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;

import com.huawei.imedia.sws.util.BtConnectionUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class BootUpTest {
    /**
     * Action of the USB state broadcast that the tests send with a host_connected or connected
     * extra.
     */
    private static final String USB_STATE = "android.hardware.usb.action.USB_STATE";

    /**
     * The Robolectric application is cast to GlobalVal, so the manifest's application class must
     * be GlobalVal.
     */
    private final GlobalVal mApp = (GlobalVal) RuntimeEnvironment.getApplication();
    private final ShadowAudioManager mAudio = shadowOf((AudioManager) mApp.getSystemService(Context.AUDIO_SERVICE));

    /** Restarts the application on the given version, as the phone does at boot. */
    private void restart(String version) {
        // The override comes first so that the onCreate that follows runs on this version.
        ShadowSystemProperties.override(GlobalVal.PROP_SWS_VERSION, version);
        mApp.onCreate();
    }

    /** The job engine's part: runs the work the receiver enqueued in a created service. */
    private ServiceController<BootUpService> runBootWork() {
        // The service is only created, then onHandleWork is called directly on the test thread;
        // the controller is returned so a test can destroy the service when it chooses.
        ServiceController<BootUpService> controller = Robolectric.buildService(BootUpService.class).create();
        controller.get().onHandleWork(new Intent());
        return controller;
    }

    private void send(Intent intent) {
        mApp.sendBroadcast(intent);
        // Idling the main looper delivers the broadcast to registered receivers before the next
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent plug(int state) {
        return new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", state);
    }

    @Test
    public void bootPushesStoredValuesAndFollowsPlug() {
        // Stored as a previous run would leave them; bands 2 to 9 are left unset, so they fall
        // back to defaults.
        mApp.getSharedPreferences(GlobalVal.SHARED_PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putInt(GlobalVal.SWS_PLAYBACK_MODE, GlobalVal.SWS_MODE_3D)
                .putInt(GlobalVal.SWS_HP_TYPE, GlobalVal.HEADSET_MODEL_AM115)
                .putInt("HP_EQ1", 160).putInt("HP_EQ10", 0).putInt("HP_EQ11", 130)
                .putInt(GlobalVal.SWS_HP_3D_MODE, 2).commit();
        restart(GlobalVal.SWS_VERSION_0500);

        // The boot broadcast only schedules job 1 for BootUpService; no parameter is sent until
        // that work runs.
        send(new Intent(Intent.ACTION_BOOT_COMPLETED));
        JobInfo job = shadowOf((JobScheduler) mApp.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(1);
        assertEquals(BootUpService.class.getName(), job.getService().getClassName());
        assertNull(mAudio.getParameter("HP_MODE"));
        // The job engine destroys the service once its work is done.
        runBootWork().destroy();

        // The expected band values fit stored / 2 + 40: 160 gives 120, 0 gives 40, and the unset
        // band 5 at the default 120 gives 100; the bass value 130 is sent unchanged.
        assertEquals("1", mAudio.getParameter("HP_MODE"));
        assertEquals("5", mAudio.getParameter("HP_TYPE"));
        assertEquals("120", mAudio.getParameter("HP_EQ1"));
        assertEquals("100", mAudio.getParameter("HP_EQ5"));
        assertEquals("40", mAudio.getParameter("HP_EQ10"));
        assertEquals("130", mAudio.getParameter("HP_EQ11"));
        assertEquals("9", mAudio.getParameter("HP_PREGAIN"));
        assertEquals("2", mAudio.getParameter("HP_3D_MODE"));
        // The whitelist is sent as one comma-joined string.
        assertEquals(String.join(",", BtConnectionUtility.mBTWhiteList), mAudio.getParameter("SWS_BT_WL"));

        // Plug broadcasts are handled after the boot work, through a receiver that is registered
        // by then.
        send(plug(1));
        assertTrue(mApp.isHeadphonePlugIn());
        send(plug(0));
        assertFalse(mApp.isHeadphonePlugIn());
    }

    private static Intent usb(String extra, boolean value) {
        return new Intent(USB_STATE).putExtra(extra, value);
    }

    @Test
    public void wiredAndUsbFlagsEachKeepTheirLastState() {
        // Version 256 is the lowest at which the third test expects USB state to be followed.
        restart("256");
        runBootWork();

        // A USB host connection sets both the headphone flag and the USB flag.
        send(usb("host_connected", true));
        assertTrue(mApp.isHeadphonePlugIn());
        assertTrue(mApp.isUsbHeadsetPlugIn());
        send(plug(1));
        send(usb("host_connected", false));
        // The wired plug sent before the USB disconnect keeps the headphone flag set while the USB
        // flag clears.
        assertTrue(mApp.isHeadphonePlugIn());
        assertFalse(mApp.isUsbHeadsetPlugIn());
        // A state other than 0 or 1 keeps the wired flag.
        send(plug(2));
        assertTrue(mApp.isHeadphonePlugIn());
        send(plug(0));
        assertFalse(mApp.isHeadphonePlugIn());

        // Sets the headphone flag again, so the next two broadcasts can show which one clears it.
        send(usb("host_connected", true));
        // USB broadcasts without extras are ignored; without host_connected they clear the flag.
        send(new Intent(USB_STATE));
        assertTrue(mApp.isHeadphonePlugIn());
        send(usb("connected", true));
        assertFalse(mApp.isHeadphonePlugIn());
    }

    @Test
    public void usbStateFollowedFrom256AndUsbFlagLeftAloneOn0500() {
        // A version below 256 and one that is not a number both leave the headphone flag unset by
        // USB broadcasts; each service is destroyed before the next restart.
        for (String version : new String[] {"255", "x"}) {
            restart(version);
            ServiceController<BootUpService> service = runBootWork();
            send(usb("host_connected", true));
            assertFalse(version, mApp.isHeadphonePlugIn());
            service.destroy();
        }

        // On version 0500 the headphone flag follows USB, but the USB flag stays false.
        restart(GlobalVal.SWS_VERSION_0500);
        ServiceController<BootUpService> service = runBootWork();
        send(usb("host_connected", true));
        assertTrue(mApp.isHeadphonePlugIn());
        assertFalse(mApp.isUsbHeadsetPlugIn());

        // The receiver outlives the service.
        service.destroy();
        send(usb("host_connected", false));
        assertFalse(mApp.isHeadphonePlugIn());
    }
}
