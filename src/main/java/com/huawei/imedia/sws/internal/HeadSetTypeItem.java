/*
 * Compound row that inflates an icon, a radio button and a label into itself and exposes a setter
 * for each. The icon and label can also come from XML attributes at inflation. The radio state
 * changes only through setChecked, so a container must uncheck sibling rows itself.
 */
package com.huawei.imedia.sws.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.huawei.imedia.sws.R;

public class HeadSetTypeItem extends FrameLayout {

    private ImageView mImageView;

    private TextView mTextView;

    private RadioButton mRadioButton;

    public HeadSetTypeItem(@NonNull Context context) {
        this(context, null);
    }

    public HeadSetTypeItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeadSetTypeItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public HeadSetTypeItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        LayoutInflater.from(context).inflate(R.layout.item_headset_type, this);
        mImageView = findViewById(R.id.icon);
        mRadioButton = findViewById(R.id.radioBtn);
        mTextView = findViewById(R.id.text);
        // Styleable index 0 is read as the icon and index 1 as the label. When no label attribute
        // is present the label is set to null, and without an icon attribute the layout's own icon
        // stays.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HeadSetTypeItem);
        if (a != null) {
            Drawable drawable = a.getDrawable(0);
            if (drawable != null) {
                mImageView.setImageDrawable(drawable);
            }
            String text = a.getString(1);
            setText(text);
            a.recycle();
        }
        // Clicks land on this frame as a whole, so a listener set on the item fires for a tap
        // anywhere in the row.
        setClickable(true);

    }


    public void setText(String text) {
        mTextView.setText(text);
    }

    public void setChecked(boolean isSelect) {

        mRadioButton.setChecked(isSelect);
    }

    /**
     * Takes a drawable resource id and resolves it against this view's context and theme.
     */
    public void setDrawable(int drawable) {
        mImageView.setImageDrawable(getContext().getDrawable(drawable));
    }

    /**
     * Only the label follows the enabled flag and greys out; the icon and radio button keep their
     * look.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mTextView.setEnabled(enabled);
    }
}
