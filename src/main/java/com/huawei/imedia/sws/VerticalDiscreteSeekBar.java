/*
 * Draws a vertical track split at a thumb circle and turns touches along it into an integer
 * between a minimum and maximum read from XML attributes. A touch goes through yToValue to
 * updateProgress, which clamps the value, tells the listener and invalidates; onDraw maps the
 * stored value back through valueToY and sizes the two track drawables around the thumb. The
 * layout direction is read once in the constructor and flips both mappings, so the two must stay
 * inverses of each other. One thumb radius is kept free at each end of the track, so the thumb
 * circle stays inside the padding.
 */
package com.huawei.imedia.sws;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.huawei.imedia.sws.internal.drawable.StateDrawable;
import com.huawei.imedia.sws.internal.drawable.TrackRectDrawableVScrub;
import com.huawei.imedia.sws.internal.drawable.TrackRectDrawableVTrack;

/**
 * Vertical seek bar from dsb_min to dsb_max. The value grows downward, or upward in RTL.
 */
public class VerticalDiscreteSeekBar extends View {
    /**
     * Upper bound used when dsb_max is absent from the XML.
     */
    private static final int DEFAULT_MAX = 100;

    private int mMin;
    private int mMax;
    /**
     * Only ever set through clamp; if mMin is above mMax, clamp returns mMin for every input.
     */
    private int mValue;
    /**
     * Read only in the constructor, so a later change of layout direction is not picked up.
     */
    private boolean mRtl;
    private OnVerticalProgressChangeListener mListener;
    /**
     * Covers the track from its top inset down to the thumb, and mBottomDrawable from the thumb
     * down to the bottom inset; both get the view's drawable state in drawableStateChanged.
     */
    private final StateDrawable mTopDrawable;
    private final StateDrawable mBottomDrawable;
    private final Paint mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Pixel sizes from 4 dp and 8 dp, truncated by the cast: density 3 gives a 12 px track and a
     * 24 px radius, and density 2.75 gives 11 and 22.
     */
    private final int mTrackWidth;
    private final int mThumbRadius;

    /**
     * Within one touch, onStartTrackingTouch comes before the first value change and
     * onStopTrackingTouch after the last.
     */
    public interface OnVerticalProgressChangeListener {
        void onProgressChanged(VerticalDiscreteSeekBar seekBar, int value, boolean fromUser);

        void onStartTrackingTouch(VerticalDiscreteSeekBar seekBar);

        void onStopTrackingTouch(VerticalDiscreteSeekBar seekBar);
    }

    public VerticalDiscreteSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalDiscreteSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The array is recycled only after every read, so all attribute reads must stay above the
        // recycle call.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DiscreteSeekBar, defStyleAttr, 0);
        mMin = a.getInteger(R.styleable.DiscreteSeekBar_dsb_min, 0);
        mMax = a.getInteger(R.styleable.DiscreteSeekBar_dsb_max, DEFAULT_MAX);
        // clamp uses the mMin and mMax read just above, so those reads must come first; with no
        // dsb_value the bar starts at mMin.
        mValue = clamp(a.getInteger(R.styleable.DiscreteSeekBar_dsb_value, mMin));
        a.recycle();
        mRtl = getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        // Both lists hold a single colour, so the track colours do not change with pressed or
        // enabled state.
        ColorStateList track = ColorStateList.valueOf(context.getColor(R.color.dsb_track_color));
        ColorStateList progress = ColorStateList.valueOf(context.getColor(R.color.dsb_progress_color));
        // The part above the thumb is in the track colour, the part below in the progress colour.
        if (mRtl) {
            mTopDrawable = new TrackRectDrawableVTrack(track, true);
            mBottomDrawable = new TrackRectDrawableVScrub(progress, true);
        } else {
            mTopDrawable = new TrackRectDrawableVScrub(track, false);
            mBottomDrawable = new TrackRectDrawableVTrack(progress, false);
        }
        // The thumb uses the progress colour; its alpha is set again at every draw from the
        // enabled state.
        mThumbPaint.setColor(context.getColor(R.color.dsb_progress_color));
        float density = getResources().getDisplayMetrics().density;
        mTrackWidth = (int) (4 * density);
        mThumbRadius = (int) (8 * density);
    }

    /**
     * Holds one listener; a new call replaces the old one, and null stops all callbacks.
     */
    public void setOnProgressChangeListener(OnVerticalProgressChangeListener listener) {
        mListener = listener;
    }

    public int getProgress() {
        return mValue;
    }

    /**
     * Clamps to the range; tells the listener, with fromUser false, only when the value changes.
     */
    public void setProgress(int value) {
        updateProgress(value, false);
    }

    /**
     * Returns before invalidating when the clamped value is unchanged, so moves within one step
     * send no repeated callbacks. The value is stored before the listener runs, so getProgress
     * inside the callback already gives the new value.
     */
    private void updateProgress(int value, boolean fromUser) {
        int newValue = clamp(value);
        if (newValue == mValue) {
            return;
        }
        mValue = newValue;
        if (mListener != null) {
            mListener.onProgressChanged(this, mValue, fromUser);
        }
        invalidate();
    }

    /**
     * With a range of 0 to 100, -5 gives 0 and 130 gives 100.
     */
    private int clamp(int value) {
        return Math.max(mMin, Math.min(mMax, value));
    }

    /**
     * Distance the thumb centre can travel: a 400 px view with no padding and a 24 px radius gives
     * 352. It can be zero or negative on a very short view.
     */
    private int getTrackLength() {
        return getHeight() - getPaddingTop() - getPaddingBottom() - 2 * mThumbRadius;
    }

    /**
     * The y position of a value: the top is mMin outside RTL and mMax in RTL.
     */
    private int valueToY(int value) {
        // An empty range maps to fraction 0 rather than dividing by zero. Range 0 to 240, value
        // 120, track 352: fraction 0.5, so y = 0 + 24 + 176 = 200.
        float fraction = mMax == mMin ? 0 : (float) (value - mMin) / (mMax - mMin);
        if (mRtl) {
            fraction = 1 - fraction;
        }
        return getPaddingTop() + mThumbRadius + Math.round(fraction * getTrackLength());
    }

    private int yToValue(float y) {
        int length = getTrackLength();
        // A non-positive track length gives fraction 0, which is mMin, or mMax in RTL.
        float fraction = length <= 0 ? 0 : (y - getPaddingTop() - mThumbRadius) / length;
        // Touches above or below the track pick the end values. Continuing the valueToY example, y
        // 200 gives (200 - 24) / 352 = 0.5 and so 0 + round(0.5 * 240) = 120.
        fraction = Math.max(0, Math.min(1, fraction));
        if (mRtl) {
            fraction = 1 - fraction;
        }
        return mMin + Math.round(fraction * (mMax - mMin));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar consumes no events, so the parent can handle them.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking over the gesture once the finger moves
                // vertically.
                getParent().requestDisallowInterceptTouchEvent(true);
                // The pressed state reaches the track drawables through drawableStateChanged.
                setPressed(true);
                if (mListener != null) {
                    mListener.onStartTrackingTouch(this);
                }
                // The press alone moves the thumb to the touch point, before any move.
                updateProgress(yToValue(event.getY()), true);
                return true;
            case MotionEvent.ACTION_MOVE:
                updateProgress(yToValue(event.getY()), true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only ACTION_UP applies the final position; a cancel keeps the last value
                // reached.
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    updateProgress(yToValue(event.getY()), true);
                }
                setPressed(false);
                if (mListener != null) {
                    mListener.onStopTrackingTouch(this);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Both drawables get the full state array of the view, so their colour lists can react to
        // pressed or enabled.
        mTopDrawable.setState(getDrawableState());
        mBottomDrawable.setState(getDrawableState());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int centerX = getWidth() / 2;
        int left = centerX - mTrackWidth / 2;
        int right = left + mTrackWidth;
        int thumbY = valueToY(mValue);
        // Outside RTL, with the value at mMin the top drawable has zero height and the bottom
        // drawable fills the whole track.
        mTopDrawable.setBounds(left, getPaddingTop() + mThumbRadius, right, thumbY);
        mBottomDrawable.setBounds(left, thumbY, right, getHeight() - getPaddingBottom() - mThumbRadius);
        mTopDrawable.draw(canvas);
        mBottomDrawable.draw(canvas);
        // A disabled bar draws its thumb at alpha 96 of 255.
        mThumbPaint.setAlpha(isEnabled() ? 255 : 96);
        canvas.drawCircle(centerX, thumbY, mThumbRadius, mThumbPaint);
    }
}
