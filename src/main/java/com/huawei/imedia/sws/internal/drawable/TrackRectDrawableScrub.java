/*
 * Draws the progress part of a horizontal track: the bounds rectangle, then a round cap centred on
 * the left edge, or on the right edge when isRtl is set.
 */
package com.huawei.imedia.sws.internal.drawable;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;

import com.huawei.imedia.sws.GlobalVal;
import com.huawei.imedia.sws.R;

/**
 * Horizontal progress part of the track, drawn as a rectangle
 * with a round cap at its start edge (right edge in RTL).
 **/

public class TrackRectDrawableScrub extends StateDrawable {
    public boolean isRtl;

    public TrackRectDrawableScrub(@NonNull ColorStateList tintStateList,boolean isRtl) {
        super(tintStateList);
        this.isRtl=isRtl;
    }

    @Override
    void doDraw(Canvas canvas, Paint paint) {
        canvas.drawRect(getBounds(), paint);
        // Replaces the incoming paint color after the rectangle is drawn, so only the cap uses the
        // progress color.
        paint.setColor(GlobalVal.getContext().getColor(R.color.dsb_progress_color));
        paint.setAntiAlias(true);
        paint.setStrokeWidth(10.0f);
        paint.setStyle(Paint.Style.FILL);
        if(isRtl){
            // Integer division sets the cap: top 10 and bottom 31 give centre y 20 and radius 10.
            canvas.drawCircle(getBounds().right,(getBounds().top+getBounds().bottom)/2,(getBounds().bottom-getBounds().top)/2,paint);
        }else {
            canvas.drawCircle(getBounds().left,(getBounds().top+getBounds().bottom)/2,(getBounds().bottom-getBounds().top)/2,paint);
        }
    }
}
