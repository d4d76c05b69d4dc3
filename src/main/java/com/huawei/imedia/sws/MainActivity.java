/*
 * Hosts the main preference fragment, sizes it to its container once the container is laid out,
 * and keeps the shared GlobalVal in step with wired, USB and Bluetooth output state. After each of
 * these changes it tells the fragment through outputDeviceChanged. Logo placement runs as a chain:
 * the one-shot layout listener calls calculateLogoHeight, which posts setLogoMargin, which posts
 * imageViewShow, so each step runs on a later message after layout. The Bluetooth listener is
 * registered in onResume and removed in onPause, and ReportData records entry, exit, headphone
 * insertion and headset type.
 */
package com.huawei.imedia.sws;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.huawei.imedia.sws.component.MainPreferenceFragment;
import com.huawei.imedia.sws.report.ReportData;
import com.huawei.imedia.sws.util.BtConnectionUtility;

public class MainActivity extends BaseActivity {
    private static final String AUDIO_USB_COMPAT_REPORT = "audio_capability#usb_compatibility_report";
    /**
     * Read from GlobalVal's static context when the activity object is built, before onCreate; the
     * cast requires that context to be a GlobalVal.
     */
    private GlobalVal mGlobalVal = (GlobalVal) GlobalVal.getContext();
    private MainPreferenceFragment mHeadphoneAudioFragment;
    private BtConnectionUtility mBtConnectionUtility;
    private ImageView imageView;
    /**
     * Set only by the first layout callback; until then calculateLogoHeight returns without
     * touching any view.
     */
    private boolean isValid = false;
    private boolean isOverScreen = false;
    View llView;
    private Menu mAboutHistenMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        /*init llView obj*/
        llView = this.findViewById(R.id.ll_earphone_mode);

        /*set args and add to fragment*/
        mHeadphoneAudioFragment = new MainPreferenceFragment ();
        // On a fresh launch savedInstanceState is null, so the fragment then gets no arguments.
        mHeadphoneAudioFragment.setArguments(savedInstanceState);
        getFragmentManager().beginTransaction().replace(R.id.ll_earphone_mode, mHeadphoneAudioFragment).commit();

        /*init imageView*/
        imageView = findViewById(R.id.img_sws_logo);
        // The listener removes itself on its first call, so the container height is applied to the
        // fragment only once.
        llView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                isValid=true;
                llView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                mHeadphoneAudioFragment.setMaxHeight(llView.getHeight());
                calculateLogoHeight();
            }
        });
        mBtConnectionUtility= new BtConnectionUtility(this,new BtConnectionUtility.BtConnectionChangeListener() {
            @Override
            public void onBtConnectionChanged(boolean supportDevBtConnected, boolean btConnected) {
                // Supported BT state takes the supported device's connection status only on
                // version 0500 or with BT stereo support; otherwise it is forced to false.
                if (mGlobalVal.isSwsVersion0500() || mGlobalVal.isSupportedBtStereo()) {
                    mGlobalVal.setSupportedBtState(supportDevBtConnected);
                } else {
                    mGlobalVal.setSupportedBtState(false);
                }
                mGlobalVal.setBtState(btConnected);
                // Called after GlobalVal is updated, so the fragment sees the new Bluetooth state.
                mHeadphoneAudioFragment.outputDeviceChanged();
            }
        });
        ReportData.reportEnterHisten(this, mGlobalVal.getSwsAudioType(), mGlobalVal.getHeadsetType(), mGlobalVal.getEqstyleNumber());
    }
    //change the imageView height based on the screen height
    public synchronized void calculateLogoHeight() {
            if (!isValid) {
                return;
            }
            // Dropping pending posts from an earlier call keeps only the latest measurement chain
            // queued.
            imageView.removeCallbacks(setLogoMargin);
            imageView.removeCallbacks(imageViewShow);
            isOverScreen = mGlobalVal.isOverScreen;
            // In over-screen mode the activity logo stays hidden and the fragment's logo
            // visibility is left as it was, but the offset is still measured.
            if (isOverScreen) {
                imageView.setVisibility(View.INVISIBLE);
                imageView.post(setLogoMargin);
                return;
            }
            // The fragment's logo is hidden while the activity's own logo is shown and measured,
            // so only one is visible.
            mHeadphoneAudioFragment.setLogoVisibility(false);
            imageView.setVisibility(View.VISIBLE);
            imageView.post(setLogoMargin);
    }

    Runnable setLogoMargin = new Runnable() {
        @Override
        public void run() {
            int[] viewAbsLocation = new int[2];
            imageView.getLocationInWindow(viewAbsLocation);
            int imgOriginalHeight = mHeadphoneAudioFragment.getImgHeight();//get img height
            // Window y minus the fragment's image height; for example, y 300 and height 120 give
            // 180 passed to the fragment.
            int overFlow = viewAbsLocation[1] - imgOriginalHeight;
            mHeadphoneAudioFragment.updateLogoHeightVariation(overFlow);
            // Posted rather than run directly, so the swap happens after the fragment applies the
            // new offset.
            imageView.post(imageViewShow);
        }
    };

    /**
     * Returns the logo's top y position in the window, not its height.
     */
    public int getImageHeight() {
        int[] viewAbsLocation = new int[2];
        imageView.getLocationInWindow(viewAbsLocation);
        return viewAbsLocation[1];
    }
    Runnable imageViewShow = new Runnable() {
        @Override
        public void run() {
            // Swaps the logos: the activity logo is hidden and the fragment's logo takes its
            // place.
            imageView.setVisibility(View.INVISIBLE);
            mHeadphoneAudioFragment.setLogoVisibility(true);
        }
    };

    @Override public void onStart() {
        super.onStart();
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setTitle(getResources().getString(R.string.title_name));
        getActionBar().show();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with registerListener in onResume, so Bluetooth callbacks arrive only while the
        // activity is in the foreground.
        mBtConnectionUtility.unregisterListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        mBtConnectionUtility.registerListener();
        // Reapplied on each resume so the audio manager matches GlobalVal after changes made
        // elsewhere.
        mGlobalVal.setAllParamsToAudioManager();
    }


    @Override public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        // Any item other than the about entry, including the up arrow, finishes the activity.
        if (id != R.id.btn_about_histen) {
            this.finish();
        }
        else {
            startActivity(new Intent(this, HistenInfoActivity.class));
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected synchronized void updateView(int device) {
        boolean usbHeadsetPlugin = false;
        boolean wiredHeadsetPlugin = false;
        // USB output counts only with Type-C sound effect support. Any other state than USB or
        // wired leaves both false.
        if (device == GlobalVal.USBHEADPHONE_STATE && mGlobalVal.isSupportTypeCSoundfx()) {
            usbHeadsetPlugin = true;
            // The CM33 headset type is reported only on a change to USB, when USB was not already
            // flagged, and never on version 0500.
            if (!mGlobalVal.isUsbHeadsetPlugIn() && !mGlobalVal.isSwsVersion0500()) {
                ReportData.reportHptype(this, ReportData.REPORT_SELECT_HPTYPE, GlobalVal.HEADSET_MODEL_CM33,
                        mGlobalVal.getSwsAudioType());
            }
        }
        else if (device == GlobalVal.HEADPHONE_STATE) {
            wiredHeadsetPlugin = true;
        }

        // A non-system user, or a device that is neither USB nor wired, clears both plug flags.
        if (!mGlobalVal.isSystemUser()
                || !(usbHeadsetPlugin || wiredHeadsetPlugin)) {
            mGlobalVal.setUsbHeadsetPlugIn(false);
            mGlobalVal.setHeadphonePlugIn(false);
        }
        else {
            // Insertion is reported only when no headphone was flagged before, so repeated calls
            // for the same device report once.
            if (! mGlobalVal.isHeadphonePlugIn()) {
                ReportData.reportInsertHp(this, mGlobalVal.getSwsAudioType(), mGlobalVal.getHeadsetType(), mGlobalVal.getEqstyleNumber());
            }
            mGlobalVal.setUsbHeadsetPlugIn(usbHeadsetPlugin);
            // The headphone flag is set for both USB and wired; the USB flag tells them apart.
            mGlobalVal.setHeadphonePlugIn(true);
        }
        mHeadphoneAudioFragment.outputDeviceChanged();
    }

    @Override
    public void onDestroy() {
        if (mGlobalVal != null) {
            ReportData.reportExitHisten(this, mGlobalVal.getSwsAudioType(), mGlobalVal.getHeadsetType(), mGlobalVal.getEqstyleNumber());
        }
        super.onDestroy();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Clearing first keeps repeated prepare calls from adding the about item again.
        menu.clear();
        mAboutHistenMenu = menu;
        getMenuInflater().inflate(R.menu.about_histen, menu);
        if (mAboutHistenMenu != null) {
            // Assumes the about_histen menu resource inflates at least one item.
            mAboutHistenMenu.getItem(0).setVisible(true);
            mAboutHistenMenu.getItem(0).setEnabled(true);

            if (mGlobalVal.isHiFiExist()) {
                mAboutHistenMenu.getItem(0).setTitle(R.string.about_hifi_histen);
            }
            else {
                mAboutHistenMenu.getItem(0).setTitle(R.string.about_histen);
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }
}
