/*
 * Asks for a single text entry and hands the field to the save listener on confirm. Confirm is
 * refused with a toast while the field is empty, and cancel just closes. Both paths close through
 * the dismiss override, which first hides the soft keyboard.
 */
package com.beldetra.teacarp.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.wc.utils.ToastUtils;
import com.beldetra.teacarp.base.BaseDialog;
import com.beldetra.teacarp.R;

public class OutWineDialog extends BaseDialog {
    private EditText et_1;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_out_wine, container, false);
    }

    @Override
    protected boolean isNeedAnim() {
        return false;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            dismiss();
        });
        et_1 = view.findViewById(R.id.et_1);
        view.findViewById(R.id.tv_fix_table).setOnClickListener(v -> {
            if (TextUtils.isEmpty(et_1.getText())) {
                ToastUtils.showToast(getContext(), "请输入酒卡号或手机号");
                return;
            }
            // The listener receives the EditText itself and reads the entered text from it. The
            // dialog closes even without a listener.
            if (mOnSaveClickListener != null)
                mOnSaveClickListener.onClick(this, et_1);
            dismiss();
        });
    }

    /**
     * Hides the keyboard using the field's window token before closing. et_1 is assigned in
     * onViewCreated, so this expects the view to exist.
     */
    @Override
    public void dismiss() {
        InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(et_1.getWindowToken(), 0);
        super.dismiss();
    }

    @Override
    protected boolean isForcedNotCanBack() {
        return true;
    }
}
