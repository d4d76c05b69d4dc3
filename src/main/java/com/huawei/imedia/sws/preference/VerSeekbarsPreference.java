/*
 * Shows ten vertical equalizer sliders with two rows of five band labels under them. The sliders
 * come from one inflated layout that is kept and reused across getView calls. getView builds or
 * reuses the view, shows or hides the top overlay by enabled state, and loads each bar from
 * mGlobalVal.mProgress, mirroring the value when the layout is not right-to-left. Slider moves go
 * out through mListener as a band index from 0 to 9, and a released slider is reported to
 * ReportData. onConfigurationChanged only sets a flag; the layout is inflated again on the next
 * getView.
 */
package com.huawei.imedia.sws.preference;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.imedia.sws.GlobalVal;
import com.huawei.imedia.sws.R;
import com.huawei.imedia.sws.SWSLog;
import com.huawei.imedia.sws.VerticalDiscreteSeekBar;
import com.huawei.imedia.sws.report.ReportData;
import com.huawei.imedia.sws.util.ConvertStrings;

public class VerSeekbarsPreference extends Preference implements VerticalDiscreteSeekBar.OnVerticalProgressChangeListener {
    private OnChangeListener mListener;
    private GlobalVal mGlobalVal;
    private View mView;
    private boolean mConfigChanged = false;

    /**
     * Index i in this table is the band index passed to the listener and the index read from
     * mGlobalVal.mProgress.
     */
    private final int[] mVerSeekBarID = {R.id.csr1, R.id.csr2, R.id.csr3, R.id.csr4, R.id.csr5,
            R.id.csr6, R.id.csr7, R.id.csr8, R.id.csr9, R.id.csr10};

    private String[] BOTTOMARRAYS_HAS_K;
    private String[] BOTTOMARRAYS_NO_K;
    /**
     * Each label id array has five entries, so each resource array must also hold exactly five
     * values, or textviewsSetText leaves that row unset.
     */
    private final int[] BOTTOM_NO_K_IDS = {R.id.text1, R.id.text2, R.id.text3, R.id.text4, R.id.text5};
    private final int[] BOTTOM_HAS_K_IDS = {R.id.text6, R.id.text7, R.id.text8, R.id.text9, R.id.text10};

    public VerSeekbarsPreference(Context context) {
        super(context);
        init(context);
    }

    public VerSeekbarsPreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    public VerSeekbarsPreference(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        init(context);
    }

    public VerSeekbarsPreference(Context context, AttributeSet attributeSet, int defStyle, int defStyleRes) {
        super(context, attributeSet, defStyle, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        // The application object comes from GlobalVal's static context, not from the passed
        // context; it holds the shared band progress that initSeekbar reads.
        mGlobalVal = (GlobalVal) GlobalVal.getContext().getApplicationContext();
        initStrings(context);
    }

    private void initStrings(Context context) {
        // Both arrays start null, so they are filled once during construction, and the converter
        // is closed right after use.
        if (BOTTOMARRAYS_NO_K == null || BOTTOMARRAYS_HAS_K == null) {
            ConvertStrings converter = new ConvertStrings(String.valueOf(100).length());
            BOTTOMARRAYS_NO_K = converter.convertValuesToStrings(context.getResources().getIntArray(R.array.bottomarray_no_k));
            BOTTOMARRAYS_HAS_K = converter.convertValuesToKiloStrings(context.getResources().getIntArray(R.array.bottomarray_has_k));
            converter.close();
        }
    }

    private void initView(Context context) {
        // The view is inflated once and reused; a pending configuration change forces a new
        // inflation so layout and labels reload, and then the flag is cleared.
        if (mView == null || mConfigChanged) {
            mView = ((LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.verseekbars_view, null);
            textviewsSetText(mView, BOTTOM_NO_K_IDS, BOTTOMARRAYS_NO_K);
            textviewsSetText(mView, BOTTOM_HAS_K_IDS, BOTTOMARRAYS_HAS_K);
            mConfigChanged = false;
        }
    }

    @Override
    public View getView(View convertView, ViewGroup parent) {
        // convertView and parent are ignored, and the order matters: initView must create mView
        // before binding and seekbar setup read from it.
        initView(getContext());
        onBindView(mView);
        initSeekbar();

        return mView;
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        // This reads from the cached mView, not the view argument; the top view is visible only
        // while the preference is disabled.
        View topView = mView.findViewById(R.id.topView);
        if (topView != null) topView.setVisibility(isEnabled() ? View.GONE : View.VISIBLE);
    }

    private void textviewsSetText(View view, int[] ids, String[] texts) {
        if (ids == null || texts == null || ids.length != texts.length) return;
        for (int i = 0; i < ids.length; i++) {
            TextView tv = view.findViewById(ids[i]);
            tv.setText(texts[i]);
        }
    }

    private synchronized void initSeekbar() {
        for (int i = 0; i < mVerSeekBarID.length; i++) {
            VerticalDiscreteSeekBar seekbar = mView.findViewById(mVerSeekBarID[i]);
            seekbar.setOnProgressChangeListener(this);
            // A stored value p is shown as SEEKBAR_MAX_PROGRESS - p in left-to-right layouts, so a
            // stored 0 sits at the maximum end; in right-to-left layouts it is used as is.
            // mProgress must have at least ten entries.
            int progress = mGlobalVal.mProgress[i];
            if (!GlobalVal.isRtl()) progress = GlobalVal.SEEKBAR_MAX_PROGRESS - progress;
            seekbar.setProgress(progress);
            seekbar.setEnabled(isEnabled());
        }
    }

    public synchronized void resetVerSeekBars(int... progress) {
        if (progress == null) {
            SWSLog.e("All progress length is error");
            return;
        }
        int count;
        // Uses the smaller of the argument count and ten: three values update bars 0 to 2 and
        // leave the rest, and values beyond ten are ignored. Nothing happens before the view
        // exists, and mGlobalVal.mProgress is not updated here.
        if (progress.length < mVerSeekBarID.length) {
            count = progress.length;
        } else {
            count = mVerSeekBarID.length;
        }
        if (mView != null) {
            for (int i = 0; i < count; i++) {
                VerticalDiscreteSeekBar seekbar = mView.findViewById(mVerSeekBarID[i]);
                if (seekbar != null) {
                    if (GlobalVal.isRtl()) {
                        seekbar.setProgress(progress[i]);
                    } else {
                        seekbar.setProgress(GlobalVal.SEEKBAR_MAX_PROGRESS - progress[i]);
                    }
                }
            }
        }
    }

    @Override
    public void onProgressChanged(VerticalDiscreteSeekBar seekBar, int progress, boolean fromUser) {
        for (int i = 0; i < mVerSeekBarID.length; i++) {
            // The listener gets the bar's raw progress, which is the mirrored value in
            // left-to-right layouts; bars whose ids are not in the table are ignored.
            if (seekBar.getId() == mVerSeekBarID[i]) {
                if (mListener != null) {
                    mListener.onVerSeekbarChange(i, progress, fromUser);
                }
                break;
            }
        }
    }

    @Override
    public void onStartTrackingTouch(VerticalDiscreteSeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(VerticalDiscreteSeekBar seekBar) {
        // Only the release is reported, with the bar's raw progress; the start of a touch is not
        // reported.
        ReportData.reportUpdateEqualize(mGlobalVal, seekBar.getProgress());
    }

    public void setOnChangeListener(OnChangeListener changeListener) {
        mListener = changeListener;
    }

    public void onConfigurationChanged() {
        mConfigChanged = true;
    }
}
