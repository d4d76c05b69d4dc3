/*
 * Runs once as a queued job. It registers a plug receiver on the application object and then
 * pushes all stored parameters to the audio manager. The receiver keeps one flag for a wired
 * headset and one for a USB device. After every broadcast it writes their OR to the application as
 * the headphone-plugged state.
 */
package com.huawei.imedia.sws;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.JobIntentService;

import com.huawei.imedia.sws.util.Utility;

public class BootUpService extends JobIntentService {
    final private String ACTION_USB_CONNECTED_STATE = "android.hardware.usb.action.USB_STATE";
    final private String HOST_CONNECTED = "host_connected";
    private HeadsetPlugReceiver mHeadsetPlugReceiver;
    /**
     * Both flags start false and last as long as the receiver, so each broadcast updates one flag
     * while the other keeps its last value.
     */
    private boolean headsetFlag = false;
    private boolean usbFlag = false;

    private static final int JOB_ID = 1;
    private GlobalVal mGlobalVal;

    /**
     * enqueueWork
     * @param context the app context
     * @param work the work intent
     */
    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, BootUpService.class, JOB_ID, work);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        mGlobalVal = (GlobalVal)getApplication();
        registerHeadsetPlugReceiver();
        mGlobalVal.setAllParamsToAudioManager();
        stopSelf();
    }

    private void dealSws3UsbDevice(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        // A missing key reads as false; usbFlag becomes true only when the device is connected and
        // Type-C sound effects are supported.
        boolean isConnected = extras.getBoolean(HOST_CONNECTED);
        if (isConnected && mGlobalVal.isSupportTypeCSoundfx()) {
            usbFlag = true;
        } else {
            usbFlag = false;
        }
    }

    private void registerHeadsetPlugReceiver() {
        mHeadsetPlugReceiver = new HeadsetPlugReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        if (isSupportSws31()) {
            intentFilter.addAction(ACTION_USB_CONNECTED_STATE);
        }
        // The application holds the receiver: the job service is destroyed once its work is done.
        mGlobalVal.registerReceiver(mHeadsetPlugReceiver, intentFilter);
    }

    private static boolean isSupportSws31() {
        int swsVersion = 0;
        try {
            // A missing property also lands in the catch, because parseInt on null throws
            // NumberFormatException. For example, "300" gives true and "abc" gives false.
            swsVersion = Integer.parseInt(Utility.getSystemProperty(GlobalVal.PROP_SWS_VERSION));
        } catch (NumberFormatException e) {
            // not a number: treated as version 0
        }
        return swsVersion >= 256;
    }

    public class HeadsetPlugReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (action != null && action.equals(Intent.ACTION_HEADSET_PLUG)
                    && intent.hasExtra(GlobalVal.HEADSET_STATE)) {
                int state = intent.getIntExtra(GlobalVal.HEADSET_STATE, GlobalVal.HEADSET_PLUG_OUT);
                // States other than plug-in and plug-out leave headsetFlag unchanged.
                if (GlobalVal.HEADSET_PLUG_OUT == state) {
                    headsetFlag = false;
                }
                if (GlobalVal.HEADSET_PLUG_IN == state) {
                    headsetFlag = true;
                }
            }
            // The version property is read again on every broadcast, so USB broadcasts are handled
            // only while the check passes.
            if (isSupportSws31() && action != null && action.equals(ACTION_USB_CONNECTED_STATE)) {
                dealSws3UsbDevice(intent);
            }
            if (!mGlobalVal.isSwsVersion0500()) {
                mGlobalVal.setUsbHeadsetPlugIn(usbFlag);
            }
            // Example: a wired headset is unplugged while a USB device stays connected, so
            // headsetFlag is false and usbFlag is true, and the headphone state stays true.
            if (!usbFlag && !headsetFlag) {
                mGlobalVal.setHeadphonePlugIn(false);
            } else {
                mGlobalVal.setHeadphonePlugIn(true);
            }
        }
    }
}
