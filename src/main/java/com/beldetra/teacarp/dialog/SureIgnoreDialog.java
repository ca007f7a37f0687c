/*
 * Inflates dialog_sure_ignore and wires its two buttons: tv_cancel dismisses the dialog itself,
 * while tv_next only forwards the click, with this dialog and the clicked view, to the save
 * listener that BaseDialog holds.
 */
package com.beldetra.teacarp.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.beldetra.teacarp.R;
import com.beldetra.teacarp.base.BaseDialog;

/**
 * Asks before a storage request is cancelled. Cancel closes it; confirm is passed to
 * mOnSaveClickListener, which closes it.
 */
public class SureIgnoreDialog extends BaseDialog {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_sure_ignore, container, false);
    }

    /**
     * Constant true for this dialog; BaseDialog reads this override.
     */
    @Override
    protected boolean isForcedNotCanBack() {
        return true;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        // With no save listener set, tv_next does nothing and the dialog stays open. The listener
        // receives this dialog so that it can dismiss it.
        view.findViewById(R.id.tv_next).setOnClickListener(v -> {
            if (mOnSaveClickListener != null) {
                mOnSaveClickListener.onClick(SureIgnoreDialog.this, v);
            }
        });
    }
}
