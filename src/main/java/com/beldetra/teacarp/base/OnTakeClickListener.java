/*
 * Callback a dialog fires with itself, a view and three string arguments.
 */
package com.beldetra.teacarp.base;

import android.view.View;

import androidx.fragment.app.DialogFragment;

public interface OnTakeClickListener {
    /**
     * 点击后的事件处理
     */
    void onClick(DialogFragment dialog, View obj, String arg, String arg1, String arg2);
}
