/*
 * Hosts child views inside a bottom sheet driven by a BottomLayoutBehavior, inflated from a
 * CoordinatorLayout layout in the constructor. Each addView override forwards children into the
 * inner content container, so both XML children and views added in code land inside the sheet. The
 * behavior's callback dims a touch-outside view in step with the slide offset and then forwards to
 * an optional client callback. A press on that outside view hides the sheet when cancelling is
 * allowed. Apart from setInterceptYMove, methods use mBehavior without a null check and rely on
 * the constructor having built it.
 */
package com.beldetra.teacarp.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.beldetra.teacarp.R;

public class BottomSheetLayout extends FrameLayout {

    private BottomLayoutBehavior mBehavior;
    private FrameLayout mContentView;
    private View mTouchOutside;
    private BottomSheetBehavior.BottomSheetCallback mCallback;
    /**
     * Zero turns dimming off in onSlide; any other value is the overlay's alpha at full expansion.
     */
    private float mDimAmount = 0.0f;
    private boolean canCancel = true;

    public BottomSheetLayout(Context context) {
        this(context, null);
    }

    public BottomSheetLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomSheetLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams
                .MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // super.addView is needed here: wrapInBottomSheet has already set mContentView, so this
        // class's own addView would put the inflated root inside its own content container.
        super.addView(wrapInBottomSheet(), -1, params);
    }

    private View wrapInBottomSheet() {
        CoordinatorLayout rootView = (CoordinatorLayout) View.inflate(getContext(), R
                .layout.bottom_sheet_layout, null);
        View bottomSheet = rootView.findViewById(R.id.bottom_sheet);
        mTouchOutside = rootView.findViewById(R.id.touch_outside);
        mContentView = rootView.findViewById(R.id.content_bottom_sheet);
        // The cast requires the behavior declared on R.id.bottom_sheet in the layout to be a
        // BottomLayoutBehavior; any other behavior throws ClassCastException here.
        mBehavior = (BottomLayoutBehavior) BottomSheetBehavior.from(bottomSheet);
        mBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                if (mCallback != null) mCallback.onStateChanged(bottomSheet, newState);
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
                // Alpha follows the slide offset; for example, dim amount 0.6 at offset 0.5 gives
                // 0.3, and full expansion (offset 1) gives 0.6.
                if (mDimAmount != 0.0f) mTouchOutside.setAlpha(mDimAmount * slideOffset);
                if (mCallback != null) mCallback.onSlide(bottomSheet, slideOffset);
            }
        });
        mTouchOutside.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touches while the sheet is hidden do nothing, and only ACTION_DOWN can hide it,
                // so the rest of the same gesture does not call setState again.
                if (mBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        // 不拦截事件,完成点击事件穿透
                        if (canCancel) mBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                    }
                }
                return false;
            }
        });
        return rootView;
    }

    public void setCanCancel(boolean canCancel) {
        this.canCancel = canCancel;
    }

    public void setHideable(boolean hideable) {
        mBehavior.setHideable(hideable);
        // Making the sheet hideable also hides it at once.
        if (hideable) mBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    public int getState() {
        return mBehavior.getState();
    }

    public final void setPeekHeight(int peekHeight) {
        mBehavior.setPeekHeight(peekHeight);
    }

    public void setBottomSheetCallback(BottomSheetBehavior.BottomSheetCallback callback) {
        mCallback = callback;
    }

    public void setDimAmount(float dimAmount) {
        mDimAmount = dimAmount;
        // setBackground exists from API 16; older versions need the deprecated
        // setBackgroundDrawable.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            mTouchOutside.setBackground(new ColorDrawable(Color.BLACK));
        } else {
            mTouchOutside.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        }
        // The black overlay starts fully transparent and becomes visible only through the alpha
        // set in onSlide.
        mTouchOutside.setAlpha(0.0f);
    }

    public void autoChangeState() {
        // Toggles the sheet: collapsed opens to expanded, while hidden and expanded both go to
        // collapsed. Dragging, settling or any other state leaves it unchanged.
        switch (mBehavior.getState()) {
            case BottomSheetBehavior.STATE_COLLAPSED:
                mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                break;
            case BottomSheetBehavior.STATE_HIDDEN:
                mBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                break;
            case BottomSheetBehavior.STATE_EXPANDED:
                mBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                break;
        }
    }

    /**
     * 改变状态
     *
     * @param state 目标状态
     */
    public void changeState(@BottomSheetBehavior.State int state) {
        mBehavior.setState(state);
    }

    /**
     * 获取内部的{@link BottomLayoutBehavior}
     *
     * @return {@link BottomLayoutBehavior}
     */
    public BottomSheetBehavior getBottomSheetBehavior() {
        return mBehavior;
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        // Each addView overload forwards to mContentView, so children end up in the sheet's
        // content area rather than beside the CoordinatorLayout.
        mContentView.addView(child, params);
    }

    @Override
    public void addView(View child, int width, int height) {
        mContentView.addView(child, width, height);
    }

    @Override
    public void addView(View child) {
        mContentView.addView(child);
    }

    @Override
    public void addView(View child, int index) {
        mContentView.addView(child, index);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        mContentView.addView(child, index, params);
    }

    public void setInterceptYMove(boolean interceptYMove) {
        if (mBehavior != null) {
            mBehavior.setInterceptYMove(interceptYMove);
        }
    }
}
