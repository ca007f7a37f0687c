/*
 * Collects the booking details of one table (customer and contact names with phones, sex, guest
 * count, address, remark) and posts them through HttpHelper.fixTable to BOOKTABLE_FIXTABLE. The
 * caller sets the table with setInfo, the optional title and, for an edit, the table's booking
 * with setIsEdit, all before the view is created, because onViewCreated reads them once to build
 * the title and prefill the fields. On a 200 reply the listener's onSuccess runs, then the dialog
 * closes; any other outcome keeps it open with a toast.
 */
package com.beldetra.teacarp.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.wc.utils.ToastUtils;
import com.beldetra.teacarp.BaseApplication;
import com.beldetra.teacarp.R;
import com.beldetra.teacarp.base.BaseDialog;
import com.beldetra.teacarp.bean.ObjectBean;
import com.beldetra.teacarp.bean.TabDetailBean;
import com.beldetra.teacarp.bean.TableBean;
import com.beldetra.teacarp.http.HttpHelper;
import com.beldetra.teacarp.http.HttpUtils;
import com.beldetra.teacarp.utils.GsonUtils;
import com.beldetra.teacarp.utils.OnContinuityClickListener;
import com.beldetra.teacarp.widget.LoadingDialog;

/**
 * 开台 / 修改桌台: the booking form of one table. Confirm posts it to BOOKTABLE_FIXTABLE; in edit
 * mode the booking id is sent so the open booking is changed.
 */
public class FixTableDialog extends BaseDialog {
    /**
     * Used only in the default title.
     */
    private String tableNum;
    /**
     * Sent as the booking's table in both modes.
     */
    private String tableId;
    /**
     * When non-empty it replaces the built title.
     */
    private String title;
    /**
     * Null when opening a free table; the open booking when editing.
     */
    private TabDetailBean.BookTableVO mBookTableVO;
    private OnFixTableListener mOnFixTableListener;

    private EditText et_1;
    private EditText et_2;
    private EditText et_3;
    private EditText et_4;
    private EditText et_5;
    private EditText et_6;
    private EditText et_7;
    private RadioGroup radio_group;
    /**
     * 1 is 男 and 0 is 女, as rb_1 and rb_0 set it.
     */
    private int sex = 1;

    public void setInfo(String tableNum, String tableId) {
        this.tableNum = tableNum;
        this.tableId = tableId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * If table.tabDetailBean is null, mBookTableVO keeps its earlier value, which is null unless
     * it was set before.
     */
    public void setIsEdit(TableBean.DataBean table) {
        if (table.tabDetailBean != null) {
            mBookTableVO = table.tabDetailBean.bookTableVO;
        }
    }

    public void setOnFixTableListener(OnFixTableListener listener) {
        mOnFixTableListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_fix_table, container, false);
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
        TextView tv_title = view.findViewById(R.id.tv_title);
        et_1 = view.findViewById(R.id.et_1);
        et_2 = view.findViewById(R.id.et_2);
        et_3 = view.findViewById(R.id.et_3);
        et_4 = view.findViewById(R.id.et_4);
        et_5 = view.findViewById(R.id.et_5);
        et_6 = view.findViewById(R.id.et_6);
        et_7 = view.findViewById(R.id.et_7);
        radio_group = view.findViewById(R.id.radio_group);
        if (!TextUtils.isEmpty(title)) {
            tv_title.setText(title);
        } else {
            // For example, tableNum A3 gives 开台 A3 for a new booking and 修改桌台 A3 when editing.
            tv_title.setText((mBookTableVO != null ? "修改桌台 " : "开台 ") + tableNum);
        }
        if (mBookTableVO != null) {
            et_1.setText(mBookTableVO.customerName);
            et_2.setText(mBookTableVO.customerTel);
            et_3.setText(mBookTableVO.clientName);
            et_4.setText(mBookTableVO.clientTel);
            // The count is shown as text so fixTable can parse it back.
            et_5.setText(String.valueOf(mBookTableVO.count));
            et_6.setText(mBookTableVO.address);
            et_7.setText(mBookTableVO.remark);
            // The booking's sex replaces the default 1 before the radio group is checked.
            sex = mBookTableVO.sex;
        }
        // Any value other than 0 checks rb_1. The check runs before the listener below is
        // attached, so it never reaches the switch; sex already holds the right value.
        radio_group.check(sex == 0 ? R.id.rb_0 : R.id.rb_1);
        // Keeps sex in step with the chosen button, so fixTable reads the field directly.
        radio_group.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.rb_0:
                    sex = 0;
                    break;
                case R.id.rb_1:
                    sex = 1;
                    break;
            }
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(new OnContinuityClickListener(v -> dismiss()));
        view.findViewById(R.id.tv_fix_table).setOnClickListener(new OnContinuityClickListener(v -> fixTable()));
    }

    /**
     * Only the guest count is required; every other field is sent as typed, empty strings
     * included.
     */
    private void fixTable() {
        cancelInputMethod();
        if (TextUtils.isEmpty(et_5.getText())) {
            ToastUtils.showToast(getContext(), "请输入就餐人数");
            return;
        }
        // For example, 4 typed gives count 4.
        int count = Integer.parseInt(et_5.getText().toString());
        LoadingDialog.showLoadingDialog(getContext());
        // The booking id is null for a new booking and the open booking's id in edit mode; that is
        // the only difference between the two requests.
        HttpUtils.getInstance().toPOSTAsy(HttpHelper.BOOKTABLE_FIXTABLE, HttpHelper.fixTable(mBookTableVO != null ? mBookTableVO.id : null, tableId,
                et_1.getText().toString(), et_2.getText().toString(), et_3.getText().toString(), et_4.getText().toString(),
                sex, count, et_6.getText().toString(), et_7.getText().toString()), this, new HttpUtils.ResultCallback() {
            @Override
            public void onError(Exception e) {
                LoadingDialog.dismissLoadingDialog();
                ToastUtils.showToast(BaseApplication.getInstance(), "开台失败，请稍后再试");
            }

            @Override
            public void onResponse(String response) {
                LoadingDialog.dismissLoadingDialog();
                ObjectBean bean = GsonUtils.fromJson(response, ObjectBean.class);
                if (bean != null) {
                    if (bean.responseCode == 200) {
                        if (mOnFixTableListener != null) {
                            mOnFixTableListener.onSuccess();
                        }
                        dismiss();
                    } else {
                        ToastUtils.showToast(getContext(), bean.message);
                    }
                } else {
                    ToastUtils.showToast(BaseApplication.getInstance(), "开台失败，请稍后再试");
                }
            }
        });
    }

    /**
     * Signals a finished action with no data; PackFoodDialog uses the same type for its confirm.
     */
    public interface OnFixTableListener {
        void onSuccess();
    }
}
