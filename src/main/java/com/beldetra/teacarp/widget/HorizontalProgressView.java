/*
 * Draws a horizontal progress bar. A rounded background track spans the whole view, and over it a
 * gradient fill is drawn whose width is the view width times ratio. Both are clipped to a rounded
 * path built from the measured size, so the ends of the fill follow the corners. setRatio and
 * setColor each trigger a redraw.
 */
package com.beldetra.teacarp.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.wc.utils.DisplayUtils;

public class HorizontalProgressView extends View {

    private final Paint paint;
    private Path path;
    private RectF rectF;
    private float ratio = 0.0f;
    private int height;
    private int width;
    private int startColor = Color.BLACK;
    private int endColor = Color.RED;
    private int progressBgColor = Color.parseColor("#1A1A1A");
    private int radius = DisplayUtils.dip2px(5);

    public HorizontalProgressView(Context context) {
        this(context, null);
    }

    public HorizontalProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Canvas.clipPath is not supported under hardware acceleration before API 18, so older
        // devices draw this view in software.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        path = new Path();
        rectF = new RectF();
    }

    public void setRatio(float ratio) {
        // Infinite or NaN ratios become 0, which leaves only the track drawn; other values are
        // stored as given.
        if (Float.isInfinite(ratio) || Float.isNaN(ratio)) ratio = 0f;
        this.ratio = ratio;
        invalidate();
    }

    public void setColor(int color) {
        this.startColor = color;
        // Equal start and end colors turn the gradient into a solid fill.
        this.endColor = color;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        height = getMeasuredHeight();
        width = getMeasuredWidth();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        path.reset();
        // Each corner is drawn as a quadratic curve with the corner point as its control point,
        // giving a rounded corner of radius px.
        path.moveTo(radius, 0);
        path.lineTo(width - radius, 0);
        path.quadTo(width, 0, width, radius);
        path.lineTo(width, height - radius);
        path.quadTo(width, height, width - radius, height);
        path.lineTo(radius, height);
        path.quadTo(0, height, 0, height - radius);
        path.lineTo(0, radius);
        path.quadTo(0, 0, radius, 0);
        canvas.clipPath(path);

        rectF.set(0, 0, width, height);
        paint.setColor(progressBgColor);
        paint.setShader(null);
        canvas.drawRoundRect(rectF, radius, radius, paint);
        // For example, width 200 and ratio 0.25 give a 50px fill. A ratio above 1 gives a fill
        // wider than the view, which the clip path cuts back to the bar.
        float fillWidth = width * ratio;
        rectF.set(0, 0, fillWidth, height);
        if (fillWidth != 0) {
            // The gradient runs along the diagonal of the fill rectangle, so it stretches with the
            // fill instead of spanning the full bar.
            LinearGradient linearGradient = new LinearGradient(rectF.left, rectF.top, rectF.right, rectF.bottom, startColor,
                    endColor, Shader.TileMode.CLAMP);
            paint.setShader(linearGradient);
            paint.setColor(Color.RED);
            canvas.drawRoundRect(rectF, radius, radius, paint);
        }
    }
}
