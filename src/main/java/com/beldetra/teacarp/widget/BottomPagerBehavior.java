/*
 * Subclasses BottomSheetBehavior with no behaviour of its own. The (Context, AttributeSet)
 * constructor lets a layout name it as a layout_behavior, and from() hands back the typed
 * instance.
 */
package com.beldetra.teacarp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * The behaviour of BottomPagerDialog's sheet (declared in bottom_pager_dialog).
 */
public class BottomPagerBehavior<V extends View> extends BottomSheetBehavior<V> {

    public BottomPagerBehavior() {
    }

    /**
     * Required for the behaviour to be created from layout XML attributes.
     */
    public BottomPagerBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @return the BottomPagerBehavior of a CoordinatorLayout child
     * @throws IllegalArgumentException if the view has none
     */
    @SuppressWarnings("unchecked")
    public static <V extends View> BottomPagerBehavior<V> from(V view) {
        // Only a direct child of a CoordinatorLayout has CoordinatorLayout.LayoutParams. Any other
        // view, or one whose behaviour is a plain BottomSheetBehavior, falls through to the
        // exception.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof CoordinatorLayout.LayoutParams) {
            CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) params).getBehavior();
            if (behavior instanceof BottomPagerBehavior) {
                // V is not checked at runtime; the cast only fixes the compile-time type.
                return (BottomPagerBehavior<V>) behavior;
            }
        }
        throw new IllegalArgumentException("The view is not associated with BottomPagerBehavior");
    }
}
