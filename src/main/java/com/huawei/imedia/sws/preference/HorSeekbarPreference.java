/*
 * Bass slider row bound to slot 10 of the shared GlobalVal.mProgress array. The layout is inflated
 * once and bound again on every getView, which loads the stored progress, its label and the
 * enabled state; while the row is disabled an overlay view is shown. Drags go to the
 * OnChangeListener, and ReportData records where each drag ends.
 */
package com.huawei.imedia.sws.preference;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.huawei.imedia.sws.GlobalVal;
import com.huawei.imedia.sws.R;
import com.huawei.imedia.sws.report.ReportData;

import java.util.Formatter;
import java.util.Locale;

public class HorSeekbarPreference extends Preference implements SeekBar.OnSeekBarChangeListener{

	private huawei.android.widget.SeekBar mDiscreteSeekBar;
	private TextView mSeekbarTitle, mSeekbarValue;
	private View mLayoutHorSlider;
	private OnChangeListener mListener;

	private StringBuilder mFormatBuilder;
	private Formatter mFormatter;
	private int mMax;
	private GlobalVal mGlobalVal;
	/**
	 * Index of the bass slot in mGlobalVal.mProgress, so that array must have more than ten
	 * entries.
	 */
	private static final int SEEKBAR_BASS_NUMBER = 10; 
	
	public HorSeekbarPreference(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		mGlobalVal = (GlobalVal)context.getApplicationContext();
		// mMax only sizes the label's StringBuilder; it is never applied to the SeekBar.
		mMax = context.getResources().getInteger(R.integer.horseekbar_max);
	}

	public HorSeekbarPreference(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mGlobalVal = (GlobalVal)context.getApplicationContext();
		mMax = context.getResources().getInteger(R.integer.horseekbar_max);
	}

	public HorSeekbarPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGlobalVal = (GlobalVal)context.getApplicationContext();
		mMax = context.getResources().getInteger(R.integer.horseekbar_max);
	}

	public HorSeekbarPreference(Context context) {
		super(context);
		mGlobalVal = (GlobalVal)context.getApplicationContext();
		mMax = context.getResources().getInteger(R.integer.horseekbar_max);
	}

	private void initView(Context context){
		if (mView == null){
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mView = inflater.inflate(R.layout.preference_horizontal_seekbar, null);			
		}
	}
	
	private View mView;
	@Override
	public View getView(View convertView, ViewGroup parent) {
		initView(getContext());
		// Binding runs on every call, so a rebuilt list picks up progress and enabled changes made
		// since the last bind.
		onBindView(mView);
		return mView;
	}
	
	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		// Views are looked up in the cached mView rather than in the view passed in. getView
		// passes mView itself, so the two agree there.
		mLayoutHorSlider = mView.findViewById(R.id.ll_hor_slider);
		mSeekbarTitle = mView.findViewById(R.id.tv_title);
		mSeekbarValue = mView.findViewById(R.id.tv_value);
		mDiscreteSeekBar = mView.findViewById(R.id.seek_bass);
		mDiscreteSeekBar.setOnSeekBarChangeListener(this);
		mDiscreteSeekBar.setProgress(mGlobalVal.mProgress[SEEKBAR_BASS_NUMBER]);
		mSeekbarValue.setText(convertValueToMessage(mGlobalVal.mProgress[SEEKBAR_BASS_NUMBER]));
		mDiscreteSeekBar.setEnabled(isEnabled());
		mSeekbarTitle.setEnabled(isEnabled());
		mSeekbarValue.setEnabled(isEnabled());
		View topView = mView.findViewById(R.id.topView);
		if (topView != null) {
			topView.setVisibility(isEnabled()?View.GONE:View.VISIBLE);
		}
	}
	
	public void setHorSeekbarMargin(int bottomMargin){
		if (mLayoutHorSlider != null) {
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)mLayoutHorSlider.getLayoutParams();
			params.bottomMargin = bottomMargin;
			mLayoutHorSlider.setLayoutParams(params);
		}
	}
	public void setOnChangeListener(OnChangeListener mListener) {
		this.mListener = mListener;
	}

	public void setProgress(int progress){
		// Only the views are updated; GlobalVal.mProgress is not written here. Before the first
		// bind both views are null and both updates are skipped.
		if (mDiscreteSeekBar != null) mDiscreteSeekBar.setProgress(progress);
		if (mSeekbarValue != null) mSeekbarValue.setText(convertValueToMessage(progress));
	}
	
	
	private String convertValueToMessage(int value) {
		
        // The label is the offset from EQ_GAIN_ZERO in hundredths. A value 250 above it gives 2.5,
        // shown as "2.5", or "2,5" in locales that use a comma; a value 50 below gives "-0.5".
        float data = (value - GlobalVal.EQ_GAIN_ZERO) * 0.01f;
        final String template = "%.1f";
        // The Formatter and its builder are reused while the default locale stays the same. A
        // locale change builds a new Formatter on the same builder.
        if (mFormatter != null && mFormatter.locale().equals(Locale.getDefault())) {
            mFormatBuilder.setLength(0);
        } else {
            // len is only an initial capacity; the builder grows if the text turns out longer.
            int len = template.length() + String.valueOf(mMax).length();
            if (mFormatBuilder == null) {
                mFormatBuilder = new StringBuilder(len);
            } else {
                mFormatBuilder.ensureCapacity(len);
            }
            mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        }
        return mFormatter.format(template, data).toString();
    }
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// The label follows the drag only when a listener is set; without one the text is not
		// updated here.
		if (mListener != null)
		{
			mListener.onHorSeekbarChange(progress, fromUser);
			if (mSeekbarValue != null) mSeekbarValue.setText(convertValueToMessage(progress));
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Runs once per drag when the finger lifts, so only the final bass value is reported.
		ReportData.reportEqualizeBass(mGlobalVal, seekBar.getProgress());
	}
}
