/*
 * Preference that shows a gain curve over two rows of five frequency labels and can highlight one
 * label. The first bound view is kept in mView and reused for every later bind. setGain and
 * setPosition write straight to that view once it exists, and gains set before binding are applied
 * at the first onBindView. The label strings are built once from integer resource arrays, with the
 * second row converted by the kilo method.
 */
package com.huawei.imedia.sws.preference;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.huawei.imedia.sws.MyView;
import com.huawei.imedia.sws.R;
import com.huawei.imedia.sws.util.ConvertStrings;

public class CurvePreference extends Preference {
    private double[] mGain;
    /**
     * Index into ALLIDS of the highlighted label; -1 means none is highlighted.
     */
    private int mPosition = -1;
    private int mColor;
    private int mSelectColor;
    private String[] BOTTOMARRAYS_NO_K;
    private String[] BOTTOMARRAYS_HAS_K;


    private final int[] BOTTOM_NO_K_IDS = {R.id.text1, R.id.text2, R.id.text3, R.id.text4, R.id.text5};
    private final int[] BOTTOM_HAS_K_IDS = {R.id.text6, R.id.text7, R.id.text8, R.id.text9, R.id.text10};
    /**
     * Positions 0 to 4 are the first row and 5 to 9 the second, matching the order of the two row
     * arrays.
     */
    private final int[] ALLIDS = {
            R.id.text1, R.id.text2, R.id.text3, R.id.text4, R.id.text5,
            R.id.text6, R.id.text7, R.id.text8, R.id.text9, R.id.text10
    };

    private View mView;

    public CurvePreference(Context context) {
        super(context);
        init(context);
    }

    public CurvePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CurvePreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);

    }

    public CurvePreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);

    }

    private void init(Context context) {
        // Color for unselected labels; mSelectColor marks the highlighted one.
        mColor = context.getResources().getColor(R.color.text_color_secondary,getContext().getTheme());
        mSelectColor = context.getResources().getColor(R.color.color_accent,getContext().getTheme());
        initStrings(context);
    }


    private void initStrings(Context context) {
        // Both arrays start null on each instance, so the conversion runs once, from init.
        if (BOTTOMARRAYS_NO_K == null || BOTTOMARRAYS_HAS_K == null) {
            // The width argument is 3, the digit count of 100.
            ConvertStrings converter = new ConvertStrings(String.valueOf(100).length());
            BOTTOMARRAYS_NO_K = converter.convertValuesToStrings(context.getResources().getIntArray(R.array.bottomarray_no_k));
            BOTTOMARRAYS_HAS_K = converter.convertValuesToKiloStrings(context.getResources().getIntArray(R.array.bottomarray_has_k));
            converter.close();
        }
    }

    public void setGain(double[] gains) {
        mGain = gains;
        if (mView != null) {
            setCurveToView(mGain);
        }
    }

    @Override
    protected void onBindView(View view) {
        // Later binds keep using this first view and ignore the one passed in.
        if (mView == null) {
            mView = view;
            super.onBindView(mView);
            // Clears any click listener the base bind set on the row, so a tap on the curve does
            // not act as a preference click.
            view.setOnClickListener(null);
        }
        setCurveToView(mGain);
        View topView = mView.findViewById(R.id.topView);
        if (topView != null) {
            // The overlay is shown only while the preference is disabled.
            topView.setVisibility(isEnabled() ? View.GONE : View.VISIBLE);
        }
        initView();
    }

    public void setPosition(int position) {
        // Before the first bind this returns without storing the position, so the call has no
        // effect.
        if (mPosition == position || mView == null) {
            return;
        }
        // Example: moving from 7 to 2 sets text8 back to mColor, then sets text3 to mSelectColor.
        // A new position outside 0 to 9 only clears the old highlight.
        if (mPosition > -1 && mPosition < ALLIDS.length) {
            TextView view = mView.findViewById(ALLIDS[mPosition]);
            if (view != null) {
                view.setTextColor(mColor);
            }
        }
        mPosition = position;
        if (mPosition > -1 && mPosition < ALLIDS.length) {
            TextView view = mView.findViewById(ALLIDS[mPosition]);
            if (view != null) {
                view.setTextColor(mSelectColor);
            }
        }
    }

    /**
     * Requires mView to have been bound.
     */
    public void setCurveToView(double[] gains) {
        MyView view = mView.findViewById(R.id.myView);
        view.setGains(gains);
    }

    private void initView() {
        textviewsSetText(mView, BOTTOM_NO_K_IDS, BOTTOMARRAYS_NO_K);
        textviewsSetText(mView, BOTTOM_HAS_K_IDS, BOTTOMARRAYS_HAS_K);
    }

    private void textviewsSetText(View view, int[] ids, String[] texts) {
        // Both id arrays hold 5 entries, so a resource array of any other length leaves that row's
        // labels unset.
        if (ids == null || texts == null || ids.length != texts.length) {
            return;
        }
        for (int i = 0; i < ids.length; i++) {
            TextView tv = view.findViewById(ids[i]);
            tv.setText(texts[i]);
        }


    }

}
