/*
 * Draws the remaining part of a horizontal track: the bounds rectangle, then a round cap centred
 * on the right edge, or on the left edge when isRtl is set.
 */
package com.huawei.imedia.sws.internal.drawable;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;

import com.huawei.imedia.sws.GlobalVal;
import com.huawei.imedia.sws.R;

/**
 * Horizontal remaining part of the track, drawn as a rectangle
 * with a round cap at its end edge (left edge in RTL).
 **/

public class TrackRectDrawableTrack extends StateDrawable {
    public boolean isRtl;

    public TrackRectDrawableTrack(@NonNull ColorStateList tintStateList, boolean isRtl) {
        super(tintStateList);
        this.isRtl=isRtl;
    }

    @Override
    void doDraw(Canvas canvas, Paint paint) {
        canvas.drawRect(getBounds(), paint);
        // Set after the rectangle is drawn, so only the cap takes the track color, and the paint
        // keeps that color afterwards.
        paint.setColor(GlobalVal.getContext().getColor(R.color.dsb_track_color));
        paint.setAntiAlias(true);
        paint.setStrokeWidth(10.0f);
        paint.setStyle(Paint.Style.FILL);
        if(isRtl){
            // The radius is half the bounds height, so half of the cap extends past the left
            // bound.
            canvas.drawCircle(getBounds().left,(getBounds().top+getBounds().bottom)/2,(getBounds().bottom-getBounds().top)/2,paint);
        }else {
            canvas.drawCircle(getBounds().right,(getBounds().top+getBounds().bottom)/2,(getBounds().bottom-getBounds().top)/2,paint);
        }
    }
}
