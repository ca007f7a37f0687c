/*
 * Clips an image view to a rectangle with rounded corners before the image is drawn. The size
 * captured in onLayout drives a path that is rebuilt in each onDraw, and clipping is skipped while
 * either side is not larger than the corner radius.
 */
package com.beldetra.teacarp.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.wc.utils.DisplayUtils;

public class RoundImageView extends AppCompatImageView {
    private Path path;
    private float width;
    private float height;
    private int radius;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Path clipping is not supported with hardware acceleration below API 18, so on older
        // devices this view is drawn in software.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
        // The corner radius comes from DisplayUtils.dip2px(5.0F) and stays fixed after
        // construction.
        radius = DisplayUtils.dip2px(5.0F);
        path = new Path();
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        width = getWidth();
        height = getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (this.width > radius && this.height > radius) {
            path.reset();
            // The path runs clockwise from the end of the top-left corner, and each corner is a
            // quadratic curve with the view's corner point as its control point; for a 100x60 view
            // with radius 10, the top edge spans x 10 to 90.
            path.moveTo(radius, 0);
            path.lineTo(this.width - radius, 0);
            path.quadTo(this.width, 0, this.width, radius);
            path.lineTo(this.width, this.height - radius);
            path.quadTo(this.width, this.height, this.width - radius, this.height);
            path.lineTo(radius, this.height);
            path.quadTo(0, this.height, 0, this.height - radius);
            path.lineTo(0, radius);
            path.quadTo(0, 0, radius, 0);
            canvas.clipPath(path);
        }
        super.onDraw(canvas);
    }

}
