/*
 * Gives each screen of the app a shared frame. onCreate installs a base layout with a toolbar and
 * a content area, lets the window draw into the display cutout, and sends every setContentView
 * overload into that content area. It also records the cutout's left safe inset on the application
 * object. When audio output devices are added or removed, it asks AudioManager through reflection
 * which device plays the music stream, maps that to a headphone state and hands it to updateView,
 * which subclasses override.
 */
package com.huawei.imedia.sws;

import android.app.Activity;
import android.content.Context;
import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.FrameLayout;

import huawei.android.widget.ActionBarEx;
import huawei.android.widget.HwToolbar;

import java.lang.reflect.Method;

public class BaseActivity extends Activity {
    private FrameLayout mContentView;

    /**
     * Stores the cutout's left safe inset whenever insets reach the content area; nothing is
     * stored when there is no cutout, and the insets are returned unconsumed so child views still
     * receive them.
     */
    private View.OnApplyWindowInsetsListener listener = new View.OnApplyWindowInsetsListener() {
        @Override
        public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
            DisplayCutout cutout = insets.getDisplayCutout();
            if (cutout != null) {
                GlobalVal global = (GlobalVal) getApplication();
                global.setSafeLeft(cutout.getSafeInsetLeft());
            }
            return insets;
        }
    };

    protected AudioManager mAudioManager;

    /**
     * Additions and removals both trigger the same full re-query, so the result never depends on
     * which devices are in the arrays.
     */
    private AudioDeviceCallback mAudioDeviceCallback = new AudioDeviceCallback() {
        @Override
        public void onAudioDevicesAdded(AudioDeviceInfo[] addedDevices) {
            refreshHeadphoneStatus();
            super.onAudioDevicesAdded(addedDevices);
        }

        @Override
        public void onAudioDevicesRemoved(AudioDeviceInfo[] removedDevices) {
            refreshHeadphoneStatus();
            super.onAudioDevicesRemoved(removedDevices);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Activity version is called directly so the base layout becomes the whole window
        // content; subclass content is later placed inside it.
        super.setContentView(R.layout.base_layout);


        View decorView = getWindow().getDecorView();
        int option = decorView.getSystemUiVisibility();
        decorView.setSystemUiVisibility(option | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        WindowManager.LayoutParams lp = getWindow().getAttributes();

        // SHORT_EDGES lets the window extend into the cutout on the short screen edges, which is
        // why the left safe inset is tracked.
        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        getWindow().setAttributes(lp);

        HwToolbar hwToolbar = findViewById(R.id.hwtoolbar);

        option = option | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE;
        decorView.setSystemUiVisibility(option);
        // The toolbar becomes the action bar, so getActionBar in subclasses returns a bar backed
        // by it; its start and end icons are turned off.
        setActionBar(hwToolbar);
        ActionBarEx.setStartIcon(getActionBar(), hwToolbar, false, null, null);
        ActionBarEx.setEndIcon(getActionBar(), hwToolbar, false, null, null);

        mContentView = findViewById(R.id.content);
        View toolbarContainer = findViewById(R.id.toolbar_container);
        toolbarContainer.setBackground(hwToolbar.getBackground());
        mContentView.setOnApplyWindowInsetsListener(listener);

        initAudioManager();
    }


    /**
     * After onCreate, each overload replaces only what is inside the content frame, so the toolbar
     * stays; before that it falls back to normal Activity behaviour.
     */
    @Override
    public void setContentView(View view) {
        if (mContentView != null) {
            mContentView.removeAllViews();
            mContentView.addView(view);
        } else {
            super.setContentView(view);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        if (mContentView != null) {
            mContentView.removeAllViews();
            getLayoutInflater().inflate(layoutResID, mContentView);
        } else {
            super.setContentView(layoutResID);
        }
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        if (mContentView != null) {
            mContentView.removeAllViews();
            mContentView.addView(view, params);
        } else {
            super.setContentView(view, params);
        }
    }

    private void initAudioManager() {
        mAudioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);

        // A null handler makes the callbacks run on the main looper's thread.
        mAudioManager.registerAudioDeviceCallback(mAudioDeviceCallback, null);
    }

    private void unregisterAudioDeviceCallback() {
        if (mAudioManager != null) {
            mAudioManager.unregisterAudioDeviceCallback(mAudioDeviceCallback);
        }
    }

    private void refreshHeadphoneStatus() {
        int audioDeviceId = getDeviceForStreamInternal(AudioManager.STREAM_MUSIC);
        SWSLog.i("HeadphoneStatus First is " + audioDeviceId);
        int deviceState = getDeviceState(audioDeviceId);
        updateView(deviceState);
    }

    /**
     * No-op hook that subclasses override to act on the state computed by refreshHeadphoneStatus.
     */
    protected synchronized void updateView(int state) {
    }

    // HEADPHONE_STATE: wired headset/headphone, USBHEADPHONE_STATE: USB-type output, OTHER_STATE:
    // anything else
    private int getDeviceState(int audioDeviceId) {
        // Any id not listed falls to OTHER_STATE, including the fallback returned when the lookup
        // fails.
        int deviceState = GlobalVal.OTHER_STATE;
        switch (audioDeviceId) {
            case GlobalVal.DEVICE_OUT_WIRED_HEADSET:
            case GlobalVal.DEVICE_OUT_WIRED_HEADPHONE:
                deviceState = GlobalVal.HEADPHONE_STATE;
                break;
            case GlobalVal.DEVICE_OUT_USB_DEVICE:
            case GlobalVal.DEVICE_OUT_USB_HEADSET:
            case GlobalVal.DEVICE_OUT_USB_DEVICE_EXTENDED:
                deviceState = GlobalVal.USBHEADPHONE_STATE;
                break;
            default:
                break;
        }
        SWSLog.i("DeviceState is " + deviceState);
        return deviceState;
    }

    /**
     * get the output device of the given stream through the hidden AudioManager API
     */
    private int getDeviceForStreamInternal(int streamType) {
        if (mAudioManager == null) {
            initAudioManager();
        }

        // Kept when reflection fails; if the call returns null, the unboxing throws inside the try
        // and this value is kept too.
        int outputDevice = GlobalVal.DEVICE_OUT_SPEAKER;
        try {
            Method method = AudioManager.class.getMethod(
                    "getDevicesForStream", new Class[]{Integer.TYPE});
            outputDevice = (Integer) method.invoke(mAudioManager, streamType);
        } catch (NoSuchMethodException ex) {
            SWSLog.e("Base NoSuchMethod getDevicesForStream");
        } catch (Exception e) {
            SWSLog.e("Base Method Get failed!");
        }
        return outputDevice;
    }

    /**
     * Unregistering first stops device callbacks from reaching a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        unregisterAudioDeviceCallback();
        super.onDestroy();
    }
}
