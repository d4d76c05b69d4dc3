/*
 * Shows the Histen info fragment inside the shared replace-view layout, and titles the action bar
 * according to whether GlobalVal reports HiFi present.
 */
package com.huawei.imedia.sws;

import android.os.Bundle;
import android.view.MenuItem;

import com.huawei.imedia.sws.component.HistenInfoFragment;

public class HistenInfoActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_replace_view);
        getFragmentManager().beginTransaction().replace(R.id.ll_equalizer, new HistenInfoFragment()).commit();
        // The cast requires the application context to be a GlobalVal.
        GlobalVal globalVal = (GlobalVal) getApplicationContext();

        getActionBar().setDisplayHomeAsUpEnabled(true);
        if (globalVal.isHiFiExist()) {
            getActionBar().setTitle(getResources().getString(R.string.about_hifi_histen));
        }
        else {
            getActionBar().setTitle(getResources().getString(R.string.about_histen));
        }
        getActionBar().show();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any item, including the home-as-up arrow, closes this screen before default handling
        // runs.
        this.finish();
        return super.onOptionsItemSelected(item);
    }
}
