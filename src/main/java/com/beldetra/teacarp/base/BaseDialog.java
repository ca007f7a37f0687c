/*
 * Base DialogFragment that builds a full-screen Dialog with a transparent background. Subclasses
 * choose animation, dimming and back-key behaviour by overriding small hook methods, which are
 * read while the dialog is built. show and dismiss catch and print any exception. dismiss uses the
 * call that tolerates state loss, so it can run after the host has saved its state. The listener
 * from setOnDismissListener is called from dismiss(), and the back-key path in onCreateDialog goes
 * through it too. mOnSaveClickListener is only stored here, for subclasses to call.
 */
package com.beldetra.teacarp.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.beldetra.teacarp.R;

public class BaseDialog extends DialogFragment {

    /**
     * Private and read only in dismiss(), so it fires only when dismissal goes through that
     * method.
     */
    private DialogInterface.OnDismissListener mOnDismissListener;
    /**
     * Protected so subclasses can call it.
     */
    protected OnSaveClickListener mOnSaveClickListener;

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
            // Any exception while showing is caught and printed below, so the caller sees no
            // failure and the dialog may simply not appear.
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        try {
            // Allowing state loss means a call after onSaveInstanceState does not throw, but the
            // dismissal is not kept in saved state.
            super.dismissAllowingStateLoss();
            if (mOnDismissListener != null) {
                // The listener gets whatever getDialog() returns at this point, which is null if
                // the dialog was never created.
                mOnDismissListener.onDismiss(getDialog());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing here; it exists to be overridden.
     */
    public void refresh() {

    }

    /**
     * 隐藏软键盘
     */
    public void cancelInputMethod() {
        // Returns without hiding anything if the fragment has no view.
        View view = getView();
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) view.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The style supplies the base theme; the window attributes below override its gravity,
        // size and animation.
        Dialog dialog = new Dialog(getActivity(), R.style.BottomFragmentDialog);
        final Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            // The left-to-right animation takes precedence. isNeedAnim is read only when it
            // returns false, and if both are false the style's own animation is kept.
            if (isNeedLeftToRightAnim()) {
                layoutParams.windowAnimations = R.style.LeftToRightAnimation;
            } else if (isNeedAnim()) {
                layoutParams.windowAnimations = R.style.BaseDialogAnimation;
            }
            window.setAttributes(layoutParams);
            // Dims the content behind at 0.4 on a 0-to-1 scale by default; subclasses can turn
            // dimming off or change the amount.
            if (isNeedBackground()) {
                window.setDimAmount(getDimAmount());
                window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
            // A transparent window background means only the content view's own drawing shows over
            // the dim.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // From API 21 the window draws behind a transparent status bar and lays content out
            // full screen. API 19 and 20 only get a translucent status bar, and older levels keep
            // the default.
            if (Build.VERSION.SDK_INT >= 21) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(Color.TRANSPARENT);
                int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                // A light status bar needs API 23.
                if (Build.VERSION.SDK_INT >= 23) {
                    flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                window.getDecorView().setSystemUiVisibility(flags);
            } else if (Build.VERSION.SDK_INT >= 19) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                // Only the key-up of Back is examined; other keys and the key-down return false
                // and keep default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    if (isForcedNotCanBack()) {
                        // Consuming the event keeps the dialog open when a subclass forbids
                        // leaving with Back.
                        return true;
                    } else {
                        // Goes through this class's dismiss so the dismiss listener fires; false
                        // is then returned, so default handling still runs.
                        dismiss();
                    }
                }
                return false;
            }
        });
        return dialog;
    }

    /**
     * These hooks are read in onCreateDialog, so overriding them only affects dialogs not yet
     * created.
     */
    protected float getDimAmount() {
        return 0.4f;
    }

    protected boolean isNeedBackground() {
        return true;
    }

    protected boolean isNeedAnim() {
        return true;
    }

    protected boolean isNeedLeftToRightAnim() {
        return false;
    }

    protected boolean isForcedNotCanBack() {
        return false;
    }

    public void setOnSaveClickListener(OnSaveClickListener onSaveClickListener) {
        mOnSaveClickListener = onSaveClickListener;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        mOnDismissListener = onDismissListener;
    }
}
