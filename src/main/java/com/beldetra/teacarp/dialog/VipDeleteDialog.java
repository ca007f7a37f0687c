/*
 * Confirmation dialog that shows a member's name, registration time, phone, level, balance and
 * points. On confirm, it sends an asynchronous request keyed by the member's memberId. A loading
 * indicator is shown before the request and dismissed in both the error and response callbacks. On
 * response code 200, the inherited save listener is told first, then a success toast appears and
 * the dialog closes. Other codes show the server's message, and an unparsable body or a network
 * error shows a generic failure toast.
 */
package com.beldetra.teacarp.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wc.utils.ToastUtils;
import com.beldetra.teacarp.BaseApplication;
import com.beldetra.teacarp.base.BaseDialog;
import com.beldetra.teacarp.R;
import com.beldetra.teacarp.bean.CashRechargeBean;
import com.beldetra.teacarp.bean.VipBean;
import com.beldetra.teacarp.http.HttpHelper;
import com.beldetra.teacarp.http.HttpUtils;
import com.beldetra.teacarp.utils.GsonUtils;
import com.beldetra.teacarp.widget.LoadingDialog;

public class VipDeleteDialog extends BaseDialog {

    private VipBean.DataBean.RowsBean mDataBean;
    private TextView tv_1;
    private TextView tv_2;
    private TextView tv_3;
    private TextView tv_4;
    private TextView tv_5;
    private TextView tv_6;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_vip_delete, container, false);
    }

    /**
     * Must be set before the view is created; onViewCreated and deleteMember dereference it
     * directly.
     */
    public void setVipInfo(VipBean.DataBean.RowsBean dataBean) {
        mDataBean = dataBean;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            dismiss();
        });
        view.findViewById(R.id.tv_fix_table).setOnClickListener(v -> {
            deleteMember();
        });
        tv_1 = view.findViewById(R.id.tv_1);
        tv_2 = view.findViewById(R.id.tv_2);
        tv_3 = view.findViewById(R.id.tv_3);
        tv_4 = view.findViewById(R.id.tv_4);
        tv_5 = view.findViewById(R.id.tv_5);
        tv_6 = view.findViewById(R.id.tv_6);
        tv_1.setText(mDataBean.name);
        // A null registration time, balance or point count shows as empty text instead of being
        // formatted.
        tv_2.setText(mDataBean.registerTime == null ? "" : BaseApplication.getInstance().format(mDataBean.registerTime));
        tv_3.setText(mDataBean.phoneNumber);
        tv_4.setText(mDataBean.levelName);
        if (mDataBean.balance != null) {
            tv_5.setText(BaseApplication.getInstance().formatDoubleForOnly(mDataBean.balance));
        } else {
            tv_5.setText("");
        }
        if (mDataBean.integral != null) {
            tv_6.setText(String.valueOf(mDataBean.integral));
        } else {
            tv_6.setText("");
        }
    }

    private void deleteMember() {
        LoadingDialog.showLoadingDialog(getContext());
        // The dialog stays open with the loading indicator until one of the two callbacks runs.
        HttpUtils.getInstance().toPOSTAsy(HttpHelper.DELETE, HttpHelper.rechargeRecord(mDataBean.memberId), this, new HttpUtils.ResultCallback() {
            @Override
            public void onError(Exception e) {
                LoadingDialog.dismissLoadingDialog();
                ToastUtils.showToast(BaseApplication.getInstance(), "销卡失败，请稍后再试");
            }

            @Override
            public void onResponse(String result) {
                LoadingDialog.dismissLoadingDialog();
                CashRechargeBean bean = GsonUtils.fromJson(result, CashRechargeBean.class);
                if (bean != null) {
                    if (bean.responseCode == 200) {
                        if (mOnSaveClickListener != null) {
                            // The listener gets null data, so callers only learn that the deletion
                            // succeeded.
                            mOnSaveClickListener.onClick(VipDeleteDialog.this, null);
                        }
                        ToastUtils.showToast(BaseApplication.getInstance(), "销卡成功");
                        dismiss();
                    } else {
                        // A non-200 code leaves the dialog open, so the user can confirm again or
                        // cancel.
                        ToastUtils.showToast(getContext(), bean.message);
                    }
                } else {
                    ToastUtils.showToast(BaseApplication.getInstance(), "销卡失败，请稍后再试");
                }
            }
        });
    }

    @Override
    protected boolean isNeedAnim() {
        return false;
    }

    @Override
    protected boolean isForcedNotCanBack() {
        return true;
    }
}
