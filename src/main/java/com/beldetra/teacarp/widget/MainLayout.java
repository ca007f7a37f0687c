/*
 * A FrameLayout that keeps an isCanRequestLayout flag, set to true after every measure pass and
 * writable through setCanRequestLayout, while requestLayout passes straight to the superclass.
 */
package com.beldetra.teacarp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MainLayout extends FrameLayout {

    private boolean isCanRequestLayout;

    public MainLayout(Context context) {
        super(context);
    }

    public MainLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MainLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Every measure pass sets the flag back to true, replacing any earlier false from
        // setCanRequestLayout.
        isCanRequestLayout = true;
    }

    public void setCanRequestLayout(boolean canRequestLayout) {
        isCanRequestLayout = canRequestLayout;
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
    }

}
