package com.huawei.imedia.sws;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.huawei.imedia.sws.util.ConvertStrings;

import java.util.LinkedList;
import java.util.List;

/**
 * Curve display class
 */
public class MyView extends View {
    /**
     * Entries 0 to 9 are band gains and entry 11 holds the selected band as a number; onDraw reads
     * no other entry.
     */
    private final double[] mGain = new double[GlobalVal.GAIN_MAX_SIZE];
    private final List<Point> mPoints = new LinkedList<Point>();
    private final List<Integer> mPoints_x = new LinkedList<Integer>();
    private final List<Integer> mPoints_y = new LinkedList<Integer>();
    private float mViewMargin;
    private float mDensity = 0;//display density
    private DisplayMetrics metrics;
    private Paint mPaint = new Paint();
    private Path mLinePath = new Path();

    private Paint mNumberPaint = new Paint();
    private Paint mCurvePaint = new Paint(); // draw the curve
    private Path mCurvePath = new Path();//curve path
    private Paint mFill = new Paint(); // fill space
    private Path mCurveFill = new Path();// curve fill path

    private Paint mCirclePaint = new Paint(); // circle
    private Paint mChoosePaint = new Paint(); // select frequency band
    private Path mChoosePath = new Path();

    private DashPathEffect mDpEffect = new DashPathEffect(new float[]{15, 15}, 0);
    private double[] mInlogX = new double[10];
    /**
     * Band centre frequencies in Hz; their log10 values give a log x axis, and first to last spans
     * about 2.713 decades.
     */
    private double[] mInX = new double[] {31, 62, 125, 250, 500, 1000, 2000, 4000, 8000, 16000}; // lg scale
    private int[] mIncoordX = new int[12];
    private int[] mIncoordY = new int[12];
    private int mSWidth = 0;
    private int mSnumberRight = 0;
    private static final String DEFAULT_FORMATTER = "%d";
    private ConvertStrings convertStrings;
    public MyView(Context context) {
        this(context, null);
    }
    public MyView(Context context,@Nullable AttributeSet attrs) {
        this(context,attrs,0);
    }

    public MyView(Context context,@Nullable AttributeSet attrs,int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attribute 0 is the stroke width and attribute 1 the label offset, each falling back to a
        // dimension resource.
        TypedArray  a = context.obtainStyledAttributes(attrs,R.styleable.MyView);
        if (a != null) {
            mSWidth = (int)a.getDimension(0,context.getResources().getDimension(R.dimen.eq_eqview_strokewidth));
            mSnumberRight = (int)a.getDimension(1,context.getResources().getDimension(R.dimen.eq_displaynumber_bottom));
            a.recycle();
        } else {
            mSWidth = (int)context.getResources().getDimension(R.dimen.eq_eqview_strokewidth);
            mSnumberRight = (int)context.getResources().getDimension(R.dimen.eq_displaynumber_bottom);
        }
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        metrics = getResources().getDisplayMetrics();
        // Pixels per dp, e.g. 480 dpi gives 3.0.
        mDensity = metrics.densityDpi / 160f;
        mViewMargin = getResources().getDimension(R.dimen.dimen_16dip);
    }

    /**
     * gain needs at least 12 entries or indexing throws; mViewMargin stays 0 here, so band
     * positions get no side margin.
     */
    public MyView(Context context, double[] gain, int stroke, int displayNumberBottom) {
        super(context);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        for (int i = 0; i < GlobalVal.GAIN_MAX_SIZE; ++i) {
            mGain[i] = gain[i];
        }
        mSWidth = stroke;
        mSnumberRight = displayNumberBottom;
        metrics = getResources().getDisplayMetrics();
        mDensity = metrics.densityDpi / 160f;
    }

    /**
     * Set gain value
     * @param gain
     */
    public void setGains(double[] gain) {
        // Null or wrongly sized arrays are ignored so mGain keeps exactly GAIN_MAX_SIZE entries; values are
        // copied, so later changes to the caller's array are not seen.
        if (gain == null || gain.length != GlobalVal.GAIN_MAX_SIZE) {
            return;
        }
        System.arraycopy(gain, 0, mGain, 0, GlobalVal.GAIN_MAX_SIZE);
        postInvalidate();
    }

    /**
     * Set a single frequency band
     * @param index
     * @param value
     */
    public void setGains(int index, double value) {
        // Only indices 1 to 11 are accepted; entry 0 changes only through the array form.
        if (index > 0 && index < GlobalVal.GAIN_MAX_SIZE) {
            mGain[index] = value;
            postInvalidate();
        }
    }

    /**
     * Calculate 4 parameters of cubic curve
     * @param point
     * @return
     */
    private List<Cubic> calculate(final List<Integer> point) {
        // x[i] already parameters
        int n = point.size() - 1;
        // Needs at least two points: with one, n is 0 and gamma[n - 1] is out of range. The knot
        // parameter is the list index, so x and y are splined separately and joined in
        // drawEqCurve.
        float[] gamma = new float[n + 1];
        float[] delta = new float[n + 1];
        float[] D = new float[n + 1];
        int i;
        /*
         We solve the equation [2 1 ] [D[0]]   [3(x[1] - x[0]) ]
         |1 4 1 | |D[1]| |3(x[2] - x[0]) |
         | 1 4 1 | | . | = | . |
         | ..... | | . | | . |
         | 1 4 1| | . | |3(x[n] - x[n-2])|
         [ 1 2] [D[n]] [3(x[n] - x[n-1])]
         by using row operations to convert the matrix to upper  triangular and
         then back sustitution.  The D[i] are the derivatives at the knots.
       */
        gamma[0] = 0.5f;
        for (i = 1; i < n; i++) {
            gamma[i] = 1 / (4 - gamma[i - 1]);
        }
        // The last matrix row is [1 2], hence 2 instead of 4.
        gamma[n] = 1 / (2 - gamma[n - 1]);
        delta[0] = 3 * gamma[0] * (point.get(1) - point.get(0));
        for (i = 1; i < n; i++) {
            delta[i] = gamma[i] * (3 * (point.get(i + 1) - point.get(i - 1)) - delta[i - 1]);
        }
        delta[n] = gamma[n] * (3 * (point.get(n) - point.get(n - 1)) - delta[n - 1]);
        D[n] = delta[n];
        for (i = n - 1; i >= 0; i--) {
            D[i] = delta[i] - gamma[i] * D[i + 1];
        }

        // now compute the coefficients of the cubics
        List<Cubic> cubics = new LinkedList<Cubic>();
        for (i = 0; i < n; i++) {
            // Each segment starts at point i with slope D[i]; the four terms sum to point i + 1,
            // so it ends exactly on the next knot.
            Cubic c = new Cubic(
                    point.get(i),
                    D[i],
                    3 * (point.get(i + 1) - point.get(i)) - 2 * D[i] - D[i + 1],
                    2 * (point.get(i) - point.get(i + 1)) + D[i] + D[i + 1]);
            cubics.add(c);
        }
        return cubics;
    }

    /**
     * Convert an integer to string
     * @param value
     * @return
     */
    private String convertValueToMessage(final int value) {
        if (convertStrings == null) {
            // Capacity is the length of "%d" plus that of "10", i.e. 4, enough for every label
            // drawn here; the converter is built once and reused.
            int stringCapacity = DEFAULT_FORMATTER.length() + String.valueOf(10).length();
            convertStrings = new ConvertStrings(stringCapacity);
        }
        return convertStrings.convertValueToMessage(value, DEFAULT_FORMATTER);
    }

    private void drawDottedBox(Canvas canvas, final int startX,
                               final int startY, final int stopX, final int stopY) {
        mPaint.setAntiAlias(true);
        mPaint.setColor(getContext().getColor(R.color.eq_imaginary_line_color));
        mPaint.setStyle(Paint.Style.STROKE);
        // Dashes of 15 px on and 15 px off, not scaled by density.
        mPaint.setPathEffect(mDpEffect); // set as dash line
        mPaint.setStrokeWidth(1 * mDensity);
        mLinePath.moveTo(startX, startY);
        mLinePath.lineTo(stopX, stopY);
        canvas.drawPath(mLinePath, mPaint);
        // The shared path is cleared so the next call starts empty.
        mLinePath.reset();
    }

    /**
     * draw gain curve
     * @param selectedBand
     * @param canvas
     */
    private void drawEqCurve(int selectedBand, Canvas canvas) {
        mCurvePaint.setColor(getContext().getColor(R.color.color_accent)); // draw the color of curve
        mCurvePaint.setAntiAlias(true);
        mCurvePaint.setStyle(Paint.Style.STROKE);
        // 5 raw pixels, not scaled by density.
        mCurvePaint.setStrokeWidth(5);
        mFill.setColor(getContext().getColor(R.color.eq_plot_area_color)); // set fill color
        mFill.setAntiAlias(true);
        // The area under the curve is drawn as vertical strokes of width mSWidth, not as a filled
        // shape.
        mFill.setStyle(Paint.Style.STROKE); //set style
        mFill.setStrokeWidth(mSWidth);
        List<Cubic> calculate_x;
        List<Cubic> calculate_y;
        int value;
        mPoints_x.clear();//clear
        mPoints_y.clear();
        int pointSize = mPoints.size();
        for (int i = 0; i < pointSize; i++) {
            mPoints_x.add(mPoints.get(i).x);
            mPoints_y.add(mPoints.get(i).y);
        }
        // 12 points give 11 segments per axis.
        calculate_x = calculate(mPoints_x);
        calculate_y = calculate(mPoints_y);
        mCurvePath.moveTo(calculate_x.get(0).eval(0), calculate_y.get(0).eval(0));
        mCurveFill.moveTo(calculate_x.get(0).eval(0), calculate_y.get(0).eval(0));
        mCurveFill.lineTo(calculate_x.get(0).eval(0), (getHeight() / 2.0f));
        int calculate_x_size = calculate_x.size();
        // Samples  and counts the number of intervals
        for (int i = 0; i < calculate_x_size; i++) {
            // Each segment is sampled at u = 1/12 to 1, so 11 segments give 132 line pieces; u = 0
            // is skipped because it equals the previous segment's end.
            for (value = 1; value <= 12; value++) {
                mCurvePath.lineTo(calculate_x.get(i).eval(value / 12.0f), calculate_y.get(i).eval(value / 12.0f));
                // Each sample gets its own vertical stroke to the 0 dB line at mid-height.
                mCurveFill.moveTo(calculate_x.get(i).eval(value / 12.0f), calculate_y.get(i).eval(value / 12.0f));
                mCurveFill.lineTo(calculate_x.get(i).eval(value / 12.0f), (getHeight() / 2.0f));
            }
        }
        canvas.drawPath(mCurveFill, mFill);
        canvas.drawPath(mCurvePath, mCurvePaint);
        mCurveFill.reset(); // must be place after the draw action
        mCurvePath.reset();  //after curve draw, must use reset method to clear the variable。
        if ((selectedBand > 0) && (selectedBand < 11)) {
            // draw the circle of band when drawing the curve
            mCirclePaint.setColor(getContext().getColor(R.color.color_accent));
            mCirclePaint.setAntiAlias(true);
            mCirclePaint.setStyle(Paint.Style.FILL);
            // A 6 dp circle under a 4 dp circle of another colour forms a ring on the selected
            // band's point.
            canvas.drawCircle(mIncoordX[selectedBand], mIncoordY[selectedBand], mDensity * 6, mCirclePaint);
            mCirclePaint.setColor(getContext().getColor(R.color.eq_plot_circle_color));
            mCirclePaint.setAntiAlias(true);
            mCirclePaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(mIncoordX[selectedBand], mIncoordY[selectedBand], mDensity * 4, mCirclePaint);
        }
    }
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0);    // set canvas color
        super.onDraw(canvas);
        int weightX;//all weight value
        int weightY;

        // Mirrors the left-to-right layout: x positions are measured from the right edge and signs
        // follow the number.
        if (GlobalVal.isRtl()) {// right-to-left layout
            drawDottedBox(canvas, getWidth(), (getHeight() / 2), 0, (getHeight() / 2)); // draw the line of 0Db
            // adjust the display location of number
            mNumberPaint.setColor(getContext().getColor(R.color.eq_imaginary_line_color));
            mNumberPaint.setTextSize(9 * mDensity);
            Paint.FontMetrics fontMetrics = mNumberPaint.getFontMetrics();
            // Half the text height, added to y so labels centre vertically on 15 dp, mid-height
            // and height minus 15 dp.
            float baseline = (Math.abs(fontMetrics.ascent)  - fontMetrics.descent) / 2f;
            canvas.drawText(convertValueToMessage(10) + "+", (mSnumberRight - 10) * mDensity, 15 * mDensity + baseline, mNumberPaint);
            canvas.drawText(convertValueToMessage(0), (mSnumberRight - 10) * mDensity, getHeight() / 2 + baseline, mNumberPaint);
            canvas.drawText(convertValueToMessage(10) + "-", (mSnumberRight - 10) * mDensity, getHeight() - 15 * mDensity + baseline, mNumberPaint);

            for (int i = 0; i < 10; i++) {
                mInlogX[i] = Math.log10(mInX[i]);    // lg
            }
            // Pixels per decade, truncated to int, leaving 20 dp plus mViewMargin on each side;
            // e.g. 1080 px wide at density 3 with 48 px margins gives (1080 - 120 - 96) / 2.713 =
            // 318.
            weightX = (int) ((getWidth() - 40.0f * mDensity - mViewMargin * 2) / (mInlogX[9] - mInlogX[0])); // the weight of x axis
            // Pixels per 5 gain units: with height 700, weightY is 100 and a gain of 10 lifts a
            // band point 200 px above mid-height.
            weightY = getHeight() / 7; // the weight of y axis

            mPoints.clear();
            mIncoordX[0] = getWidth(); // the first influence factor, assume it is 31
            // Edge points divide by 20 instead of 5, so they move a quarter as far and the curve
            // flattens toward 0 dB at both edges.
            mIncoordY[0] = (int) ((getHeight() / 2) - (mGain[0] * weightY / 20.0));
            mPoints.add(new Point(mIncoordX[0], mIncoordY[0])); // add the first influence factor point to the list
            for (int i = 0; i < 10; i++) {                      // add other influence factor point to the list
                mIncoordX[i + 1] = getWidth() - ((int) (mDensity * 20) + (int) (mViewMargin + (mInlogX[i] - mInlogX[0]) * weightX));
                mIncoordY[i + 1] = (int) ((getHeight() / 2) - (mGain[i] * weightY / 5.0));
                mPoints.add(new Point(mIncoordX[i + 1], mIncoordY[i + 1]));
            }
            // the last influence factor point
            mIncoordX[11] = 0;  // assume it is 16000
            // Reuses the last band's gain, mGain[9].
            mIncoordY[11] = (int) ((getHeight() / 2) - (mGain[9] * weightY / 20.0));
            mPoints.add(new Point(mIncoordX[11], mIncoordY[11]));
            // select current frequency band
            // split the currently selected frequency band and refresh the background
            int selectedBand = (int) mGain[11];
            if ((selectedBand > 0) && (selectedBand < 11)) {
                mChoosePaint.setColor(getContext().getColor(R.color.eq_curve_line_color));
                mChoosePaint.setAntiAlias(true);
                mChoosePaint.setStyle(Paint.Style.STROKE);
                mChoosePaint.setStrokeWidth(2 * mDensity);
                // The outermost band lines are nudged 2 px inward for the line only and restored
                // before drawEqCurve, which puts the ring on the unshifted point.
                mIncoordX[1] = mIncoordX[1] - 2;
                mIncoordX[10] = mIncoordX[10] + 2;
                mChoosePath.moveTo(mIncoordX[selectedBand], 0);
                mChoosePath.lineTo(mIncoordX[selectedBand], getHeight());
                mIncoordX[1] = mIncoordX[1] + 2;
                mIncoordX[10] = mIncoordX[10] - 2;
                canvas.drawPath(mChoosePath, mChoosePaint);
                mChoosePath.reset(); // must be place after the draw action
            }
            drawEqCurve(selectedBand, canvas);
        } else {
            // Left-to-right layout: the first edge point sits at x 0 and the last at the full
            // width.
            drawDottedBox(canvas, 0, (getHeight() / 2), getWidth(), (getHeight() / 2)); // draw the line of 0Db
            // adjust the display location of number
            mNumberPaint.setColor(getContext().getColor(R.color.eq_imaginary_line_color));
            mNumberPaint.setTextSize(9 * mDensity);
            Paint.FontMetrics fontMetrics = mNumberPaint.getFontMetrics();
            float baseline = (Math.abs(fontMetrics.ascent)  - fontMetrics.descent) / 2f;
            final String plus = "+" + convertValueToMessage(10);
            final String zero = convertValueToMessage(0);
            final String minus = "-" + convertValueToMessage(10);
            float plusWidth = mNumberPaint.measureText(plus);
            float zeroWidth = mNumberPaint.measureText(zero);
            float minusWidth = mNumberPaint.measureText(minus);
            // Labels are right-aligned: each starts at x minus its own width, and x makes the
            // "-10" label start at getWidth() - mSnumberRight * mDensity.
            final float x = getWidth() - mSnumberRight * mDensity + minusWidth;
            canvas.drawText(plus, x - plusWidth, 15 * mDensity + baseline, mNumberPaint);
            canvas.drawText(zero, x - zeroWidth, getHeight() / 2 + baseline, mNumberPaint);
            canvas.drawText(minus, getWidth() - mSnumberRight * mDensity, getHeight() - 15 * mDensity + baseline, mNumberPaint);


            for (int i = 0; i < 10; i++) {
                mInlogX[i] = Math.log10(mInX[i]);
            }
            weightX = (int) ((getWidth() - 40.0f * mDensity - mViewMargin * 2) / (mInlogX[9] - mInlogX[0])); // the weight of x axis
            weightY = getHeight() / 7; // the weight of y axis

            mPoints.clear();
            mIncoordX[0] = 0; // the first influence factor, assume it is 31
            mIncoordY[0] = (int) ((getHeight() / 2) - (mGain[0] * weightY / 20.0));
            mPoints.add(new Point(mIncoordX[0], mIncoordY[0])); // add the first influence factor point to the list
            for (int i = 0; i < 10; i++) { // add other influence factor point to the list
                mIncoordX[i + 1] = (int) (mDensity * 20) + (int) (mViewMargin + (mInlogX[i] - mInlogX[0]) * weightX);
                mIncoordY[i + 1] = (int) ((getHeight() / 2) - (mGain[i] * weightY / 5.0));
                mPoints.add(new Point(mIncoordX[i + 1], mIncoordY[i + 1]));
            }
            // the last influence factor point
            mIncoordX[11] = getWidth(); // assume it is 16000
            mIncoordY[11] = (int) ((getHeight() / 2) - (mGain[9] * weightY / 20.0));
            mPoints.add(new Point(mIncoordX[11], mIncoordY[11]));
            // select current frequency band
            // split the currently selected frequency band and refresh the background
            int selectedBand = (int) mGain[11];
            if ((selectedBand > 0) && (selectedBand < 11)) {
                mChoosePaint.setColor(getContext().getColor(R.color.eq_curve_line_color));
                mChoosePaint.setAntiAlias(true);
                mChoosePaint.setStyle(Paint.Style.STROKE);
                mChoosePaint.setStrokeWidth(2 * mDensity);
                // Same 2 px inward nudge as above, mirrored for left-to-right.
                mIncoordX[1] = mIncoordX[1] + 2;
                mIncoordX[10] = mIncoordX[10] - 2;
                mChoosePath.moveTo(mIncoordX[selectedBand], 0);
                mChoosePath.lineTo(mIncoordX[selectedBand], getHeight());
                mIncoordX[1] = mIncoordX[1] - 2;
                mIncoordX[10] = mIncoordX[10] + 2;
                canvas.drawPath(mChoosePath, mChoosePaint);
                mChoosePath.reset(); // must be place after the draw action
            }
            drawEqCurve(selectedBand, canvas);
        }
    }
}
