/*
 * Logo header row, inflated once and returned from every getView so margin changes persist. Each
 * getView asks MainActivity to recompute logo sizing. Callers can then shift, hide or locate the
 * logo.
 */
package com.huawei.imedia.sws.preference;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.huawei.imedia.sws.GlobalVal;
import com.huawei.imedia.sws.MainActivity;
import com.huawei.imedia.sws.R;

public class HistenLogoPreference extends Preference{
	private int mViewHeight = 0;
	private int mMinMarginTop;
	
	private GlobalVal mGlobalVal = (GlobalVal)getContext().getApplicationContext();
	
	public HistenLogoPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (mView == null){
			mView = LayoutInflater.from(context).inflate(R.layout.preference_category_logo, null);
		}
		if (mView != null) {
			View child = mView.findViewById(R.id.img_sws_logo);
			// Measured with an unspecified spec (0) to get the image's natural height before any
			// layout pass.
			child.measure(0, 0);
			mViewHeight = child.getMeasuredHeight();
		}
		mMinMarginTop = (int)getContext().getResources().getDimension(R.dimen.sws_logo_min_margin_top);
	}

	private View mView;
	@Override
	public View getView(View convertView, ViewGroup parent) {
		if (mView == null){
			mView = LayoutInflater.from(getContext()).inflate(R.layout.preference_category_logo, null);
		}
		((MainActivity)getContext()).calculateLogoHeight();
		return mView;
	}
	
	public void setLogoVisible(boolean visible) {
		if (mView != null) {
			View child = mView.findViewById(R.id.img_sws_logo);
			if (visible) {
				child.setVisibility(View.VISIBLE);
			} else {
				// Hiding sets the top margin to zero and uses INVISIBLE, so the image keeps its
				// space. Showing it again does not restore the margin.
				FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)child.getLayoutParams();
				lp.topMargin = 0;
				child.setLayoutParams(lp);
				child.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	public void updateLayoutParams(int topMargin) {
		if (mView != null) {
			View child = mView.findViewById(R.id.img_sws_logo);
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)child.getLayoutParams();
			if (mGlobalVal.isOverScreen) {			
				lp.topMargin = mMinMarginTop;
			} else{
				// Margins add up: starting at 10, two calls with 20 give 30 and then 50. In
				// over-screen mode the margin is instead pinned to the minimum.
				lp.topMargin += topMargin;
			}
			child.setLayoutParams(lp);
		}
	}
	
	public int getImgHeight() {
		int[] location = new int[2];
		if (mView != null) {
			View child = mView.findViewById(R.id.img_sws_logo);
			child.getLocationInWindow(location);
		}
		// Returns the logo's top y coordinate in the window, or 0 when there is no view.
		return location[1];
	}
	
	public int getViewHeight() {
		return mViewHeight;
	}
	
}
