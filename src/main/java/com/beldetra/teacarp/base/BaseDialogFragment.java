/*
 * Base bottom-sheet DialogFragment whose dialog fills the screen, with transparent backgrounds and
 * a peek height taken from a hook. Each shown instance is recorded with BaseApplication until it
 * is dismissed. onCreateDialog supplies a BottomPagerDialog. onStart runs once the framework has
 * created the window: it clears the backgrounds, stretches the sheet container and keeps the
 * behaviour object that matches the dialog type. startThread and LastTimesThread debounce repeated
 * requests on a background thread. They then use reflection to point the BottomSheetBehavior's
 * nested-scrolling reference at the first nested-scrolling view inside the given view. The
 * debounce countdown is static, so all instances share one timer.
 */
package com.beldetra.teacarp.base;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.wc.utils.DisplayUtils;
import com.beldetra.teacarp.BaseApplication;
import com.beldetra.teacarp.R;
import com.beldetra.teacarp.widget.BottomPagerBehavior;
import com.beldetra.teacarp.widget.BottomPagerDialog;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

public class BaseDialogFragment extends BottomSheetDialogFragment {

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction transaction = null;
        try {
            transaction = manager.beginTransaction();
            Fragment prev = manager.findFragmentByTag(tag);
            if (prev != null) {
                // 为了不重复显示dialog，在显示对话框之前移除正在显示的对话框
                transaction.remove(prev);
            }
            // 给FragmentTransaction添加返回栈
            transaction.addToBackStack(null);
            super.show(manager, tag);
            // Registration runs only if super.show did not throw, so failed shows are not tracked.
            BaseApplication.getInstance().addDialogFragment(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        try {
            super.dismissAllowingStateLoss();
            // Runs only after dismissing succeeded; if dismissAllowingStateLoss throws, the
            // instance stays registered.
            BaseApplication.getInstance().removeDialogFragment(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onStart() {
        try {
            // The dialog and its window are ready only after super.onStart, so the changes below
            // must come after it.
            super.onStart();
            Dialog dialog = getDialog();
            if (dialog == null) {
                return;
            }
            Window window = dialog.getWindow();
            if (window != null) {
                // Skipped below API 21, and also when isFilterXiaomi() returns true on a device
                // whose lower-cased manufacturer matches the name checked. Those windows keep
                // their default status bar and size.
                if (Build.VERSION.SDK_INT >= 21 && !(isFilterXiaomi() && "xiaomi".equals(Build.MANUFACTURER.toLowerCase()))) {
                    window.setStatusBarColor(Color.TRANSPARENT);
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                    // The height comes from DisplayUtils.getScreenHeight() rather than
                    // MATCH_PARENT.
                    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.getScreenHeight());
                }
                // 设置弹窗的背景为空
                View decorView = window.getDecorView();
                if (decorView != null) {
                    if (Build.VERSION.SDK_INT >= 16) {
                        decorView.setBackground(null);
                    } else {
                        decorView.setBackgroundDrawable(null);
                    }
                    // design_bottom_sheet is the container Material bottom sheet dialogs wrap the
                    // content in. If it is not found, only the decor background is cleared.
                    FrameLayout bottomSheetLayout = decorView.findViewById(R.id.design_bottom_sheet);
                    if (bottomSheetLayout != null) {
                        if (Build.VERSION.SDK_INT >= 16) {
                            bottomSheetLayout.setBackground(new ColorDrawable(Color.TRANSPARENT));
                        } else {
                            decorView.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        }
                        ViewGroup.LayoutParams layoutParams = bottomSheetLayout.getLayoutParams();
                        // Stretching the container lets the sheet grow to the full window height.
                        if (layoutParams != null) layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                        // Only one of the two behaviour fields is set, depending on the dialog
                        // class. The other stays null, so getBehavior or getBehaviorPager may
                        // return null.
                        if (getDialog() instanceof BottomSheetDialog) {
                            mBottomSheetBehavior = BottomSheetBehavior.from(bottomSheetLayout);
                            // A peek height of 0 means full screen. With the default hook the peek
                            // is the screen height, while a subclass returning 600 gets a
                            // 600-pixel peek.
                            if (getPeekHeight() == 0) {
                                mBottomSheetBehavior.setPeekHeight(DisplayUtils.getScreenHeight());
                            } else {
                                mBottomSheetBehavior.setPeekHeight(getPeekHeight());
                            }
                        } else if (getDialog() instanceof BottomPagerDialog) {
                            mBottomPagerBehavior = BottomPagerBehavior.from(bottomSheetLayout);
                            if (getPeekHeight() == 0) {
                                mBottomPagerBehavior.setPeekHeight(DisplayUtils.getScreenHeight());
                            } else {
                                mBottomPagerBehavior.setPeekHeight(getPeekHeight());
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onPageSelected(View view) {
        if (view != null) {
            if (mBottomPagerBehavior != null) {
            }
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Subclasses that do not override this get the BottomPagerDialog branch in onStart.
        return new BottomPagerDialog(getContext(), getTheme());
    }

    public void setOnSaveClickListener(OnSaveClickListener onSaveClickListener) {
        mOnSaveClickListener = onSaveClickListener;
    }

    /**
     * The default false applies the status-bar and layout changes on every manufacturer.
     */
    protected boolean isFilterXiaomi() {
        return false;
    }

    /**
     * In pixels; 0 is read in onStart as the full screen height.
     */
    protected int getPeekHeight() {
        return 0;
    }

    protected BottomSheetBehavior getBehavior() {
        return mBottomSheetBehavior;
    }

    protected BottomPagerBehavior getBehaviorPager() {
        return mBottomPagerBehavior;
    }

    /**
     * updateTime is shared by all instances. It holds the remaining debounce delay in
     * milliseconds; the worker counts it down and each startThread call resets it to
     * threshold_time.
     */
    private LastTimesThread mThread;
    static long updateTime;
    final static long threshold_time = 50;

    /**
     * Waits until the shared countdown reaches zero, then applies the last view it was given.
     */
    private class LastTimesThread implements Runnable {
        private View mTagView;

        void setTagView(View tagView) {
            mTagView = tagView;
        }

        @Override
        public void run() {
            try {
                while (updateTime > 0) {
                    try {
                        // Sleeping in 10 ms steps lets a later startThread call push the deadline
                        // back while the loop is running.
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    updateTime -= 10;
                }
                // Uses the view set last, so of several rapid calls only the final view is
                // applied.
                setNestedScrollingChildRef(mTagView);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (updateTime > 0) updateTime = 0;
        }
    }

    /**
     * Debounces requests. The first call starts a worker with a 50 ms countdown; calls made while
     * it runs replace the view and reset the countdown. For calls at 0 ms and 30 ms, the reference
     * is set about 50 ms after the second call, with the second call's view.
     */
    protected void startThread(View view) {
        if (updateTime <= 0) {
            updateTime = threshold_time;
            mThread = new LastTimesThread();
            mThread.setTagView(view);
            new Thread(mThread).start();
        } else {
            if (mThread != null) {
                mThread.setTagView(view);
            }
            updateTime = threshold_time;
        }
    }

    /**
     * Null views are ignored. The field is looked up by name through reflection, and any failure
     * is caught and printed, such as a missing field in the Material library in use or no
     * BottomSheetBehavior being held.
     */
    private void setNestedScrollingChildRef(View view) {
        if (view == null) return;
        try {
            Field field = BottomSheetBehavior.class.getDeclaredField("nestedScrollingChildRef");
            if (!field.isAccessible()) {
                field.setAccessible(true);
            }
            // Stored as a WeakReference to match the field's type. findScrollingChild may return
            // null, in which case the reference holds null.
            field.set(getBehavior(), new WeakReference<View>(findScrollingChild(view)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Depth-first search. It returns the view itself if nested scrolling is enabled, otherwise the
     * first match among its children in index order, or null if there is none.
     */
    View findScrollingChild(View view) {
        if (ViewCompat.isNestedScrollingEnabled(view)) {
            return view;
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0, count = group.getChildCount(); i < count; i++) {
                View scrollingChild = findScrollingChild(group.getChildAt(i));
                if (scrollingChild != null) return scrollingChild;
            }
        }
        return null;
    }

    /**
     * Set in onStart for BottomSheetDialog windows; setNestedScrollingChildRef writes into this
     * object through reflection.
     */
    private BottomSheetBehavior<FrameLayout> mBottomSheetBehavior;
    private BottomPagerBehavior mBottomPagerBehavior;
    protected OnSaveClickListener mOnSaveClickListener;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
