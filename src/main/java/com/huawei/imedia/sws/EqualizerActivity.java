/*
 * Shows the equalizer fragment inside BaseActivity's frame and enables it only while a headphone
 * or a supported Bluetooth device is connected. Two sources update that choice: Bluetooth changes
 * reported by BtConnectionUtility while the listener is registered between onResume and onPause,
 * and the wired or USB state passed to updateView.
 */
package com.huawei.imedia.sws;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.huawei.imedia.sws.component.EqualizerPreferenceFragment;
import com.huawei.imedia.sws.util.BtConnectionUtility;

public class EqualizerActivity extends BaseActivity {

    private final EqualizerPreferenceFragment mFragment = new EqualizerPreferenceFragment();
    private final GlobalVal mGlobalVal = (GlobalVal) GlobalVal.getContext();
    private BtConnectionUtility mBtConnectionUtility;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This goes through BaseActivity's override and fills the content frame; it must be
        // inflated before the transaction that targets ll_equalizer.
        setContentView(R.layout.activity_replace_view);
        getFragmentManager().beginTransaction()
                .replace(R.id.ll_equalizer, mFragment)
                .commit();
        mBtConnectionUtility = new BtConnectionUtility(this, new BtConnectionUtility.BtConnectionChangeListener() {
            @Override
            public void onBtConnectionChanged(boolean supportDevBtConnected, boolean btConnected) {
                // A connected Bluetooth device counts as supported only when the version check or
                // Bluetooth stereo support allows it; otherwise it is recorded as unsupported.
                if (mGlobalVal.isSwsVersion0500() || mGlobalVal.isSupportedBtStereo()) {
                    mGlobalVal.setSupportedBtState(supportDevBtConnected);
                } else {
                    mGlobalVal.setSupportedBtState(false);
                }
                mGlobalVal.setBtState(btConnected);
                if (mFragment != null) {
                    mFragment.setEnabled(mGlobalVal.isSupportedBtConnected() || mGlobalVal.isHeadphonePlugIn());
                }
            }
        });
    }

    @Override
    protected synchronized void updateView(int state) {
        boolean usbFlag = false;
        boolean headsetFlag = false;
        // A USB headphone counts only with Type-C sound effect support; without it the result is
        // the same as OTHER_STATE.
        if (state == GlobalVal.USBHEADPHONE_STATE && mGlobalVal != null && mGlobalVal.isSupportTypeCSoundfx()) {
            usbFlag = true;
        } else if (state == GlobalVal.HEADPHONE_STATE) {
            headsetFlag = true;
        }
        mGlobalVal.setUsbHeadsetPlugIn(usbFlag);
        if (!usbFlag && !headsetFlag) {
            mGlobalVal.setHeadphonePlugIn(false);
        } else {
            mGlobalVal.setHeadphonePlugIn(true);
        }
        if (mFragment != null) {
            mFragment.setEnabled(mGlobalVal.isHeadphonePlugIn() || mGlobalVal.isSupportedBtConnected());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mBtConnectionUtility.registerListener();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mBtConnectionUtility.unregisterListener();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The action bar here is the toolbar installed in BaseActivity.onCreate.
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setTitle(getResources().getString(R.string.title_name));
        getActionBar().show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
