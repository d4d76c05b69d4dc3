/*
 * Draws one layer taken from a state-dependent layer list that is loaded by resource name, serving
 * as one half of a seek bar. The constructor fixes the layer index from the layout direction and
 * from whether this is the track. Each setState re-selects the state list, swaps in the current
 * layer list when it changed, and caches the chosen layer. draw then paints that layer stretched
 * vertically, so it relies on setState having run at least once, since only that path sets
 * mCurrentDrawable.
 */
package com.huawei.imedia.sws.internal.drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import huawei.android.widget.loader.ResLoaderUtil;

public class TintStateDrawable extends Drawable {
    LayerDrawable mLayerDrawable;
    private Drawable mCurrentDrawable;
    private static final int BACKGROUND = 0;

    private static final int PROGRESS = 2;
    private int mItemIndex;
    private StateListDrawable mStateListDrawable;

    public TintStateDrawable(Context context, boolean rtl,
                             boolean isTrack) {
        mStateListDrawable = (StateListDrawable) context.
                getDrawable(ResLoaderUtil.getDrawableId(context, "scrubber_progress_horizontal_emui"));
        mLayerDrawable = (LayerDrawable) mStateListDrawable.getCurrent();
        // Left-to-right gives the track layer 2 and the progress layer 0; right-to-left swaps
        // them.
        if (rtl) {
            mItemIndex = isTrack ? BACKGROUND : PROGRESS;
        } else {
            mItemIndex = isTrack ? PROGRESS : BACKGROUND;
        }
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        doDraw(canvas);
    }

    @Override
    public boolean isStateful() {
        // The host calls setState only on stateful drawables, and setState picks the layer.
        return true;
    }

    @Override
    public boolean setState(int[] stateSet) {
        boolean handled = super.setState(stateSet);
        // updateDrawable sits left of the OR so it always runs; written the other way, a true
        // result from super would short-circuit and skip it.
        handled = updateDrawable(stateSet) || handled;
        return handled;
    }


    private boolean updateDrawable(int[] state) {
        mStateListDrawable.setState(state);
        LayerDrawable layerDrawable = (LayerDrawable) mStateListDrawable.getCurrent().mutate();
        // Comparing constant states detects when the state list moved to another entry. mutate
        // gives the picked entry its own state, so the level set later does not leak to other
        // users of the resource.
        if (mLayerDrawable.getConstantState() != layerDrawable.getConstantState()) {
            mLayerDrawable = layerDrawable;
            updateCurrentDrawable();
            invalidateSelf();
            return true;
        }

        // On the first setState with an unchanged entry, the layer still has to be picked here.
        if (mCurrentDrawable == null) {
            updateCurrentDrawable();
        }

        return false;


    }

    private void doDraw(Canvas canvas) {
        // Example: an intrinsic height of 8 grows the bounds by 4 above and 4 below. An intrinsic
        // height of -1 gives 0 through integer division, so the bounds stay as they are.
        int height = mCurrentDrawable.getIntrinsicHeight() / 2;
        Rect rect = getBounds();
        Rect bounds = new Rect(rect.left, rect.top - height, rect.right, rect.bottom + height);
        mCurrentDrawable.setBounds(bounds);
        mCurrentDrawable.draw(canvas);
    }

    private void updateCurrentDrawable() {
        mCurrentDrawable = mLayerDrawable.getDrawable(mItemIndex);
        // 10000 is the top drawable level, so a clip or scale layer is drawn in full.
        mCurrentDrawable.setLevel(10000);
    }


    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {

        return PixelFormat.TRANSLUCENT;
    }
}
