package com.huawei.imedia.sws;

import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioManager;

/**
 * Host part of the phone: Robolectric's AudioManager, made to answer as a phone's does where the
 * app depends on it. The first device callback arrives through the handler, after the caller
 * has finished, the music stream is routed to the newest output device (speaker without one), and
 * parameters are taken without a closing ';' and read back by key ("" when unknown, never null).
 */
@Implements(AudioManager.class)
public class ShadowPhoneAudioManager extends ShadowAudioManager {

    @Implementation
    @Override
    protected void registerAudioDeviceCallback(AudioDeviceCallback callback, Handler handler) {
        Handler target = handler != null ? handler : new Handler(Looper.getMainLooper());
        target.post(() -> super.registerAudioDeviceCallback(callback, handler));
    }

    @Implementation
    @Override
    protected void setParameters(String keyValuePairs) {
        super.setParameters(keyValuePairs.endsWith(";") ? keyValuePairs : keyValuePairs + ";");
    }

    @Implementation
    @Override
    protected String getParameters(String keys) {
        String value = getParameter(keys);
        return value == null ? "" : value;
    }

    @Implementation
    protected int getDevicesForStream(int streamType) {
        AudioDeviceInfo[] outputs = getDevices(AudioManager.GET_DEVICES_OUTPUTS);
        if (outputs.length == 0) {
            return GlobalVal.DEVICE_OUT_SPEAKER;
        }
        return AudioDeviceInfo.convertDeviceTypeToInternalDevice(outputs[outputs.length - 1].getType());
    }
}
