package com.huawei.imedia.sws.internal.drawable;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;

import com.huawei.imedia.sws.GlobalVal;
import com.huawei.imedia.sws.R;

/**
 * Vertical track part drawn as a rectangle with a round cap,
 * at the top in track color or at the bottom in progress color.
 **/

public class TrackRectDrawableVTrack extends StateDrawable {
    public boolean isRtl;

    public TrackRectDrawableVTrack(@NonNull ColorStateList tintStateList, boolean isRtl) {
        super(tintStateList);
        this.isRtl=isRtl;
    }

    @Override
    void doDraw(Canvas canvas, Paint paint) {
        // Drawn before any setColor call, so only the cap uses the fixed colors.
        canvas.drawRect(getBounds(), paint);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        // The inverse of TrackRectDrawableVScrub: true gives a track-colored top cap, false a
        // progress-colored bottom cap.
        if(isRtl){
            paint.setColor(GlobalVal.getContext().getColor(R.color.dsb_track_color));
            canvas.drawCircle((getBounds().left+getBounds().right)/2,getBounds().top,(getBounds().right-getBounds().left)/2,paint);
        }else {
            paint.setColor(GlobalVal.getContext().getColor(R.color.dsb_progress_color));
            // The center sits on the bottom edge, so half the circle extends below the bounds.
            canvas.drawCircle((getBounds().left+getBounds().right)/2,getBounds().bottom,(getBounds().right-getBounds().left)/2,paint);
        }
    }
}
