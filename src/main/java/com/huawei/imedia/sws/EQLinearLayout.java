/*
 * Draws a dashed horizontal line across the vertical middle of a LinearLayout, behind its
 * children.
 */
package com.huawei.imedia.sws;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class EQLinearLayout extends LinearLayout {

    /**
     * EQLinearLayout constructor
     * @param context the app context
     * @param attrs the view attributes
     */
    public EQLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without this the layout stays flagged as not drawing, and the draw override can be
        // skipped.
        setWillNotDraw(false);
    }

    @Override
    public void draw(Canvas canvas) {
        Paint innerPaint = new Paint();
        Path path = new Path();
        innerPaint.setAntiAlias(true);
        innerPaint.setColor(getContext().getColor(R.color.linearlayout_imaginary_line_color));
        innerPaint.setStyle(Paint.Style.STROKE);
        // Each dash is 15 pixels long, followed by a 15-pixel gap.
        innerPaint.setPathEffect(new DashPathEffect(new float[]{15, 15}, 0));
        //设置宽度
        innerPaint.setStrokeWidth(4);


        int start_x = 0;
        // For a view 200 pixels high, the line runs at y = 100 from the left edge to the full
        // width.
        int start_y = getHeight() / 2;
        int stop_x = getWidth();
        int stop_y = getHeight() / 2;

        path.moveTo(start_x, start_y);
        path.lineTo(stop_x, stop_y);
        canvas.drawPath(path, innerPaint);

        // Calling super last paints the children over the line.
        super.draw(canvas);
    }
}
