/*
 * Each setContentView variant routes its content through wrapInBottomSheet. That method inflates
 * bottom_pager_dialog, puts the content into the design_bottom_sheet frame, wires touch_outside to
 * cancel, and takes the frame's BottomPagerBehavior. mCancelable is shared by setCancelable, the
 * outside-tap listener and the behaviour's hideable flag. Calling setCancelable before
 * setContentView works because wrapping reads the field; calling it after works because
 * setCancelable updates mBehavior. onCreate stretches the window to the full screen.
 */
package com.beldetra.teacarp.widget;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.beldetra.teacarp.R;

/**
 * A bottom-sheet dialog for BaseDialogFragment: its content sits in the FrameLayout
 * design_bottom_sheet of bottom_pager_dialog, which carries a BottomPagerBehavior. A tap outside
 * the sheet, or swiping it away, cancels the dialog when it is cancelable.
 */
public class BottomPagerDialog extends AppCompatDialog {

    /**
     * Starts true, matching Dialog's own default.
     */
    private boolean mCancelable = true;
    /**
     * Stays null until the first setContentView and is replaced on each later call.
     */
    private BottomPagerBehavior<FrameLayout> mBehavior;

    public BottomPagerDialog(@NonNull Context context, int theme) {
        // The theme has to be resolved before the super constructor runs, since the dialog is
        // built with it.
        super(context, getThemeResId(context, theme));
        // Must come before any setContentView, because window features are fixed once content is
        // set.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Theme 0 means the context theme's bottomSheetDialogTheme, as for material's BottomSheetDialog.
     */
    private static int getThemeResId(Context context, int theme) {
        // A nonzero theme passes through unchanged. With 0, the bottomSheetDialogTheme attribute's
        // resource is used if it resolves, otherwise Theme_Design_Light_BottomSheetDialog.
        if (theme == 0) {
            TypedValue outValue = new TypedValue();
            if (context.getTheme().resolveAttribute(R.attr.bottomSheetDialogTheme, outValue, true)) {
                theme = outValue.resourceId;
            } else {
                theme = R.style.Theme_Design_Light_BottomSheetDialog;
            }
        }
        return theme;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            // Filling the screen lets touch_outside cover everything around the sheet.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(wrapInBottomSheet(layoutResID, null, null));
    }

    @Override
    public void setContentView(View view) {
        // A layoutResId of 0 tells wrapInBottomSheet that the view is already given.
        super.setContentView(wrapInBottomSheet(0, view, null));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(wrapInBottomSheet(0, view, params));
    }

    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        // Stored so that a later wrapInBottomSheet applies the same setting.
        mCancelable = cancelable;
        if (mBehavior != null) {
            // A sheet that is not hideable cannot be swiped into STATE_HIDDEN, so it cannot be
            // cancelled by swiping.
            mBehavior.setHideable(cancelable);
        }
    }

    private View wrapInBottomSheet(int layoutResId, View view, ViewGroup.LayoutParams params) {
        View container = View.inflate(getContext(), R.layout.bottom_pager_dialog, null);
        FrameLayout bottomSheet = container.findViewById(R.id.design_bottom_sheet);
        // Passing bottomSheet gives the inflated root FrameLayout layout params, and false leaves
        // it unattached; addView below attaches it.
        if (layoutResId != 0 && view == null) {
            view = getLayoutInflater().inflate(layoutResId, bottomSheet, false);
        }
        if (params == null) {
            bottomSheet.addView(view);
        } else {
            bottomSheet.addView(view, params);
        }
        container.findViewById(R.id.touch_outside).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the isShowing check, a tap arriving while the dialog is closing would
                // cancel it a second time.
                if (mCancelable && isShowing()) {
                    cancel();
                }
            }
        });
        // Throws IllegalArgumentException if bottom_pager_dialog's frame does not carry a
        // BottomPagerBehavior.
        mBehavior = BottomPagerBehavior.from(bottomSheet);
        mBehavior.setHideable(mCancelable);
        mBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View sheet, int newState) {
                // cancel() here does not check mCancelable; the hideable flag is what keeps a
                // swipe from reaching this state.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    cancel();
                }
            }

            @Override
            public void onSlide(@NonNull View sheet, float slideOffset) {
            }
        });
        return container;
    }
}
