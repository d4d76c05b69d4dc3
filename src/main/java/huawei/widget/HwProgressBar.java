/*
 * Builds an indeterminate progress spinner: each constructor reads a fill colour from attributes
 * or the default style, then installs a loading drawable sized to the smaller minimum dimension
 * and a cubic Bézier interpolator.
 */
package huawei.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import huawei.graphics.drawable.HwLoadingDrawableImpl;
import huawei.hwanimation.CubicBezierInterpolator;
import huawei.widget.hwprogressbar.R;

public class HwProgressBar extends ProgressBar {
    /**
     * Opaque ARGB fallback used when neither the XML attributes nor the default style set
     * fillColor.
     */
    private static final int DEFAULT_COLOR = 0xFF666666;

    private int mFillColor;

    public HwProgressBar(Context context) {
        super(context);
        initialize(context, null, 0);
    }

    public HwProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs, 0);
    }

    public HwProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context, attrs, defStyleAttr);
    }

    private void initialize(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray styledAttributes = context.obtainStyledAttributes(
                attrs, R.styleable.HwProgressBar, defStyleAttr, R.style.Widget_Emui_ProgressBar);
        mFillColor = styledAttributes.getColor(R.styleable.HwProgressBar_fillColor, DEFAULT_COLOR);
        styledAttributes.recycle();
        // Must run after mFillColor is read, because the drawable built there takes that colour.
        initEmuiStyle();
    }

    private void initEmuiStyle() {
        int size;
        // Takes the smaller minimum dimension so the drawable fits both ways; minimum width 48 and
        // height 32 give 32.
        if (getMinimumWidth() > getMinimumHeight()) {
            size = getMinimumHeight();
        } else {
            size = getMinimumWidth();
        }
        setIndeterminateDrawable(new HwLoadingDrawableImpl(getResources(), size, mFillColor));
        // Control points of the cubic curve that times the indeterminate animation.
        setInterpolator(new CubicBezierInterpolator(0.38f, 0.1f, 0.0f, 0.93f));
    }
}
