package com.huawei.imedia.sws.internal.drawable;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Drawable whose paint colour follows its state through a ColorStateList; subclasses draw with
 * that paint in doDraw.
 */
public abstract class StateDrawable extends Drawable {
    private final ColorStateList mTintStateList;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mCurrentColor;
    private int mAlpha = 255;

    public StateDrawable(@NonNull ColorStateList tintStateList) {
        mTintStateList = tintStateList;
        mCurrentColor = tintStateList.getDefaultColor();
    }

    @Override
    public boolean isStateful() {
        return mTintStateList.isStateful() || super.isStateful();
    }

    @Override
    public boolean setState(int[] stateSet) {
        boolean changed = super.setState(stateSet);
        int color = mTintStateList.getColorForState(stateSet, mCurrentColor);
        if (color != mCurrentColor) {
            mCurrentColor = color;
            invalidateSelf();
            changed = true;
        }
        return changed;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // Reset before each draw, as doDraw may change the colour for its caps.
        mPaint.setColor(mCurrentColor);
        // setColor also sets the alpha, so the drawable's own alpha is applied after it.
        mPaint.setAlpha(Color.alpha(mCurrentColor) * mAlpha / 255);
        mPaint.setStyle(Paint.Style.FILL);
        doDraw(canvas, mPaint);
    }

    abstract void doDraw(Canvas canvas, Paint paint);

    @Override
    public void setAlpha(int alpha) {
        mAlpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
