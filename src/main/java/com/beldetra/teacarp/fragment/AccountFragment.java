/*
 * Shows a shift account summary: it loads paged settlement rows from the server, lists them, and
 * fills a summary panel from the first row of a page or from the row the user selects.
 * onViewCreated binds the views and sets this fragment as the adapter's selection listener, so
 * selections flow into setInfo. setInfo also sets the text of tv_bill, and its click handler reads
 * that text back to choose between reprinting a selected row and confirming then calling tiebill.
 * A successful tiebill prints the returned data and reloads page one through getData. Both
 * requests share the base activity's loading indicator, and mData is the list the adapter
 * displays.
 */
package com.beldetra.teacarp.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wc.utils.ToastUtils;
import com.wc.widget.dialog.IosDialog;
import com.beldetra.teacarp.BaseApplication;
import com.beldetra.teacarp.R;
import com.beldetra.teacarp.adapter.BillAdapter;
import com.beldetra.teacarp.base.BaseFragment;
import com.beldetra.teacarp.bean.BillDetailBean;
import com.beldetra.teacarp.bean.StringBean;
import com.beldetra.teacarp.http.HttpHelper;
import com.beldetra.teacarp.http.HttpUtils;
import com.beldetra.teacarp.utils.GsonUtils;
import com.beldetra.teacarp.utils.PrintManager;
import com.beldetra.teacarp.widget.HorizontalProgressView;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 账目汇总
 */
public class AccountFragment extends BaseFragment implements BillAdapter.OnSelectChangeListener {

    /**
     * Bound once in onViewCreated and rewritten on every setInfo call; the index suffixes match
     * the layout ids of the same name.
     */
    private TextView tv_1, tv_2, tv_3, tv_4, tv_4_1, tv_5, tv_6, tv_7, tv_8, tv_8_t, tv_9, tv_10, tv_11;
    private TextView tv_12_1, tv_12_2, tv_12_3, tv_13_1, tv_13_2, tv_13_3, tv_14_1, tv_14_2, tv_14_3, tv_15_1, tv_15_2, tv_15_3, tv_16_1, tv_16_2, tv_16_3;
    private TextView tv_bill;
    /**
     * Each bar gets a fixed color in onViewCreated; setHorizontalProgressView sets its fill to
     * that amount's share of the row's totalAmt.
     */
    private HorizontalProgressView hp_6, hp_7, hp_8, hp_8_t, hp_9, hp_10, hp_11;
    private BillAdapter mAdapter;
    /**
     * Mutated in place by getData, which clears and refills it before notifying the adapter; the
     * tv_bill handler scans it for a selected row with an id.
     */
    private List<BillDetailBean.DataBean.RowsBean> mData;
    /**
     * One-based page index sent with QUERYBILL; getData resets it to 1 unless loading more.
     */
    private int pageNumber = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_account, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tv_1 = view.findViewById(R.id.tv_1);
        tv_2 = view.findViewById(R.id.tv_2);
        tv_3 = view.findViewById(R.id.tv_3);
        tv_4 = view.findViewById(R.id.tv_4);
        tv_4_1 = view.findViewById(R.id.tv_4_1);
        tv_5 = view.findViewById(R.id.tv_5);
        tv_6 = view.findViewById(R.id.tv_6);
        hp_6 = view.findViewById(R.id.hp_6);
        tv_7 = view.findViewById(R.id.tv_7);
        hp_7 = view.findViewById(R.id.hp_7);
        tv_8 = view.findViewById(R.id.tv_8);
        hp_8 = view.findViewById(R.id.hp_8);
        tv_8_t = view.findViewById(R.id.tv_8_t);
        hp_8_t = view.findViewById(R.id.hp_8_t);
        tv_9 = view.findViewById(R.id.tv_9);
        hp_9 = view.findViewById(R.id.hp_9);
        tv_10 = view.findViewById(R.id.tv_10);
        hp_10 = view.findViewById(R.id.hp_10);
        tv_11 = view.findViewById(R.id.tv_11);
        hp_11 = view.findViewById(R.id.hp_11);
        tv_12_1 = view.findViewById(R.id.tv_12_1);
        tv_12_2 = view.findViewById(R.id.tv_12_2);
        tv_12_3 = view.findViewById(R.id.tv_12_3);
        tv_13_1 = view.findViewById(R.id.tv_13_1);
        tv_13_2 = view.findViewById(R.id.tv_13_2);
        tv_13_3 = view.findViewById(R.id.tv_13_3);
        tv_14_1 = view.findViewById(R.id.tv_14_1);
        tv_14_2 = view.findViewById(R.id.tv_14_2);
        tv_14_3 = view.findViewById(R.id.tv_14_3);
        tv_15_1 = view.findViewById(R.id.tv_15_1);
        tv_15_2 = view.findViewById(R.id.tv_15_2);
        tv_15_3 = view.findViewById(R.id.tv_15_3);
        tv_16_1 = view.findViewById(R.id.tv_16_1);
        tv_16_2 = view.findViewById(R.id.tv_16_2);
        tv_16_3 = view.findViewById(R.id.tv_16_3);
        tv_bill = view.findViewById(R.id.tv_bill);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        // The list exists before the adapter is built from it, so getData can fill it later and
        // only needs notifyDataSetChanged.
        mData = new ArrayList<>();
        mAdapter = new BillAdapter(getContext(), mData);
        // Row selections come back through onSelectChange, which redraws the summary for that row.
        mAdapter.setOnSelectChangeListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(mAdapter);

        hp_6.setColor(Color.parseColor("#FF4D4D"));
        hp_7.setColor(Color.parseColor("#00C8A5"));
        hp_8.setColor(Color.parseColor("#FFCD31"));
        hp_8_t.setColor(Color.parseColor("#EA28CD"));
        hp_9.setColor(Color.parseColor("#78DC58"));
        hp_10.setColor(Color.parseColor("#3D85EE"));
        hp_11.setColor(Color.parseColor("#FF8F00"));

        // The branch depends on the button text last written by setInfo: that label is set only
        // when the shown row has settleBill2PayType, and any other text means reprint.
        tv_bill.setOnClickListener(v -> {
            if (!TextUtils.equals("交班扎帐", tv_bill.getText())) {
                BillDetailBean.DataBean.RowsBean mSelectBean = null;
                // Takes the first row in list order flagged isSelect with a non-empty id; setInfo
                // sets that flag on each row it displays.
                for (BillDetailBean.DataBean.RowsBean bean : mData) {
                    if (bean.isSelect && !TextUtils.isEmpty(bean.id)) {
                        mSelectBean = bean;
                        break;
                    }
                }
                // With no such row the click does nothing and shows no message.
                if (mSelectBean == null) {
                    return;
                }
                PrintManager.getInstance().print_handover(mSelectBean.id, true);
            } else {
                // Only the positive button starts tiebill; the negative button just closes the
                // dialog.
                IosDialog dialog = new IosDialog.Builder(getContext())
                        .setTitle("提示")
                        .setMessage("是否确定交班扎帐？")
                        .setNegativeButton("取消", (iosDialog, which) -> iosDialog.dismiss())
                        .setPositiveButton("确定", (iosDialog, which) -> {
                            iosDialog.dismiss();
                            tiebill();
                        })
                        .build();
                // The window flags are applied before show(), so the dialog opens with the
                // navigation bar hidden in immersive mode.
                WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                lp.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE;
                dialog.getWindow().setAttributes(lp);
                dialog.show();
            }
        });
    }

    /**
     * Posts the signed parameters to TIEBILL under the loading indicator. Success requires a
     * parsed body, responseCode 200 and non-null data; a non-200 code shows the server message,
     * and a failed parse or network error shows a fixed failure toast.
     */
    private void tiebill() {
        getBaseActivity().showLoading();
        HttpUtils.getInstance().toPOSTAsy(HttpHelper.TIEBILL, HttpHelper.getSignParams().toString(), this, new HttpUtils.ResultCallback() {
            @Override
            public void onError(Exception e) {
                getBaseActivity().dismissLoading();
                ToastUtils.showToast(getContext(), "交班扎帐失败，请稍后再试");
            }

            @Override
            public void onResponse(String response) {
                getBaseActivity().dismissLoading();
                StringBean bean = GsonUtils.fromJson(response, StringBean.class);
                if (bean != null) {
                    if (bean.responseCode == 200 && bean.data != null) {
                        ToastUtils.showToast(getContext(), "交班扎帐成功");
                        // Prints from the server's returned data, not from a row in mData, before
                        // the list is reloaded.
                        PrintManager.getInstance().print_handover(bean.data);
                        // isRefresh true and isLoadMore false: resets to page one without showing a
                        // second loading indicator.
                        getData(true, false);
                    } else {
                        ToastUtils.showToast(getContext(), bean.message);
                    }
                } else {
                    ToastUtils.showToast(getContext(), "交班扎帐失败，请稍后再试");
                }
            }
        });
    }

    /**
     * Loads one page of settlement rows into mData. Example: a call with isLoadMore true after
     * page 1 asks for page 2, and a later plain call asks for page 1 again.
     */
    @Override
    public void getData(boolean isRefresh, boolean isLoadMore) {
        super.getData(isRefresh, isLoadMore);
        // A plain refresh always restarts at page one; only isLoadMore advances the page counter.
        if (!isLoadMore) {
            pageNumber = 1;
        } else {
            pageNumber += 1;
        }
        // The activity's loading indicator is shown only when both flags are false; onResponse and
        // onError always dismiss it.
        if (!isRefresh && !isLoadMore)
            getBaseActivity().showLoading();
        HttpUtils.getInstance().toPOSTAsy(HttpHelper.QUERYBILL, HttpHelper.queryBill(pageNumber), this, new HttpUtils.ResultCallback() {
            @Override
            public void onError(Exception e) {
                // A failed request leaves mData and the summary as they were, but pageNumber keeps
                // any increment made above.
                getBaseActivity().dismissLoading();
            }

            @Override
            public void onResponse(String response) {
                getBaseActivity().dismissLoading();
                BillDetailBean bean = GsonUtils.fromJson(response, BillDetailBean.class);
                // A response failing any of these four checks is dropped without a message.
                if (bean != null && bean.responseCode == 200 && bean.data != null && bean.data.rows != null) {
                    List<BillDetailBean.DataBean.RowsBean> list = bean.data.rows;
                    // An empty page clears the list below but keeps the summary from the previous
                    // row.
                    if (!list.isEmpty()) {
                        setInfo(list.get(0));
                    }
                    // The list is replaced, not appended, even when isLoadMore is true, so a later
                    // page replaces the earlier one on screen.
                    mData.clear();
                    mData.addAll(list);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Adapter callback; the chosen row replaces whatever the summary showed.
     */
    @Override
    public void onSelectChange(BillDetailBean.DataBean.RowsBean bean) {
        setInfo(bean);
    }

    /**
     * Fills every summary view from one row and marks it selected. totalAmt is parsed once as the
     * denominator for all bars; a null or unparsable value leaves it 0, and the bars then keep
     * their old ratios.
     */
    private void setInfo(BillDetailBean.DataBean.RowsBean bean) {
        double totalAmt = 0;
        try {
            totalAmt = Double.parseDouble(bean.totalAmt);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This flag is what the tv_bill reprint branch looks for.
        bean.isSelect = true;
        tv_1.setText(MessageFormat.format("当前第{0}次班次", bean.number));
        // Both times give a start-end range, only a start gives one time, and no start clears the
        // text even if an end exists.
        if (bean.startTime != null && bean.endTime != null) {
            tv_2.setText(String.format("%s - %s", BaseApplication.getInstance().format(bean.startTime), BaseApplication.getInstance().format(bean.endTime)));
        } else if (bean.startTime != null) {
            tv_2.setText(BaseApplication.getInstance().format(bean.startTime));
        } else {
            tv_2.setText("");
        }
        tv_3.setText("翻台0次");
        tv_4.setText(MessageFormat.format("实收总额￥{0}", bean.totalAmt));
        tv_4_1.setText(MessageFormat.format("营收总额￥{0}/{1}单", bean.totalExcludeRechargeAmt, bean.totalNum));
        // Only totalReamt, setMealAmt and fixedAmt get a "0.00" fallback when null; the other
        // amounts go straight into the format.
        tv_5.setText(String.format("非会员退款￥%s", bean.totalReamt == null ? "0.00" : bean.totalReamt));
        tv_6.setText(String.format("￥%s", bean.memberRechargeAmt));
        setHorizontalProgressView(hp_6, totalAmt, bean.memberRechargeAmt);
        tv_7.setText(String.format("￥%s", bean.foodAmt));
        setHorizontalProgressView(hp_7, totalAmt, bean.foodAmt);
        tv_8.setText(String.format("￥%s", bean.barAmt));
        setHorizontalProgressView(hp_8, totalAmt, bean.barAmt);
        tv_8_t.setText(String.format("￥%s", bean.setMealAmt == null ? "0.00" : bean.setMealAmt));
        setHorizontalProgressView(hp_8_t, totalAmt, bean.setMealAmt);
        tv_9.setText(String.format("￥%s/%s单", bean.fixedAmt != null ? bean.fixedAmt : "0.00", bean.fixedNum));
        setHorizontalProgressView(hp_9, totalAmt, bean.fixedAmt);
        tv_10.setText(String.format("￥%s/%s单", bean.scanAmt, bean.scanNum));
        setHorizontalProgressView(hp_10, totalAmt, bean.scanAmt);
        tv_11.setText(String.format("￥%s/%s单", bean.cashDeskAmt, bean.cashDeskNum));
        setHorizontalProgressView(hp_11, totalAmt, bean.cashDeskAmt);
        // A row with settleBill2PayType gets the confirm-and-close label and five payment-type
        // rows, each with amount, count, and refund amount over refund count.
        if (bean.settleBill2PayType != null) {
            tv_bill.setText("交班扎帐");
            tv_12_1.setText(String.format("￥%s", bean.settleBill2PayType.aliAmt));
            tv_12_2.setText(bean.settleBill2PayType.aliNum + "笔");
            tv_12_3.setText(MessageFormat.format("￥{0}/{1}笔", bean.settleBill2PayType.aliReamt, bean.settleBill2PayType.aliRenum));
            tv_13_1.setText(String.format("￥%s", bean.settleBill2PayType.cashAmt));
            tv_13_2.setText(bean.settleBill2PayType.cashNum + "笔");
            tv_13_3.setText(MessageFormat.format("￥{0}/{1}笔", bean.settleBill2PayType.cashReamt, bean.settleBill2PayType.cashRenum));
            tv_14_1.setText(String.format("￥%s", bean.settleBill2PayType.wxAmt));
            tv_14_2.setText(bean.settleBill2PayType.wxNum + "笔");
            tv_14_3.setText(MessageFormat.format("￥{0}/{1}笔", bean.settleBill2PayType.wxReamt, bean.settleBill2PayType.wxRenum));
            tv_15_1.setText(String.format("￥%s", bean.settleBill2PayType.chagoiMemberAmt));
            tv_15_2.setText(bean.settleBill2PayType.chagoiMemberNum + "笔");
            tv_15_3.setText(MessageFormat.format("￥{0}/{1}笔", bean.settleBill2PayType.chagoiMemberReamt, bean.settleBill2PayType.chagoiMemberRenum));
            tv_16_1.setText(String.format("￥%s", bean.settleBill2PayType.couponAmt));
            tv_16_2.setText(bean.settleBill2PayType.couponNum + "笔");
            tv_16_3.setText(MessageFormat.format("￥{0}/{1}笔", bean.settleBill2PayType.couponReamt, bean.settleBill2PayType.couponRenum));
        } else {
            // Without settleBill2PayType the button switches to reprint and all five rows show
            // zero amounts and counts.
            tv_bill.setText("补打印");
            tv_12_1.setText("￥0.00");
            tv_12_2.setText("0笔");
            tv_12_3.setText("￥0.00/0笔");
            tv_13_1.setText("￥0.00");
            tv_13_2.setText("0笔");
            tv_13_3.setText("￥0.00/0笔");
            tv_14_1.setText("￥0.00");
            tv_14_2.setText("0笔");
            tv_14_3.setText("￥0.00/0笔");
            tv_15_1.setText("￥0.00");
            tv_15_2.setText("0笔");
            tv_15_3.setText("￥0.00/0笔");
            tv_16_1.setText("￥0.00");
            tv_16_2.setText("0笔");
            tv_16_3.setText("￥0.00/0笔");
        }
    }

    /**
     * Sets the bar to value / totalAmt. Example: totalAmt 200 and value "50" give 0.25; an empty
     * or unparsable value gives 0. When totalAmt is not above 0, the bar is left unchanged, which
     * also avoids dividing by zero.
     */
    private void setHorizontalProgressView(HorizontalProgressView progressView, double totalAmt, String value) {
        if (totalAmt > 0) {
            double value_ = 0;
            if (!TextUtils.isEmpty(value)) {
                try {
                    value_ = Double.parseDouble(value);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            progressView.setRatio((float) (value_ / totalAmt));
        }
    }
}
