/*
 * Member detail dialog that fills profile fields from the member passed to setInfo. setInfo must
 * be called before the view is created, because the fields are read without a null check. The
 * dialog then loads the member's recharge records asynchronously into a list adapter. The print
 * button opens a VipDeleteDialog as a child dialog. When that deletion succeeds, this dialog
 * forwards the event to its own save listener and closes as well.
 */
package com.beldetra.teacarp.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beldetra.teacarp.BaseApplication;
import com.beldetra.teacarp.base.BaseDialog;
import com.beldetra.teacarp.R;
import com.beldetra.teacarp.adapter.VipDetailAdapter;
import com.beldetra.teacarp.bean.VipBean;
import com.beldetra.teacarp.bean.VipDetailBean;
import com.beldetra.teacarp.http.HttpHelper;
import com.beldetra.teacarp.http.HttpUtils;
import com.beldetra.teacarp.utils.GsonUtils;

import java.util.ArrayList;
import java.util.List;

public class VipDetailDialog extends BaseDialog {

    private VipBean.DataBean.RowsBean mDataBean;
    private TextView tv_1;
    private TextView tv_2;
    private TextView tv_3;
    private TextView tv_4;
    private TextView tv_5;
    private TextView tv_6;
    private TextView tv_7;
    private TextView tv_8;
    private View tv_print;
    private RecyclerView recycler_view;
    /**
     * Backing list for the record adapter; each successful load replaces its whole contents.
     */
    private List<VipDetailBean.DataBean> mData;
    private VipDetailAdapter mAdapter;

    public VipDetailDialog() {

    }

    public void setInfo(VipBean.DataBean.RowsBean dataBean) {
        mDataBean = dataBean;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_vip_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tv_1 = view.findViewById(R.id.tv_1);
        tv_2 = view.findViewById(R.id.tv_2);
        tv_3 = view.findViewById(R.id.tv_3);
        tv_4 = view.findViewById(R.id.tv_4);
        tv_5 = view.findViewById(R.id.tv_5);
        tv_6 = view.findViewById(R.id.tv_6);
        tv_7 = view.findViewById(R.id.tv_7);
        tv_8 = view.findViewById(R.id.tv_8);
        tv_print = view.findViewById(R.id.tv_print);
        recycler_view = view.findViewById(R.id.recycler_view);
        view.findViewById(R.id.v_out).setOnClickListener(v -> {
            dismiss();
        });
        // Both title views are null-checked, so the layout may omit them.
        View title_back = view.findViewById(R.id.default_title_back);
        if (title_back != null) {
            title_back.setVisibility(View.VISIBLE);
            title_back.setOnClickListener(v -> {
                dismiss();
            });
        }
        TextView titleText = view.findViewById(R.id.default_title_text);
        if (titleText != null) {
            titleText.setText("会员详情");
        }
        tv_1.setText(mDataBean.name);
        tv_2.setText(mDataBean.registerTime == null ? "" : BaseApplication.getInstance().format(mDataBean.registerTime));
        tv_3.setText(mDataBean.phoneNumber);
        tv_4.setText(mDataBean.levelName);
        // Sex 1 shows the male label, any other non-null value shows the female label, and null
        // shows nothing.
        if (mDataBean.sex != null) {
            tv_5.setText(mDataBean.sex == 1 ? "男" : "女");
        } else {
            tv_5.setText("");
        }
        if (mDataBean.birth != null) {
            tv_6.setText(mDataBean.birth);
        } else {
            tv_6.setText("");
        }
        if (mDataBean.balance != null) {
            tv_7.setText(BaseApplication.getInstance().formatDoubleForOnly(mDataBean.balance));
        } else {
            tv_7.setText("");
        }
        if (mDataBean.integral != null) {
            tv_8.setText(String.valueOf(mDataBean.integral));
        } else {
            tv_8.setText("");
        }
        mData = new ArrayList<>();
        mAdapter = new VipDetailAdapter(getContext(), mData);
        recycler_view.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler_view.setAdapter(mAdapter);
        // The request is sent after the adapter is attached, so the callback can fill mData and
        // notify the adapter directly.
        getData();
        tv_print.setOnClickListener(v -> {
            VipDeleteDialog deleteDialog = new VipDeleteDialog();
            deleteDialog.setVipInfo(mDataBean);
            deleteDialog.show(getChildFragmentManager(), "VipDeleteDialog");
            // Fires only after the delete request returned 200, before VipDeleteDialog dismisses
            // itself; this dialog then notifies its own listener and closes.
            deleteDialog.setOnSaveClickListener((dialogFragment, data) -> {
                if (mOnSaveClickListener != null) {
                    mOnSaveClickListener.onClick(this, null);
                }
                dismiss();
            });
        });
    }

    @Override
    protected boolean isNeedAnim() {
        return false;
    }

    @Override
    protected float getDimAmount() {
        return 0;
    }

    /**
     * Errors are ignored and leave the list as it was. A response replaces the list only when it
     * parses, has code 200 and has non-null data.
     */
    private void getData() {
        HttpUtils.getInstance().toPOSTAsy(HttpHelper.RECHARGERECORD, HttpHelper.rechargeRecord(mDataBean.memberId), this, new HttpUtils.ResultCallback() {
            @Override
            public void onError(Exception e) {
            }

            @Override
            public void onResponse(String result) {
                VipDetailBean bean = GsonUtils.fromJson(result, VipDetailBean.class);
                if (bean != null && bean.responseCode == 200 && bean.data != null) {
                    mData.clear();
                    mData.addAll(bean.data);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }
}
