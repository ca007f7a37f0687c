// Stands in for EasyFloat (com.lzf.easyfloat, not served here): one draggable floating view per tag,
// inflated from the given layout and added through the WindowManager: as an overlay window when the
// app may draw over other apps, else as a panel of the activity's own window.
package com.lzf.easyfloat;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.lzf.easyfloat.enums.ShowPattern;
import com.lzf.easyfloat.enums.SidePattern;
import com.lzf.easyfloat.interfaces.OnInvokeView;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps floats in a static map keyed by tag, so each tag is shown at most once until
 * dismissAppFloat removes it. A drag moves the window by rewriting the x and y of its layout
 * params through the same WindowManager that added it.
 */
public class EasyFloat {

    private static final Map<String, FloatWindow> sFloats = new HashMap<>();

    private static class FloatWindow {
        View view;
        WindowManager windowManager;
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    /** Null when no float has this tag. */
    public static Boolean isShow(Activity activity, String tag) {
        FloatWindow f = sFloats.get(tag);
        return f == null ? null : f.view.getVisibility() == View.VISIBLE;
    }

    public static void dismissAppFloat(Activity activity, String tag) {
        FloatWindow f = sFloats.remove(tag);
        if (f != null && f.view.getParent() != null) {
            f.windowManager.removeView(f.view);
        }
    }

    public static class Builder {
        private final Activity mActivity;
        private int mLayoutId;
        private OnInvokeView mInvokeView;
        private String mTag;
        private boolean mDragEnable = true;
        private boolean mHasEditText;
        private int mX;
        private int mY;

        Builder(Activity activity) {
            mActivity = activity;
        }

        public Builder setLayout(int layoutId, OnInvokeView invokeView) {
            mLayoutId = layoutId;
            mInvokeView = invokeView;
            return this;
        }

        /** Only ALL_TIME is used: the float stays until dismissed. */
        public Builder setShowPattern(ShowPattern pattern) {
            return this;
        }

        /** Only DEFAULT is used: the float stays where it is let go. */
        public Builder setSidePattern(SidePattern pattern) {
            return this;
        }

        public Builder setTag(String tag) {
            mTag = tag;
            return this;
        }

        public Builder setDragEnable(boolean dragEnable) {
            mDragEnable = dragEnable;
            return this;
        }

        public Builder hasEditText(boolean hasEditText) {
            mHasEditText = hasEditText;
            return this;
        }

        public Builder setLocation(int x, int y) {
            mX = x;
            mY = y;
            return this;
        }

        public void show() {
            if (sFloats.containsKey(mTag)) {
                return;
            }
            final FloatWindow f = new FloatWindow();
            f.view = LayoutInflater.from(mActivity).inflate(mLayoutId, null);
            if (mInvokeView != null) {
                mInvokeView.invoke(f.view);
            }
            final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.TOP | Gravity.START;
            params.x = mX;
            params.y = mY;
            params.format = PixelFormat.TRANSLUCENT;
            params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | (mHasEditText ? 0 : WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            // Without the overlay permission, this stub never asks for it, as EasyFloat does for
            // an ALL_TIME float. Instead it falls back to a panel on the activity's window, which
            // does not show over other apps.
            boolean overlay = Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(mActivity);
            if (overlay) {
                params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE;
                f.windowManager = (WindowManager) mActivity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            } else {
                params.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
                f.windowManager = mActivity.getWindowManager();
            }
            if (mDragEnable) {
                f.view.setOnTouchListener(new DragListener(f, params));
            }
            sFloats.put(mTag, f);
            if (overlay) {
                f.windowManager.addView(f.view, params);
            } else {
                // A panel needs the activity's window token, which exists once its decor view is attached.
                mActivity.getWindow().getDecorView().post(new Runnable() {
                    @Override
                    public void run() {
                        if (sFloats.get(mTag) == f && !mActivity.isFinishing()) {
                            params.token = mActivity.getWindow().getDecorView().getWindowToken();
                            f.windowManager.addView(f.view, params);
                        }
                    }
                });
            }
        }
    }

    /** Moves the float with the finger; a touch that did not move stays a click. */
    private static class DragListener implements View.OnTouchListener {
        private final FloatWindow mFloat;
        private final WindowManager.LayoutParams mParams;
        private float mDownX;
        private float mDownY;
        private int mStartX;
        private int mStartY;
        private boolean mDragging;

        DragListener(FloatWindow f, WindowManager.LayoutParams params) {
            mFloat = f;
            mParams = params;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = event.getRawX();
                    mDownY = event.getRawY();
                    mStartX = mParams.x;
                    mStartY = mParams.y;
                    mDragging = false;
                    return false;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getRawX() - mDownX;
                    float dy = event.getRawY() - mDownY;
                    if (!mDragging && Math.hypot(dx, dy) > ViewConfiguration.get(v.getContext()).getScaledTouchSlop()) {
                        mDragging = true;
                        // The view saw the press: cancel it so letting go does not click.
                        MotionEvent cancel = MotionEvent.obtain(event);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        v.onTouchEvent(cancel);
                        cancel.recycle();
                    }
                    if (mDragging) {
                        mParams.x = mStartX + (int) dx;
                        mParams.y = mStartY + (int) dy;
                        mFloat.windowManager.updateViewLayout(v, mParams);
                    }
                    return mDragging;
                default:
                    return mDragging;
            }
        }
    }
}
