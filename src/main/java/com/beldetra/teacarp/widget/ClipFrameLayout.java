/*
 * Rounds the corners of a FrameLayout by clipping its canvas to a rounded rectangle sized from the
 * last measurement. The clip is applied at the end of onDraw. The background, drawn before onDraw,
 * is therefore left unclipped, while the children, drawn afterwards on the same canvas, are
 * clipped.
 */
package com.beldetra.teacarp.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.wc.utils.DisplayUtils;

public class ClipFrameLayout extends FrameLayout {

    private int radius = DisplayUtils.dip2px(25);
    /**
     * Eight entries, an x and a y radius for each of the four corners, all 25dp by default.
     */
    private float[] radii = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
    private Path path;
    private RectF rectF;
    private int clipWidth;
    private int clipHeight;

    public ClipFrameLayout(Context context) {
        this(context, null);
    }

    public ClipFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClipFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // ViewGroups skip onDraw by default; without this the clip would never be applied.
        setWillNotDraw(false);
    }

    public void setRadius(int radius) {
        // The new radii are used from the next onDraw; passing 0 gives square corners.
        radii = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        clipWidth = getMeasuredWidth();
        clipHeight = getMeasuredHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (radii == null) return;
        if (path == null) path = new Path();
        if (rectF == null) rectF = new RectF();
        rectF.set(0, 0, clipWidth, clipHeight);
        path.reset();
        path.addRoundRect(rectF, radii, Path.Direction.CW);
        canvas.clipPath(path, Region.Op.INTERSECT);
    }
}
