/*
 * Watches A2DP Bluetooth state and tells a listener two things: whether a supported headset counts
 * as connected, and whether any Bluetooth audio device does. registerListener requests the A2DP
 * profile proxy asynchronously and registers a receiver for connection and playing changes. The
 * proxy callback and each relevant broadcast post a message to mHandler, which runs
 * checkBtConnectionState. That check queries the proxy, counts devices by whitelist membership and
 * playing state, and reports two booleans, both forced false for non-system users.
 * unregisterListener must pair with registerListener, because it unregisters the receiver and
 * closes the proxy.
 */
package com.huawei.imedia.sws.util;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;

import com.huawei.imedia.sws.GlobalVal;
import com.huawei.imedia.sws.SWSLog;

import java.util.List;

public class BtConnectionUtility {
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothA2dp mA2dpProfProxy;
    private GlobalVal mGlobalVal;
    private BtConnectionChangeListener mBtConnectionChangeListener;
    private Context mContext;

    /**
     * These counters are reset to zero on every check and are read only inside
     * checkBtConnectionState.
     */
    private int mCountSuptConnectedBtDev = 0;
    private int mCountSuptPlayingBtDev = 0;
    private int mCountNoSuptPlayingBtDev = 0;

    private static final int BT_DEV_STATE_CHANGED = 1;
    private static final int BT_SERVER_STATE_CHANGED = 2;

    /**
     * Device names are compared against this list case-insensitively, and only when GlobalVal
     * reports the 0500 version.
     */
    public static final String[] mBTWhiteList = {
            "HUAWEI AM-R1",
            "HUAWEI CM-R1P",
            "HUAWEI AM60",
            "AM61",
            "Honor AM61",
            "Honor xSport AM61",
            "Monster Clarity 200_BT",
            "Monster Clarity AE"
    };

    public interface BtConnectionChangeListener {
        public void onBtConnectionChanged(boolean supportDevBtConnected, boolean btConnected);
    }

    /**
     * Built with the no-argument constructor, so it binds to the looper of the thread that creates
     * this object, and every connection check runs on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (BT_DEV_STATE_CHANGED == msg.what || BT_SERVER_STATE_CHANGED == msg.what) {
                // check bt connect state
                checkBtConnectionState();
            }
        }
    };

    BroadcastReceiver mBtBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            SWSLog.d("onReceive : " + intent.getAction());
            String action = intent.getAction();
            switch (action) {
                case BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED:
                    // A missing extra defaults to -1 and is ignored, as are transitional states
                    // such as connecting.
                    int newState = intent.getIntExtra(BluetoothA2dp.EXTRA_STATE, -1);
                    if (BluetoothA2dp.STATE_CONNECTED == newState || BluetoothA2dp.STATE_DISCONNECTED == newState) {
                        mHandler.sendMessage(mHandler.obtainMessage(BT_DEV_STATE_CHANGED));
                    }
                    break;

                case BluetoothA2dp.ACTION_PLAYING_STATE_CHANGED:
                    // A missing extra gives 0, which matches neither playing constant, so it is
                    // ignored.
                    int updateState = intent.getIntExtra(BluetoothA2dp.EXTRA_STATE, 0);
                    if (BluetoothA2dp.STATE_NOT_PLAYING == updateState ||
                            BluetoothA2dp.STATE_PLAYING == updateState) {
                        mHandler.sendMessage(mHandler.obtainMessage(BT_DEV_STATE_CHANGED));
                    }
                    break;
            }
        }
    };

    private BluetoothProfile.ServiceListener mA2dpBtServiceListener = new BluetoothProfile.ServiceListener() {
        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            SWSLog.d("in A2dpServiceListener onServiceConnected ");
            if (mA2dpProfProxy != null && mA2dpProfProxy != proxy) {
                // A later request answered too: the earlier proxy is closed, not left bound.
                mBluetoothAdapter.closeProfileProxy(BluetoothProfile.A2DP, mA2dpProfProxy);
            }
            mA2dpProfProxy = (BluetoothA2dp) proxy;
            // Posting to the handler runs the check on the handler thread instead of inside this
            // callback.
            mHandler.sendMessage(mHandler.obtainMessage(BT_SERVER_STATE_CHANGED));
        }

        @Override
        public void onServiceDisconnected(int profile) {
            SWSLog.d("in A2dpServiceListener onServiceDisconnected set mA2dpProfProxy to null");
            // The next check sees a null proxy and requests a new one.
            mA2dpProfProxy = null;
        }
    };

    public BtConnectionUtility(Context context, BtConnectionChangeListener listener) {
        mContext = context;
        mBtConnectionChangeListener = listener;
        mGlobalVal = (GlobalVal) GlobalVal.getContext();
    }

    public void registerListener() {
        // Starts the proxy request before listening for broadcasts. Either path ends in
        // checkBtConnectionState.
        checkBtServiceState();
        registerBtReceiver();
    }

    private void checkBtServiceState() {
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // With no adapter, or with Bluetooth off, a message is still posted so the listener hears
        // false, false right away.
        if (mBluetoothAdapter == null) {
            SWSLog.d("Bt adapter is null!");
            mHandler.sendMessage(mHandler.obtainMessage(BT_SERVER_STATE_CHANGED));
        } else if (mBluetoothAdapter.isEnabled()) {
            // This request is asynchronous; the answer arrives in
            // mA2dpBtServiceListener.onServiceConnected.
            mBluetoothAdapter.getProfileProxy(mContext, mA2dpBtServiceListener, BluetoothProfile.A2DP);
        } else {
            SWSLog.d("Bt service is turn off?");
            mHandler.sendMessage(mHandler.obtainMessage(BT_SERVER_STATE_CHANGED));
        }
    }

    private void registerBtReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
        intentFilter.addAction(BluetoothA2dp.ACTION_PLAYING_STATE_CHANGED);
        mContext.registerReceiver(mBtBroadcastReceiver, intentFilter);
    }

    private void unregisterBtReceiver() {
        mContext.unregisterReceiver(mBtBroadcastReceiver);
    }

    private void checkBtConnectionState() {
        boolean supportDevBtConnected = false, btConnected = false;
        if (mBluetoothAdapter == null) {
            SWSLog.d("Bluetooth adapter is null");
        } else if (mBluetoothAdapter.isEnabled()) {
            if (mA2dpProfProxy == null) {
                SWSLog.d("check bt connect state A2dpProfProxy is null");
                // This pass reports false, false now; the proxy callback then triggers a second
                // check with real data.
                mBluetoothAdapter.getProfileProxy(mContext, mA2dpBtServiceListener, BluetoothProfile.A2DP);
            } else {
                List<BluetoothDevice> listBTA2dp = mA2dpProfProxy.getConnectedDevices();
                int countAllConnectedBtDev = listBTA2dp.size();
                SWSLog.d("checkstate Count of connected BtDev : " + countAllConnectedBtDev);

                mCountNoSuptPlayingBtDev = 0;
                mCountSuptConnectedBtDev = 0;
                mCountSuptPlayingBtDev = 0;

                for (BluetoothDevice btDev : listBTA2dp) {
                    if (isSupportBtDevice(btDev.getName())) {
                        mCountSuptConnectedBtDev ++;
                        boolean isPlaying = mA2dpProfProxy.isA2dpPlaying(btDev);
                        SWSLog.d("checkstate isPlaying : " + isPlaying);
                        if (isPlaying) {
                            mCountSuptPlayingBtDev++;
                        }
                    }else{
                        boolean isUnsupportPlaying = mA2dpProfProxy.isA2dpPlaying(btDev);
                        SWSLog.d("unSupport checkstate isPlaying : " + isUnsupportPlaying);
                        if(isUnsupportPlaying){
                            mCountNoSuptPlayingBtDev++;
                        }
                    }
                }

                // Example: one whitelisted device connected but idle while another device plays
                // gives counts 0, 1, 1, so only btConnected is true. The same whitelisted device
                // alone makes both true, and any whitelisted device playing makes both true
                // whatever the other devices do.
                if (mCountSuptPlayingBtDev > 0) {
                    supportDevBtConnected = true;
                    btConnected = true;
                } else if(mCountSuptConnectedBtDev > 0 && mCountNoSuptPlayingBtDev < 1){
                    supportDevBtConnected = true;
                    btConnected = true;
                } else if (countAllConnectedBtDev > 0){
                    btConnected = true;
                }
            }
        } else {
            SWSLog.d("Bluetooth is turn off?");
        }

        // Applied after every branch, so non-system users always get false, false.
        if (!mGlobalVal.isSystemUser()) {
            SWSLog.d("is not owner!");
            supportDevBtConnected = false;
            btConnected = false;
        }
        mBtConnectionChangeListener.onBtConnectionChanged(supportDevBtConnected, btConnected);
    }

    private boolean isSupportBtDevice(String btName) {
        // Outside the 0500 version, every connected device counts as supported.
        if (mGlobalVal.isSwsVersion0500()) {
            return isSupportDev(btName);
        } else {
            return true;
        }
    }

    public void unregisterListener() {
        SWSLog.d("BtConnectionUtility release!");
        unregisterBtReceiver();
        if (mBluetoothAdapter != null) {
            // mA2dpProfProxy keeps its reference after being closed here.
            mBluetoothAdapter.closeProfileProxy(BluetoothProfile.A2DP, mA2dpProfProxy);
        }
    }

    private boolean isSupportDev(String btname) {
        SWSLog.d("isSupport dev btName : " + btname);

        for (String supportName : mBTWhiteList) {
            // device name may be null before it has been resolved
            if (supportName.equalsIgnoreCase(btname)) {
                return true;
            }
        }
        return false;
    }
}
