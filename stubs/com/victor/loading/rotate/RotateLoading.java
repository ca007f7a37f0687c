// Stands in for the RotateLoading view (com.victor.loading, not served here): while started it draws
// two arcs turning once a second; stopped, it draws nothing.
package com.victor.loading.rotate;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class RotateLoading extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private boolean mStarted;
    private long mStartTime;

    public RotateLoading(Context context) {
        this(context, null);
    }

    public RotateLoading(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The attrs go only to View, so XML cannot change the look: the colour is fixed and the stroke
     * follows the view's size here, whereas the library reads its own attributes for colour and
     * width.
     */
    public RotateLoading(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setColor(0xFF007CFF);
    }

    public void start() {
        mStarted = true;
        mStartTime = SystemClock.uptimeMillis();
        invalidate();
    }

    public void stop() {
        mStarted = false;
        invalidate();
    }

    public boolean isStart() {
        return mStarted;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!mStarted) {
            return;
        }
        float stroke = Math.max(4f, Math.min(getWidth(), getHeight()) / 10f);
        mPaint.setStrokeWidth(stroke);
        mOval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        float angle = (SystemClock.uptimeMillis() - mStartTime) * 0.36f % 360f;
        canvas.drawArc(mOval, angle, 100, false, mPaint);
        canvas.drawArc(mOval, angle + 180, 100, false, mPaint);
        postInvalidateOnAnimation();
    }
}
