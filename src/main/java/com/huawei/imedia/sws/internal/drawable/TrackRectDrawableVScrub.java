package com.huawei.imedia.sws.internal.drawable;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;

import com.huawei.imedia.sws.GlobalVal;
import com.huawei.imedia.sws.R;

/**
 * Vertical track part drawn as a rectangle with a round cap,
 * at the bottom in progress color or at the top in track color.
 **/

public class TrackRectDrawableVScrub extends StateDrawable {
    public boolean isRtl;

    public TrackRectDrawableVScrub(@NonNull ColorStateList tintStateList,boolean isRtl) {
        super(tintStateList);
        this.isRtl=isRtl;
    }

    @Override
    void doDraw(Canvas canvas, Paint paint) {
        // Drawn before any setColor call, so the rect keeps the incoming paint color.
        canvas.drawRect(getBounds(), paint);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        // Here isRtl picks the vertical end: true gives a progress-colored cap on the bottom edge,
        // false a track-colored cap on the top edge.
        if(isRtl){
            paint.setColor(GlobalVal.getContext().getColor(R.color.dsb_progress_color));
            // The radius is half the width. For example, left 0 and right 8 give center x 4 and
            // radius 4.
            canvas.drawCircle((getBounds().left+getBounds().right)/2,getBounds().bottom,(getBounds().right-getBounds().left)/2,paint);
        }else {
            paint.setColor(GlobalVal.getContext().getColor(R.color.dsb_track_color));
            canvas.drawCircle((getBounds().left+getBounds().right)/2,getBounds().top,(getBounds().right-getBounds().left)/2,paint);
        }
    }
}
