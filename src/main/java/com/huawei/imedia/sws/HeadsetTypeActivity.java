/*
 * Screen for choosing the headset type. It hosts HeadSetFragment, reports entry and exit with the
 * current type and mode, and enables the fragment only for supported plug states and the system
 * user.
 */
package com.huawei.imedia.sws;

import android.os.Bundle;
import android.view.MenuItem;

import com.huawei.imedia.sws.component.HeadSetFragment;
import com.huawei.imedia.sws.report.ReportData;

public class HeadsetTypeActivity extends BaseActivity {
    private HeadSetFragment mFragment = new HeadSetFragment();
    /**
     * The cast relies on the application context being the GlobalVal instance.
     */
    private GlobalVal mGlobalVal = (GlobalVal) GlobalVal.getContext();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_replace_view);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setTitle(getResources().getString(R.string.earphone_type));
        getActionBar().show();
        getFragmentManager().beginTransaction().replace(R.id.ll_equalizer, mFragment).commit();
        // Reports entering here and leaving in onDestroy, around setHeadsetType's selection report.
        ReportData.reportHptype(HeadsetTypeActivity.this,
                ReportData.REPORT_ENTER_HPTYPE, mGlobalVal.getHeadsetType(), mGlobalVal.getSwsAudioType());
    }

    @Override
    protected void onDestroy() {
        if (mGlobalVal != null) {
            ReportData.reportHptype(HeadsetTypeActivity.this,
                    ReportData.REPORT_EXIT_HPTYPE, mGlobalVal.getHeadsetType(), mGlobalVal.getSwsAudioType());
        }
        super.onDestroy();
    }

    @Override
    protected void updateView(int state) {
        // A wired headphone always enables selection, while USB does so only on version 0500. Any
        // other state leaves it disabled.
        boolean enable = false;

        // Headset type selection is only allowed while a headset is plugged in
        if ((state == GlobalVal.USBHEADPHONE_STATE) && mGlobalVal != null && mGlobalVal.isSwsVersion0500()) {
            enable = true;
        } else if (state == GlobalVal.HEADPHONE_STATE) {
            enable = true;
        }

        if (mFragment != null) {
            /* Headset type can't be changed when the user is not system. */
            if (mGlobalVal.isSystemUser()) {
                mFragment.setViewEnable(enable);
            } else {
                SWSLog.i("HeadsetActivity process uid is not system uid, headset out");
                mFragment.setViewEnable(false);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return super.onOptionsItemSelected(item);
    }
}
