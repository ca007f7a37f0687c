package com.beldetra.teacarp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * The behaviour of BottomSheetLayout's sheet (declared in bottom_sheet_layout). With
 * setInterceptYMove(false) vertical drags no longer move the sheet; only code changes its state.
 */
public class BottomLayoutBehavior<V extends View> extends BottomSheetBehavior<V> {

    public BottomLayoutBehavior() {
    }

    /**
     * This two-argument constructor is the one used when the behavior is named in a layout.
     */
    public BottomLayoutBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterceptYMove(boolean interceptYMove) {
        // Passing true lets the user drag the sheet again. setState works either way.
        setDraggable(interceptYMove);
    }
}
