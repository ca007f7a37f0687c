/*
 * Callback a dialog fires with itself and a view when a save is made.
 */
package com.beldetra.teacarp.base;

import android.view.View;

import androidx.fragment.app.DialogFragment;

public interface OnSaveClickListener {
    /**
     * 点击保存后的事件处理
     */
    void onClick(DialogFragment dialog, View obj);
}
