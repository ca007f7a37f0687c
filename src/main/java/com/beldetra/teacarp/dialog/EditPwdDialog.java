/*
 * Asks for the old password, the new one and a repeat of it, checks them on the device, then posts
 * the change for the id in HttpHelper.sUserInfo.user. Any failed check shows a toast and sends
 * nothing. The dialog closes only when the server answers with responseCode 200; a network error
 * or unreadable reply shows a generic failure toast and leaves it open for another try. The
 * loading dialog opened before the post is closed first in both callbacks.
 */
package com.beldetra.teacarp.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.wc.utils.ToastUtils;
import com.beldetra.teacarp.BaseApplication;
import com.beldetra.teacarp.R;
import com.beldetra.teacarp.base.BaseDialog;
import com.beldetra.teacarp.bean.ObjectBean;
import com.beldetra.teacarp.http.HttpHelper;
import com.beldetra.teacarp.http.HttpUtils;
import com.beldetra.teacarp.utils.GsonUtils;
import com.beldetra.teacarp.utils.OnContinuityClickListener;
import com.beldetra.teacarp.widget.LoadingDialog;

/**
 * 修改密码: old password, new password and the new one again, posted for the logged-in user.
 */
public class EditPwdDialog extends BaseDialog {
    private EditText et_1;
    private EditText et_2;
    private EditText et_3;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_edit_pwd, container, false);
    }

    @Override
    protected boolean isForcedNotCanBack() {
        return true;
    }

    @Override
    protected boolean isNeedAnim() {
        return false;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        et_1 = view.findViewById(R.id.et_1);
        et_2 = view.findViewById(R.id.et_2);
        et_3 = view.findViewById(R.id.et_3);
        view.findViewById(R.id.tv_cancel).setOnClickListener(new OnContinuityClickListener(v -> dismiss()));
        view.findViewById(R.id.tv_fix_table).setOnClickListener(new OnContinuityClickListener(v -> changePwd()));
    }

    private void changePwd() {
        // Runs before the checks, so it happens even when a check fails.
        cancelInputMethod();
        // The checks stop at the first failure, in this order: empty old password, empty new
        // password, then a mismatch.
        String oldPwd = et_1.getText().toString();
        if (TextUtils.isEmpty(oldPwd)) {
            ToastUtils.showToast(getContext(), "请输入原密码");
            return;
        }
        String newPwd = et_2.getText().toString();
        if (TextUtils.isEmpty(newPwd)) {
            ToastUtils.showToast(getContext(), "请输入新密码");
            return;
        }
        // Only equality is checked: new 1234 with repeat 1234 passes, 1234 with 12345 fails.
        if (!TextUtils.equals(newPwd, et_3.getText().toString())) {
            ToastUtils.showToast(getContext(), "两次输入的新密码不一致");
            return;
        }
        LoadingDialog.showLoadingDialog(getContext());
        // Reads sUserInfo.user.id at the moment of the post, so a logged-in user must be set
        // before confirm is pressed.
        HttpUtils.getInstance().toPOSTAsy(HttpHelper.ACCOUNT_CHANGEPWD, HttpHelper.accountChangepwd(HttpHelper.sUserInfo.user.id, oldPwd, newPwd), this, new HttpUtils.ResultCallback() {
            @Override
            public void onError(Exception e) {
                LoadingDialog.dismissLoadingDialog();
                ToastUtils.showToast(BaseApplication.getInstance(), "修改密码失败，请稍后再试");
            }

            @Override
            public void onResponse(String response) {
                LoadingDialog.dismissLoadingDialog();
                ObjectBean bean = GsonUtils.fromJson(response, ObjectBean.class);
                // A null result from GsonUtils is handled like a network error.
                if (bean != null) {
                    if (bean.responseCode == 200) {
                        ToastUtils.showToast(BaseApplication.getInstance(), "修改密码成功");
                        dismiss();
                    } else {
                        // For any code other than 200 the server's message is shown and the dialog
                        // stays open.
                        ToastUtils.showToast(getContext(), bean.message);
                    }
                } else {
                    ToastUtils.showToast(BaseApplication.getInstance(), "修改密码失败，请稍后再试");
                }
            }
        });
    }
}
