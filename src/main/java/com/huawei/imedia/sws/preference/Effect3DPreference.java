/*
 * Preference with four image radio items for the 3D effect modes, stored as values 1 to 4 in the
 * application-wide GlobalVal. The view is inflated once, and initView wires the clicks and evens
 * out item widths per column. Each getView first syncs the checked item from GlobalVal. A click
 * checks the new item, unchecks the old one and writes the value back. A value maps to its item at
 * index value minus one in mVwResId.
 */
package com.huawei.imedia.sws.preference;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.imedia.sws.GlobalVal;
import com.huawei.imedia.sws.R;
import com.huawei.imedia.sws.SWSLog;
import com.huawei.imedia.sws.internal.ImageRadioButtonView;

public class Effect3DPreference extends Preference {
    private static final int EFFECT_3D_NEAR = 1; //近距离效果
    private static final int EFFECT_3D_FRONT = 2; //前方效果
    private static final int EFFECT_3D_WIDE = 3; //宽广效果
    private static final int EFFECT_3D_GRAND = 4;

    private View mView;
    private GlobalVal mGlobalVal;


    private int mViewHeight = -1;

    /**
     * Value currently shown as checked. It starts as the grand mode, so the first sync always has
     * a valid item to uncheck.
     */
    private int mLastSelected = EFFECT_3D_GRAND;

    private final int[] mVwResId = {R.id.view_3d_near, R.id.view_3d_front, R.id.view_3d_wide, R.id.view_3d_grand};

    private final View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int newViewSelected;
            switch (view.getId()) {
                case R.id.view_3d_near:
                    newViewSelected = EFFECT_3D_NEAR;
                    break;
                case R.id.view_3d_front:
                    newViewSelected = EFFECT_3D_FRONT;
                    break;
                case R.id.view_3d_wide:
                    newViewSelected = EFFECT_3D_WIDE;
                    break;
                case R.id.view_3d_grand:
                    newViewSelected = EFFECT_3D_GRAND;
                    break;
                // Any other id falls back to the grand mode.
                default:
                    newViewSelected = EFFECT_3D_GRAND;
                    break;
            }

            SWSLog.d("mLastSelected : " + mLastSelected + " , newViewSelected : " + newViewSelected);

            updateRadioButtonState(newViewSelected);


        }
    };


    public Effect3DPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        mView = LayoutInflater.from(context).inflate(R.layout.preference_effect_3d, null);
        mView.measure(0, 0);
        mViewHeight = mView.getMeasuredHeight();
        mGlobalVal = (GlobalVal) context.getApplicationContext();

        initView();

    }

    private void initView() {
        // count is the number of direct children of the root, and each child is treated as a
        // column.
        int count = 1;
        if (mView instanceof ViewGroup) {
            count = ((ViewGroup) mView).getChildCount();
        }
        int[] width = new int[count];

        for (int i = 0; i < mVwResId.length; i++) {
            ImageRadioButtonView effect3DVw = mView.findViewById(mVwResId[i]);
            effect3DVw.setOnClickListener(mClickListener);

            int measureWidth = effect3DVw.getRadioMeasureWidth();
            // Items in the same column share the widest measured width. Example with two columns
            // and widths 120, 150, 140, 90: column 0 takes max(120, 140) = 140 and column 1 takes
            // max(150, 90) = 150.
            if (width[i % count] < measureWidth) {
                width[i % count] = measureWidth;
            }

        }

        for (int i = 0; i < mVwResId.length; i++) {
            ImageRadioButtonView item = mView.findViewById(mVwResId[i]);
            item.setRadioWidth(width[i % count]);
        }
    }

    /**
     * An unchanged value only re-checks its item. The GlobalVal write is skipped when GlobalVal
     * already holds the new value.
     */
    private void updateRadioButtonState(int newValue) {
        if (newValue == mLastSelected) {
            ((ImageRadioButtonView) mView.findViewById(mVwResId[mLastSelected - 1])).setChecked(true);
        } else {
            ((ImageRadioButtonView) mView.findViewById(mVwResId[mLastSelected - 1])).setChecked(false);
            ((ImageRadioButtonView) mView.findViewById(mVwResId[newValue - 1])).setChecked(true);
            mLastSelected = newValue;
            if (newValue != mGlobalVal.getEffect3D()) {
                mGlobalVal.setEffect3D(newValue);
            }

        }

    }


    @Override
    public View getView(View convertView, ViewGroup parent) {
        // Syncs from GlobalVal before binding so a value changed elsewhere shows up. convertView
        // is ignored and the single inflated view is returned.
        updateRadioButtonState(mGlobalVal.getEffect3D());
        onBindView(mView);
        return mView;
    }

    /**
     * Height measured once, with no constraint, at construction.
     */
    public int getViewHeight() {
        return mViewHeight;
    }


}
