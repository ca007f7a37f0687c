/*
 * Shows one shared, static loading dialog holding a spinning RotateLoading view, and closes it on
 * request. Showing first dismisses any earlier dialog, so at most one instance is referenced at a
 * time.
 */
package com.beldetra.teacarp.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.victor.loading.rotate.RotateLoading;
import com.beldetra.teacarp.R;

public class LoadingDialog {

    private static Dialog sDialog;

    public static void showLoadingDialog(Context context) {
        if (context == null) {
            return;
        }
        dismissLoadingDialog();

        View layout = View.inflate(context, R.layout.loading_layout, null);
        RotateLoading rotateLoading = layout.findViewById(R.id.rotate_loading);
        rotateLoading.start();

        sDialog = new AlertDialog.Builder(context).setView(layout).create();
        WindowManager.LayoutParams attributes = sDialog.getWindow().getAttributes();
        // Hides the navigation bar while the dialog is up, and the immersive flag keeps it hidden
        // during interaction.
        attributes.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_IMMERSIVE;
        sDialog.getWindow().setAttributes(attributes);
        sDialog.show();
    }

    /**
     * 关闭加载框
     */
    public static void dismissLoadingDialog() {
        if (sDialog != null && sDialog.isShowing()) {
            try {
                sDialog.dismiss();
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
        sDialog = null;
    }
}
