package com.beldetra.teacarp.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.beldetra.teacarp.R;
import com.beldetra.teacarp.base.BaseDialog;

/**
 * Shows the store, tenant and device about to be activated. Cancel closes it; confirm is passed
 * to mOnSaveClickListener, which closes it.
 */
public class SureActiveDialog extends BaseDialog {
    private String content;
    private TextView tv_content;

    /**
     * May be called before the view exists; the text is then shown once it is created.
     */
    public void setContent(String content) {
        this.content = content;
        if (tv_content != null) {
            tv_content.setText(content);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_sure_active, container, false);
    }

    @Override
    protected boolean isForcedNotCanBack() {
        return true;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Kept so that later setContent calls update the shown text directly.
        tv_content = view.findViewById(R.id.tv_content);
        // Shows text set before the view existed. A null content shows an empty view.
        tv_content.setText(content);
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        // Confirm does not dismiss. With no listener set, the button does nothing and only cancel
        // closes the dialog.
        view.findViewById(R.id.tv_next).setOnClickListener(v -> {
            if (mOnSaveClickListener != null) {
                mOnSaveClickListener.onClick(SureActiveDialog.this, v);
            }
        });
    }
}
