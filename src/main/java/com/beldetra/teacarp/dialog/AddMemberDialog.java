/*
 * Dialog form that collects a member's name, phone, sex and month/day birthday, then posts them
 * with HttpUtils. The picker callback writes the chosen date into the click fields and into tv_4,
 * and saveMember sends tv_4's text. A 200 response goes to mOnSaveClickListener. Any other outcome
 * leaves the dialog open and shows a toast.
 */
package com.beldetra.teacarp.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.wc.utils.ToastUtils;
import com.beldetra.teacarp.BaseApplication;
import com.beldetra.teacarp.base.BaseDialog;
import com.beldetra.teacarp.R;
import com.beldetra.teacarp.bean.ObjectBean;
import com.beldetra.teacarp.http.HttpHelper;
import com.beldetra.teacarp.http.HttpUtils;
import com.beldetra.teacarp.utils.GsonUtils;
import com.beldetra.teacarp.utils.OnContinuityClickListener;
import com.beldetra.teacarp.widget.LoadingDialog;

import java.util.Calendar;

/**
 * 会员管理
 */
public class AddMemberDialog extends BaseDialog {
    private EditText et_1;
    private EditText et_2;
    private RadioGroup radio_group;
    private TextView tv_4;

    /**
     * Value sent as sex. It starts at 1, the same value rb_1 sets, and changes only in the radio
     * listener, so an untouched group sends 1.
     */
    private int sex = 1;
    private int currentYear;
    private int currentMonth;
    private int currentDay;
    /**
     * Last chosen birthday with a 1-based month; it seeds the picker's initial selection, so
     * reopening the picker shows the previous pick.
     */
    private int clickYear;
    private int clickMonth;
    private int clickDay;
    private InputMethodManager mInputMethodManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_add_member, container, false);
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
        mInputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        view.findViewById(R.id.tv_cancel).setOnClickListener(new OnContinuityClickListener(v -> dismiss()));
        view.findViewById(R.id.tv_fix_table).setOnClickListener(new OnContinuityClickListener(v -> saveMember()));
        tv_4 = view.findViewById(R.id.tv_4);
        et_1 = view.findViewById(R.id.et_1);
        et_2 = view.findViewById(R.id.et_2);
        radio_group = view.findViewById(R.id.radio_group);
        Calendar calendar = Calendar.getInstance();
        currentYear = calendar.get(Calendar.YEAR);
        currentMonth = calendar.get(Calendar.MONTH) + 1;
        currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        clickYear = currentYear;
        clickMonth = currentMonth;
        // The default selection is twenty years before today, on the same month and day;
        // Calendar.MONTH is 0-based, hence the +1 above.
        clickYear = clickYear - 20;
        clickMonth = currentMonth;
        clickDay = currentDay;
        // Hides the keyboard first, then shows the picker inside the ll_select container of this
        // dialog's view.
        tv_4.setOnClickListener(new OnContinuityClickListener(v -> {
            cancelInputMethod();
            selectTime(view.findViewById(R.id.ll_select));
        }));
        radio_group.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.rb_0:
                    sex = 0;
                    cancelInputMethod();
                    break;
                case R.id.rb_1:
                    sex = 1;
                    cancelInputMethod();
                    break;
            }
        });
    }

    @Override
    public synchronized void cancelInputMethod() {
        if (et_1.isFocusable()) {
            mInputMethodManager.hideSoftInputFromWindow(et_1.getWindowToken(), 0);
        } else if (et_2.isFocusable()) {
            mInputMethodManager.hideSoftInputFromWindow(et_2.getWindowToken(), 0);
        }
    }

    private void selectTime(ViewGroup ll_select) {
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        // Calendar months are 0-based, so the stored months drop by one; the range runs from the
        // first of the current month eighty years back up to today.
        startDate.set(currentYear - 80, currentMonth - 1, 1);
        endDate.set(currentYear, currentMonth - 1, currentDay);
        selectedDate.set(clickYear, clickMonth - 1, clickDay);
        // On confirm, stores the picked date and shows it as zero-padded MM/DD, so month 3, day 7
        // becomes 03/07; the year is left out of the text.
        TimePickerBuilder builder = new TimePickerBuilder(getContext(), (date, v) -> {
            Calendar cl = Calendar.getInstance();
            cl.setTime(date);
            clickYear = cl.get(Calendar.YEAR);
            clickMonth = cl.get(Calendar.MONTH) + 1;
            clickDay = cl.get(Calendar.DAY_OF_MONTH);
            tv_4.setText(new StringBuilder()
                    .append(clickMonth < 10 ? ("0" + clickMonth) : (clickMonth)).append("/")
                    .append(clickDay < 10 ? ("0" + clickDay) : (clickDay)).toString());
        });
        // The flags follow the order year, month, day, hour, minute, second, as in setLabel, so
        // only the month and day wheels appear.
        builder.setType(new boolean[]{false, true, true, false, false, false});
        // isDialog(false) with setDecorView places the picker at the bottom of ll_select, and
        // tapping outside it does not cancel it.
        builder.setCancelText("取消").setSubmitText("确定").setTitleSize(16)
                .setTitleText("选择生日").setOutSideCancelable(false).isCyclic(true)
                .setTitleColor(Color.parseColor("#FFFFFF")).setSubmitColor(Color.parseColor("#FF007CFF"))
                .setCancelColor(Color.parseColor("#FFA1A1A1")).setTitleBgColor(Color.BLACK)
                .setBgColor(Color.BLACK).setTextColorCenter(Color.WHITE)
                .setItemVisibleCount(5).setDate(selectedDate)
                .setRangDate(startDate, endDate).setLabel("年", "月", "日", "时", "分", "秒")
                .isCenterLabel(false).isDialog(false).setDecorView(ll_select)
                .setGravity(Gravity.BOTTOM).build().show();
    }

    private void saveMember() {
        cancelInputMethod();
        String name = et_1.getText().toString();
        // Checks run in the order name, phone, phone format, birthday; the first failure shows a
        // toast and returns before any request is sent.
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showToast(getContext(), "请输入会员姓名");
            return;
        }
        String phone = et_2.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast(getContext(), "请输入手机号码");
            return;
        }
        // Only length under 11 and the leading digit are checked: 10 digits fails, while 11 or
        // more digits starting with 1 pass.
        if (phone.length() < 11 || !phone.startsWith("1")) {
            ToastUtils.showToast(getContext(), "请输入正确的手机号码");
            return;
        }
        // tv_4 stays empty until the picker callback fills it, so this requires a birthday pick.
        if (TextUtils.isEmpty(tv_4.getText())) {
            ToastUtils.showToast(getContext(), "请选择生日");
            return;
        }
        LoadingDialog.showLoadingDialog(getContext());
        // The birthday is sent as tv_4's MM/DD text rather than from the click fields, so no year
        // is sent.
        HttpUtils.getInstance().toPOSTAsy(HttpHelper.UPDATEMEMBERINFO, HttpHelper.updateMemberInfo(name, phone, sex, tv_4.getText().toString()), this, new HttpUtils.ResultCallback() {
            @Override
            public void onError(Exception e) {
                LoadingDialog.dismissLoadingDialog();
                ToastUtils.showToast(BaseApplication.getInstance(), "会员添加失败，请稍后再试");
            }

            @Override
            public void onResponse(String response) {
                LoadingDialog.dismissLoadingDialog();
                // A null parse result falls to the generic failure toast below; a parsed bean with
                // any code other than 200 shows the server's message.
                ObjectBean bean = GsonUtils.fromJson(response, ObjectBean.class);
                if (bean != null) {
                    if (bean.responseCode == 200) {
                        if (mOnSaveClickListener != null) {
                            // On success, passes this dialog and a null view to the listener; the
                            // dialog is not dismissed here.
                            mOnSaveClickListener.onClick(AddMemberDialog.this, null);
                        }
                    } else {
                        ToastUtils.showToast(getContext(), bean.message);
                    }
                } else {
                    ToastUtils.showToast(BaseApplication.getInstance(), "会员添加失败，请稍后再试");
                }
            }
        });
    }
}
