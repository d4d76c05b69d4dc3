/*
 * Base for preferences that inflate one layout once at construction and return that same view
 * instance on every getView call. Subclasses supply the layout id and may fill the view in
 * initView, which runs before onBindView.
 */
package com.huawei.imedia.sws.preference;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.imedia.sws.SWSLog;

abstract public class BasePreference extends Preference {

    private int mViewHeight = -1;
    private View mView;

    public BasePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        final LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        // getLayoutId runs during this constructor, before subclass fields are set, so an override
        // must not depend on them.
        mView = layoutInflater.inflate(getLayoutId(), null);
        mView.measure(0, 0);
        mViewHeight = mView.getMeasuredHeight();
    }


    @Override
    public View getView(View convertView, ViewGroup parent) {
        initView(mView);
        onBindView(mView);
        return mView;
    }

    void initView(View view) {
    }

    abstract int getLayoutId();

    /**
     * The height only grows: it is the larger of the unconstrained measurement and the current
     * laid-out height.
     */
    public int getViewHeight() {
        int height = mView.getHeight();
        if (height > mViewHeight) {
            mViewHeight = height;
            SWSLog.d("height change : " + height);
        }
        return mViewHeight;
    }
}
