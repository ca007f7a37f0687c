/*
 * Shows the details of one payment order. initData calls getData, which posts the payOrderId extra
 * to the order-detail endpoint behind a loading dialog and parses the reply with GsonUtils. When
 * responseCode is 200 and data is present, it hands the data to setInfo, which fills the header
 * labels and inflates one row per item. A COMPLETE order also gets a return button: once its
 * ReturnFoodDialog reports success, the screen broadcasts RXBUS_CODE_ORDER_REFRESH through RxBus
 * and closes. The print button sends the order id to PrintManager.print_estimate.
 */
package com.beldetra.teacarp;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wc.utils.ToastUtils;
import com.wc.wemewprint.ChannelUtils;
import com.beldetra.teacarp.bean.CommodityBean;
import com.beldetra.teacarp.bean.OrderDetailBean;
import com.beldetra.teacarp.dialog.ReturnFoodDialog;
import com.beldetra.teacarp.http.HttpHelper;
import com.beldetra.teacarp.http.HttpUtils;
import com.beldetra.teacarp.rxbus.RxBus;
import com.beldetra.teacarp.utils.GsonUtils;
import com.beldetra.teacarp.utils.PrintManager;
import com.beldetra.teacarp.widget.LoadingDialog;

public class OrderDetailActivity extends BaseActivity {

    private TextView tv_1;
    private TextView tv_2;
    private TextView tv_3;
    private TextView tv_4;
    private TextView tv_5;
    private TextView tv_6;
    private TextView tv_7;
    private TextView tv_8;
    private TextView tv_9;
    private TextView tv_10;
    private TextView tv_11;
    private TextView tv_12;
    private TextView tv_return;
    private TextView tv_pay_money;
    private LinearLayout ll_content;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_order_detail;
    }

    @Override
    protected void initView() {
        tv_1 = findViewById(R.id.tv_1);
        tv_2 = findViewById(R.id.tv_2);
        tv_3 = findViewById(R.id.tv_3);
        tv_4 = findViewById(R.id.tv_4);
        tv_5 = findViewById(R.id.tv_5);
        tv_6 = findViewById(R.id.tv_6);
        tv_7 = findViewById(R.id.tv_7);
        tv_8 = findViewById(R.id.tv_8);
        tv_9 = findViewById(R.id.tv_9);
        tv_10 = findViewById(R.id.tv_10);
        tv_11 = findViewById(R.id.tv_11);
        tv_12 = findViewById(R.id.tv_12);
        tv_return = findViewById(R.id.tv_return);
        tv_pay_money = findViewById(R.id.tv_pay_money);
        ll_content = findViewById(R.id.ll_content);

        findViewById(R.id.v_out).setOnClickListener((v) -> finish());
    }

    @Override
    protected void initData() {
        backActivity();
        setTitleName("账单详情");

        getData();
    }

    /**
     * Each part of the reply is applied only when non-null, so a missing mallPayOrder, bookTable
     * or goods list leaves those views at their layout defaults. Without mallPayOrder, the print
     * and return buttons also stay unwired.
     */
    private void setInfo(OrderDetailBean.DataBean dataBean) {
        if (dataBean.mallPayOrder != null) {

            // The listener captures this order's id, so printing always targets the order this
            // screen loaded.
            findViewById(R.id.tv_print).setOnClickListener(v -> PrintManager.getInstance().print_estimate(dataBean.mallPayOrder.id));

            tv_1.setText(String.format("订单号：%s", dataBean.mallPayOrder.orderNumber));
            // Maps the server status code to a label, and unknown codes show an empty status. Only
            // COMPLETE reveals and wires the return button.
            switch (dataBean.mallPayOrder.orderStatus) {
                case "RECEIVED":
                    tv_6.setText(String.format("订单状态：%s", "待付款"));
                    break;
                case "COMPLETE":
                    tv_6.setText(String.format("订单状态：%s", "已完成"));
                    tv_return.setVisibility(View.VISIBLE);
                    tv_return.setOnClickListener((v) -> {
                        ReturnFoodDialog returnFoodDialog = new ReturnFoodDialog();
                        returnFoodDialog.setInfo(dataBean);
                        // When the dialog reports success, RXBUS_CODE_ORDER_REFRESH is sent with
                        // true so subscribers can reload, and then this detail screen closes
                        // because its data is now outdated.
                        returnFoodDialog.setOnFixTableListener(() -> {
                            RxBus.getDefault().send(RxBusCode.RXBUS_CODE_ORDER_REFRESH, true);
                            finish();
                        });
                        returnFoodDialog.show(getSupportFragmentManager(), "ReturnFoodDialog");
                    });
                    break;
                case "EXPIRE":
                    tv_6.setText(String.format("订单状态：%s", "作废"));
                    break;
                case "FULL_REFUND":
                    tv_6.setText(String.format("订单状态：%s", "全额退款"));
                    break;
                default:
                    tv_6.setText(String.format("订单状态：%s", ""));
                    break;
            }
            // A null value keeps the label with an empty time or name, or 0.00 for amounts.
            // Non-null values go through BaseApplication's format or formatDouble.
            tv_8.setText(dataBean.mallPayOrder.payTime == null ? "结账时间：" : String.format("结账时间：%s", BaseApplication.getInstance().format(dataBean.mallPayOrder.payTime)));
            tv_9.setText(dataBean.mallPayOrder.createUserName == null ? "创建人员：" : String.format("创建人员：%s", dataBean.mallPayOrder.createUserName));
            tv_10.setText(dataBean.mallPayOrder.actualPrice == null ? "订单实收金额：￥0.00" : String.format("订单实收金额：￥%s", BaseApplication.getInstance().formatDouble(dataBean.mallPayOrder.actualPrice)));

            // 支付金额
            tv_pay_money.setText(dataBean.mallPayOrder.payMoney == null ? "0.00" : BaseApplication.getInstance().formatDouble(dataBean.mallPayOrder.payMoney));
        }
        if (dataBean.bookTable != null) {
            tv_2.setText(String.format("台/牌号：%s", dataBean.bookTable.tableNum));
            tv_3.setText(String.format("渠道：%s", ChannelUtils.codeToName(dataBean.bookTable.bookChannel)));
            tv_4.setText(String.format("人数：%s", dataBean.bookTable.count));
            tv_7.setText(dataBean.bookTable.fixedTime == null ? "开台时间：" : String.format("开台时间：%s", BaseApplication.getInstance().format(dataBean.bookTable.fixedTime)));
            // Any sex value other than 1 is shown as female.
            tv_12.setText(dataBean.bookTable.sex == 1 ? "顾客性别：男" : "顾客性别：女");
        }
        if (dataBean.goodList != null && dataBean.goodList.size() > 0) {
            // Old rows are removed first, so a second call does not duplicate them. An empty or
            // null list skips this block and keeps any existing rows.
            ll_content.removeAllViews();
            for (CommodityBean.DataBean goodInfo : dataBean.goodList) {
                View itemView = View.inflate(this, R.layout.item_order_detail_item, null);
                TextView tv1 = itemView.findViewById(R.id.tv_1);
                TextView tv2 = itemView.findViewById(R.id.tv_2);
                TextView tv3 = itemView.findViewById(R.id.tv_3);
                TextView tv4 = itemView.findViewById(R.id.tv_4);
                tv1.setText(goodInfo.typeName);
                // REFUND is checked before GIVE, so a type containing both, such as REFUND_GIVE,
                // gets only the refund marker [退]. Both tests are substring matches, and a null
                // type shows the plain name.
                if (goodInfo.goodsType != null && goodInfo.goodsType.contains("REFUND")) {
                    tv2.setText(goodInfo.name + "[退]");
                } else if (goodInfo.goodsType != null && goodInfo.goodsType.contains("GIVE")) {
                    tv2.setText(goodInfo.name + "[赠]");
                } else {
                    tv2.setText(goodInfo.name);
                }
                tv3.setText(goodInfo.unitMeasurement);
                tv4.setText(goodInfo.totalDiscountedPrice == null ? "0.00" : BaseApplication.getInstance().formatDouble(goodInfo.totalDiscountedPrice));
                ll_content.addView(itemView);
            }
        }
    }

    private void getData() {
        LoadingDialog.showLoadingDialog(this);
        String id = getIntent().getStringExtra("payOrderId");
        // A missing payOrderId extra is passed on to payOrderDetail as null.
        HttpUtils.getInstance().toPOSTAsy(HttpHelper.PAYORDERDETAIL, HttpHelper.payOrderDetail(id), this, new HttpUtils.ResultCallback() {
            @Override
            public void onError(Exception e) {
                // Both callbacks dismiss the loading dialog first, so it closes whatever the
                // outcome.
                LoadingDialog.dismissLoadingDialog();
                ToastUtils.showToast(OrderDetailActivity.this, "数据获取失败，请稍后再试");
            }

            @Override
            public void onResponse(String response) {
                LoadingDialog.dismissLoadingDialog();
                OrderDetailBean orderDetailBean = GsonUtils.fromJson(response, OrderDetailBean.class);
                // A null parse result shows a generic failure toast. A reply that is not 200, or
                // that is 200 with null data, shows the server's message instead.
                if (orderDetailBean != null) {
                    if (orderDetailBean.responseCode == 200 && orderDetailBean.data != null) {
                        setInfo(orderDetailBean.data);
                    } else {
                        ToastUtils.showToast(OrderDetailActivity.this, orderDetailBean.message);
                    }
                } else {
                    ToastUtils.showToast(OrderDetailActivity.this, "数据获取失败，请稍后再试");
                }
            }
        });
    }
}
