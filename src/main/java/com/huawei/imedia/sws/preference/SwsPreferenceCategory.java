/*
 * Category header drawn from a custom subheader layout that is inflated once and reused. getView
 * sets its title in upper case, using the English locale so the result does not depend on the
 * device language. A title must be set.
 */
package com.huawei.imedia.sws.preference;

import android.content.Context;
import android.preference.PreferenceCategory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.imedia.sws.R;

import java.util.Locale;

public class SwsPreferenceCategory extends PreferenceCategory{

	private int mViewHeight = 0;
	private View mView;
	
	public SwsPreferenceCategory(Context context, AttributeSet attrs) {
		super(context, attrs);
		mView = LayoutInflater.from(getContext()).inflate(R.layout.hwsubheader_title_action_list, null);
		mView.measure(0, 0);
		// Only the starting value. getViewHeight replaces it with the laid-out height, which stays
		// 0 until the view has been laid out.
		mViewHeight = mView.getMeasuredHeight();
	}

	@Override
	public View getView(View convertView, ViewGroup parent) {
		TextView tvTitle = mView.findViewById(R.id.title_left);
		tvTitle.setText(getTitle().toString().toUpperCase(Locale.ENGLISH));
		onBindView(mView);
		return mView;
	}
	
	public int getViewHeight() {
		if (mView != null) {
			mViewHeight = mView.getHeight();
		}
		return mViewHeight;
	}
	
}
