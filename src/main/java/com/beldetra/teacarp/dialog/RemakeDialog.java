/*
 * Edits the free-text remark of one table: the field opens with mTable.tmpRemake, and confirm
 * writes the text back into that same bean, tells the save listener and closes. setInfo must be
 * called before the view is created, since onViewCreated reads the table.
 */
package com.beldetra.teacarp.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.beldetra.teacarp.R;
import com.beldetra.teacarp.base.BaseDialog;
import com.beldetra.teacarp.bean.TableBean;

/**
 * 备注: the order remark of a table, kept in tmpRemake until confirmOrder sends it.
 */
public class RemakeDialog extends BaseDialog {
    private EditText et_1;
    private TableBean.DataBean mTable;

    public void setInfo(TableBean.DataBean table) {
        this.mTable = table;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_remake, container, false);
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
        // Prefills any remark kept from an earlier edit, so reopening the dialog shows it again.
        et_1.setText(mTable.tmpRemake);
        view.findViewById(R.id.tv_fix_table).setOnClickListener(v -> {
            // Written before the listener runs, so the listener already sees the new text on the
            // table.
            mTable.tmpRemake = et_1.getText().toString();
            // The listener receives this dialog and the EditText.
            if (mOnSaveClickListener != null)
                mOnSaveClickListener.onClick(this, et_1);
            dismiss();
        });
    }

    @Override
    public void dismiss() {
        cancelInputMethod();
        super.dismiss();
    }

    @Override
    protected boolean isForcedNotCanBack() {
        return true;
    }
}
