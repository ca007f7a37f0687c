package com.beldetra.teacarp.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.beldetra.teacarp.R;
import com.beldetra.teacarp.bean.VipBean;

/**
 * 编辑会员: the member form of AddMemberDialog prefilled from a list row, saved through the same
 * member call (UPDATEMEMBERINFO).
 */
public class EditUserDialog extends AddMemberDialog {
    /**
     * Must be set before the view is created; onViewCreated reads it without a null check.
     */
    private VipBean.DataBean.RowsBean vipInfo;

    public void setVipInfo(VipBean.DataBean.RowsBean vipInfo) {
        this.vipInfo = vipInfo;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_edit_user, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Runs first so the parent's radio listener is in place before the prefill checks a
        // button. A null sex or any value but 0 checks rb_1.
        super.onViewCreated(view, savedInstanceState);
        ((EditText) view.findViewById(R.id.et_1)).setText(vipInfo.name);
        ((EditText) view.findViewById(R.id.et_2)).setText(vipInfo.phoneNumber);
        ((TextView) view.findViewById(R.id.tv_4)).setText(vipInfo.birth);
        // Checking a button runs AddMemberDialog's listener, which sets the sex that is sent.
        ((RadioGroup) view.findViewById(R.id.radio_group)).check(
                vipInfo.sex != null && vipInfo.sex == 0 ? R.id.rb_0 : R.id.rb_1);
    }
}
