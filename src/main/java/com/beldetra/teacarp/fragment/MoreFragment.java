/*
 * Offers three independent actions, wired in onViewCreated: opening the cash drawer through
 * OrderManager, confirming and then exiting the app, and showing EditPwdDialog to change the
 * password. The handlers share no state, and each acts only on its own click.
 */
package com.beldetra.teacarp.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.wc.wemewprint.OrderManager;
import com.wc.widget.dialog.IosDialog;
import com.beldetra.teacarp.BaseApplication;
import com.beldetra.teacarp.R;
import com.beldetra.teacarp.base.BaseFragment;
import com.beldetra.teacarp.dialog.EditPwdDialog;

public class MoreFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_more, container, false);
    }

    @SuppressLint("CheckResult")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.open_drawer).setOnClickListener(v -> {//开钱箱
            OrderManager.getInstance().openDrawer();
        });
        view.findViewById(R.id.fm_exit).setOnClickListener(v -> {//退出
            IosDialog iosDialog = new IosDialog.Builder(getContext())
                    .setTitle("提示")
                    .setMessage("是否确定退出？")
                    .setNegativeButton("取消", (dialog, which) -> {
                        dialog.dismiss();
                    })
                    .setPositiveButton("确定", (dialog, which) -> {
                        // Exit closes every activity tracked by BaseApplication before ending the
                        // process with System.exit.
                        dialog.dismiss();
                        BaseApplication.getInstance().clearAllActivity();
                        System.exit(0);
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }).build();
            // The dialog's window gets the immersive and hide-navigation flags before show, so the
            // navigation bar stays hidden while the confirmation is on screen.
            WindowManager.LayoutParams params = iosDialog.getWindow().getAttributes();
            params.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            iosDialog.getWindow().setAttributes(params);
            iosDialog.show();
        });
        view.findViewById(R.id.fm_edit_password).setOnClickListener(v -> {//打开修改密码的dialogfragment
            EditPwdDialog dialog = new EditPwdDialog();
            // Shown through the child fragment manager under a fixed tag, which ties the dialog to
            // this fragment.
            dialog.show(getChildFragmentManager(), "EditPwdDialog");
        });
    }
}
