/*
 * Image-and-radio row with sizing support so a parent can give several rows one common width. At
 * construction it measures itself with no constraint to derive maxWidth. getRadioMeasureWidth
 * reports the inner block's natural width capped by that bound, and setRadioWidth writes a chosen
 * width back. A parent measures every row first, picks a width, then applies it to each.
 */
package com.huawei.imedia.sws.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.huawei.imedia.sws.R;

public class ImageRadioButtonView extends FrameLayout {

    private ImageView mImageView;

    private TextView mTextView;
    private RadioButton mRadioButton;

    private View mView;
    /**
     * Upper bound in pixels for getRadioMeasureWidth. It stays 0 when no attributes were obtained,
     * and 0 turns the cap off.
     */
    private int maxWidth;

    public ImageRadioButtonView(Context context) {
        this(context, null);
    }

    public ImageRadioButtonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageRadioButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_image_radiobutton, this, true);
        mImageView = findViewById(R.id.icon);
        mRadioButton = findViewById(R.id.radioBtn);
        mTextView = findViewById(R.id.text);
        mView = findViewById(R.id.ly);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ImageRadioButtonView);
        if (a != null) {
            Drawable drawable = a.getDrawable(0);
            if (drawable != null) {
                mImageView.setImageDrawable(drawable);
            }
            // Measure specs of 0 mean UNSPECIFIED, so this is the natural width with the icon set
            // but before the label text is applied.
            measure(0,0);
            maxWidth = getMeasuredWidth() -
                    context.getResources().getDimensionPixelSize(R.dimen.preference_item_padding_start);
            String text = a.getString(3);
            setText(text);
            a.recycle();
        }
        setClickable(true);
    }


    public int getRadioMeasureWidth() {

        mView.measure(0,0);
        int rtnWidth = mView.getMeasuredWidth();
        // Example: with maxWidth 200 a natural width of 260 returns 200; with maxWidth 0 the 260
        // comes back unchanged.
        if (rtnWidth > maxWidth && maxWidth > 0) {
            return maxWidth;
        }

        return rtnWidth;
    }


    /**
     * Changes only the inner block's width, and the new value takes effect at the next layout
     * pass.
     */
    public void setRadioWidth(int width) {
        ViewGroup.LayoutParams layoutParams = mView.getLayoutParams();
        layoutParams.width = width;
        mView.setLayoutParams(layoutParams);
    }


    public void setText(String text) {
        mTextView.setText(text);

    }

    public void setChecked(boolean isSelect) {

        mRadioButton.setChecked(isSelect);
    }

    public void setDrawable(int drawable) {
        mImageView.setImageDrawable(getContext().getDrawable(drawable));
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mTextView.setEnabled(enabled);
    }
}
