package com.huawei.imedia.sws.preference;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.imedia.sws.R;

/**
 * A check box preference shown as a radio row; its checked state is set by the owner.
 */
public class SwsCheckBoxPreference extends CheckBoxPreference {
    private int mViewHeight = 0;
    private View mView;

    public SwsCheckBoxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutResource(R.layout.preference_radio);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        mView = super.onCreateView(parent);
        // Unconstrained measure, so a height is known before layout.
        mView.measure(0, 0);
        mViewHeight = mView.getMeasuredHeight();
        return mView;
    }

    /**
     * Like BasePreference: the laid-out height once it is larger than the measured one.
     */
    public int getViewHeight() {
        if (mView != null && mView.getHeight() > mViewHeight) {
            mViewHeight = mView.getHeight();
        }
        return mViewHeight;
    }
}
