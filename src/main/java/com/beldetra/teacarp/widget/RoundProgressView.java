/*
 * Draws a circular progress ring: a full circle in the track colour, then an arc in the progress
 * colour that covers a ratio of the circle from startAngle. One Paint serves both shapes, with its
 * colour switched before each draw. The arc bounds are kept in oval and are recomputed on measure
 * or when the stroke width changes. Each setter invalidates the view, so the new value shows on
 * the next draw.
 */
package com.beldetra.teacarp.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class RoundProgressView extends View {

    /**
     * The fraction of the circle to fill, giving a sweep of 360 * ratio degrees (0.25 gives 90
     * degrees); the value is not clamped.
     */
    private float ratio = 0;
    /**
     * Stroke width in pixels, used both for the paint and to inset the arc bounds.
     */
    private float strokeWidth = 9;
    /**
     * Degrees measured clockwise from the 3 o'clock direction, as in Canvas.drawArc, so 135 starts
     * the arc at the lower left.
     */
    private float startAngle = 135;
    private int progressColor = Color.parseColor("#37A9FA");
    private int roundColor = Color.parseColor("#EBF7FF");
    private final Paint paint;
    private int height;
    private int width;
    private RectF oval;

    public RoundProgressView(Context context) {
        this(context, null);
    }

    public RoundProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setAntiAlias(true);
        paint.setDither(true);
        oval = new RectF();
    }

    public void setStartAngle(float startAngle) {
        this.startAngle = startAngle;
        invalidate();
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        invalidate();
    }

    public void setColor(int color) {
        progressColor = color;
        invalidate();
    }

    public void setRoundColor(int color) {
        roundColor = color;
        invalidate();
    }

    public void setStrokeWidth(float width) {
        strokeWidth = width;
        paint.setStrokeWidth(strokeWidth);
        // Uses the last measured size, which is 0 by 0 before the first measure.
        oval.set(strokeWidth/2, strokeWidth/2, this.width - strokeWidth/2, height - strokeWidth/2);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        height = getMeasuredHeight();
        width = getMeasuredWidth();
        // Insets the bounds by half the stroke so the stroke stays inside the view; width 100 and
        // stroke 9 give bounds from 4.5 to 95.5.
        oval.set(strokeWidth/2, strokeWidth/2, width - strokeWidth/2, height - strokeWidth/2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(roundColor);
        // The track circle matches the oval when the view is square, with radius (100 - 9) / 2 =
        // 45.5 in the example above; width / 2 and height / 2 use integer division.
        canvas.drawCircle(width / 2, height / 2, (width - strokeWidth) / 2, paint);
        paint.setColor(progressColor);
        // With useCenter false only the arc stroke is drawn, with the round caps set in the
        // constructor.
        canvas.drawArc(oval, startAngle, 360 * ratio , false, paint);
    }
}
