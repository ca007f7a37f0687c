/*
 * Collects a phone number, name, sex and, for stores that assign cards by hand, a card number,
 * then posts them with SaveWineManager's current cart as a drink storage request. Order context
 * comes from setInfo, and a SaveInfo, when given, prefills phone and name and replaces that
 * context at save time. A successful response is printed, passed to the save listener and followed
 * by a message refresh. Every dismissal clears the shared cart.
 */
package com.beldetra.teacarp.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.wc.utils.ToastUtils;
import com.beldetra.teacarp.BaseApplication;
import com.beldetra.teacarp.base.BaseDialog;
import com.beldetra.teacarp.R;
import com.beldetra.teacarp.bean.SaveWineBean;
import com.beldetra.teacarp.bean.SaveWineManager;
import com.beldetra.teacarp.http.HttpHelper;
import com.beldetra.teacarp.http.HttpUtils;
import com.beldetra.teacarp.utils.GsonUtils;
import com.beldetra.teacarp.utils.MessageManager;
import com.beldetra.teacarp.utils.OnContinuityClickListener;
import com.beldetra.teacarp.utils.PrintManager;
import com.beldetra.teacarp.widget.LoadingDialog;

public class SaveWineDialog extends BaseDialog {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_save_wine, container, false);
    }

    private EditText et_1;
    private EditText et_2;
    private EditText et_3;
    private TextView et_save_sex;

    /**
     * Starts at 1 and is sent as is; tapping ll_sex sets 0 from any other value and 1 from 0,
     * labelled 女 for 0 and 男 otherwise.
     */
    private int sex = 1;

    private String bookTable = "";
    private String orderId = "";
    /**
     * Defaults kept when setInfo is not called or passes null for a value.
     */
    private String channel = "ANDROID";

    private SaveWineManager.SaveInfo mSaveInfo;


    public void setInfo(String bookTable, String orderId, String channel, SaveWineManager.SaveInfo saveInfo) {
        if (bookTable != null)
            this.bookTable = bookTable;
        if (orderId != null)
            this.orderId = orderId;
        if (channel != null)
            this.channel = channel;
        this.mSaveInfo = saveInfo;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.tv_cancel).setOnClickListener(new OnContinuityClickListener(v -> dismiss()));
        view.findViewById(R.id.tv_fix_table).setOnClickListener(new OnContinuityClickListener(v -> save()));
        et_1 = view.findViewById(R.id.et_1);
        et_2 = view.findViewById(R.id.et_2);
        et_3 = view.findViewById(R.id.et_3);
        et_save_sex = view.findViewById(R.id.et_save_sex);
        view.findViewById(R.id.ll_sex).setOnClickListener(v -> {
            if (sex != 0) {
                sex = 0;
            } else if (sex != 1) {
                sex = 1;
            }
            et_save_sex.setText(sex == 0 ? "女" : "男");
        });

        // Shown under the same condition that makes the card number required in save.
        if (HttpHelper.sStoreInfo != null && !HttpHelper.sStoreInfo.isAutoCard) {
            view.findViewById(R.id.ll_card_num).setVisibility(View.VISIBLE);
        }
        if (mSaveInfo != null) {
            et_1.setText(mSaveInfo.phone);
            et_2.setText(mSaveInfo.name);
        }
    }

    private void save() {
        String phone = et_1.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast(BaseApplication.getInstance(), "请输入手机号");
            return;
        }
        // Read and sent even when not required, so it may be empty.
        String cardNum = et_3.getText().toString();
        if (HttpHelper.sStoreInfo != null && !HttpHelper.sStoreInfo.isAutoCard) {
            // 如果是手动分配酒卡
            if (TextUtils.isEmpty(cardNum)) {
                ToastUtils.showToast(BaseApplication.getInstance(), "请输入酒卡号");
                return;
            }
        }
        String name = et_2.getText().toString();

        // Copied without null checks, overriding whatever setInfo stored.
        if (mSaveInfo != null) {
            this.orderId = mSaveInfo.orderId;
            this.bookTable = mSaveInfo.bookTable;
            this.channel = mSaveInfo.channel;
        }

        LoadingDialog.showLoadingDialog(getContext());

        HttpUtils.getInstance().toPOSTAsy(HttpHelper.DRINKSTORAGE_SAVE, HttpHelper.drinkStorageSave(orderId, bookTable, phone, name, sex, channel, cardNum, SaveWineManager.getInstance().getCartShopping()), this, new HttpUtils.ResultCallback() {
            @Override
            public void onError(Exception e) {
                LoadingDialog.dismissLoadingDialog();
                ToastUtils.showToast(BaseApplication.getInstance(), "存酒失败，请稍后再试");
            }

            @Override
            public void onResponse(String response) {
                LoadingDialog.dismissLoadingDialog();
                SaveWineBean bean = GsonUtils.fromJson(response, SaveWineBean.class);
                if (bean != null) {
                    // On success the print runs, the listener gets a null second argument,
                    // messages refresh and the dialog closes.
                    if (bean.responseCode == 200 && bean.data != null) {
                        ToastUtils.showToast(getContext(), "存酒成功");
                        PrintManager.getInstance().print_wine(bean.data);
                        if (mOnSaveClickListener != null)
                            mOnSaveClickListener.onClick(SaveWineDialog.this, null);
                        MessageManager.getInstance().updateMessage();
                        dismiss();
                    } else {
                        ToastUtils.showToast(getContext(), bean.message);
                    }
                } else {
                    ToastUtils.showToast(BaseApplication.getInstance(), "存酒失败，请稍后再试");
                }
            }
        });

    }


    /**
     * Runs for cancel and after a successful save alike, so the cart never outlives the dialog.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        SaveWineManager.getInstance().clearCartShopp();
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
