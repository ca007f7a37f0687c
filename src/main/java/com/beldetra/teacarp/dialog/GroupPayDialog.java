/*
 * Cash keypad for settling a table bill in one or more parts. setInfo stores the amount still owed
 * in waitPay, the order reference used for estimate printing, and the table whose detail supplies
 * earlier payments; it must run before the view is created. Keypad taps edit cashNum and its text
 * in tv_cash_pay, and each edit recomputes the change against waitPay. The pay key turns the
 * entered cash into a PayBean, lowers waitPay and calls reset to refresh the amount labels;
 * deleting a row reverses that. The finish button reaches mOnSaveClickListener only once waitPay
 * is zero.
 */
package com.beldetra.teacarp.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wc.utils.ToastUtils;
import com.wc.wemewprint.OrderManager;
import com.beldetra.teacarp.BaseApplication;
import com.beldetra.teacarp.base.BaseDialog;
import com.beldetra.teacarp.R;
import com.beldetra.teacarp.adapter.PayAdapter;
import com.beldetra.teacarp.bean.TabDetailBean;
import com.beldetra.teacarp.bean.TableBean;
import com.beldetra.teacarp.utils.OnContinuityClickListener;
import com.beldetra.teacarp.utils.PrintManager;

import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class GroupPayDialog extends BaseDialog implements PayAdapter.OnDeleteClickListener {
    /**
     * Amount still owed. Pay entries lower it and are clamped at zero, and deleted entries add
     * their amount back.
     */
    private double waitPay = 0;
    /**
     * Cash keyed in for the next entry, mirrored by the text of tv_cash_pay.
     */
    private double cashNum = 0;

    private TextView tv_wait_pay, tv_cash_pay, tv_change_pay, tv_tab_num, tv_sequence_num, tv_open_time, tv_pay_over, tv_payed, tv_wait, tv_all, tv_pay;
    private RecyclerView recycler_view;
    private List<PayBean> mData;
    private String mallPayOrder;
    private PayAdapter mAdapter;
    private TableBean.DataBean mTabInfo;
    private List<TextView> mOperationView;
    /**
     * While true, the next digit replaces the shown amount instead of being appended. It is set on
     * opening and by every reset.
     */
    private boolean isFirst = true;

    public void setInfo(String totalAmount, String mallPayOrder, TableBean.DataBean mTabInfo) {
        try {
            this.mTabInfo = mTabInfo;
            this.mallPayOrder = mallPayOrder;
            // If parsing fails, the exception is only printed. waitPay and cashNum keep their
            // previous values, while the table and order reference are already stored.
            this.waitPay = Double.parseDouble(totalAmount);
            this.cashNum = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_group_pay, container, false);
    }

    @Override
    protected boolean isNeedAnim() {
        return false;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tv_wait_pay = view.findViewById(R.id.tv_wait_pay);
        tv_cash_pay = view.findViewById(R.id.tv_cash_pay);
        tv_change_pay = view.findViewById(R.id.tv_change_pay);
        recycler_view = view.findViewById(R.id.recycler_view);
        tv_tab_num = view.findViewById(R.id.tv_tab_num);
        tv_sequence_num = view.findViewById(R.id.tv_sequence_num);
        tv_open_time = view.findViewById(R.id.tv_open_time);
        tv_pay_over = view.findViewById(R.id.tv_pay_over);
        tv_payed = view.findViewById(R.id.tv_payed);
        tv_wait = view.findViewById(R.id.tv_wait);
        tv_all = view.findViewById(R.id.tv_all);
        tv_wait_pay.setText("￥" + BaseApplication.getInstance().formatDouble(waitPay));
        tv_wait.setText("￥" + BaseApplication.getInstance().formatDouble(waitPay));
        tv_cash_pay.setText(BaseApplication.getInstance().formatDouble(cashNum));
        tv_change_pay.setText("￥0.00");
        tv_pay = view.findViewById(R.id.tv_pay);
        // Order matters: each button's index in this list is the case number that
        // OperationClickListener switches on. 0 to 9 are digits, 10 to 12 the 20, 50 and 100 quick
        // amounts, 13 the dot, 14 backspace and 15 pay.
        mOperationView = new ArrayList<>();
        mOperationView.add(view.findViewById(R.id.tv_0));
        mOperationView.add(view.findViewById(R.id.tv_1));
        mOperationView.add(view.findViewById(R.id.tv_2));
        mOperationView.add(view.findViewById(R.id.tv_3));
        mOperationView.add(view.findViewById(R.id.tv_4));
        mOperationView.add(view.findViewById(R.id.tv_5));
        mOperationView.add(view.findViewById(R.id.tv_6));
        mOperationView.add(view.findViewById(R.id.tv_7));
        mOperationView.add(view.findViewById(R.id.tv_8));
        mOperationView.add(view.findViewById(R.id.tv_9));
        mOperationView.add(view.findViewById(R.id.tv_20));
        mOperationView.add(view.findViewById(R.id.tv_50));
        mOperationView.add(view.findViewById(R.id.tv_100));
        mOperationView.add(view.findViewById(R.id.tv_dot));
        mOperationView.add(view.findViewById(R.id.tv_back));
        mOperationView.add(tv_pay);
        int i = 0;
        for (TextView textView : mOperationView) {
            textView.setOnClickListener(new OnContinuityClickListener(new OperationClickListener(i, textView)));
            i++;
        }
        // Taps on the root view close the dialog.
        view.setOnClickListener(v -> dismiss());
        view.findViewById(R.id.iv_back).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.tv_open).setOnClickListener(new OnContinuityClickListener(v -> OrderManager.getInstance().openDrawer()));
        view.findViewById(R.id.tv_print_estimate).setOnClickListener(new OnContinuityClickListener(v -> PrintManager.getInstance().print_estimate(mallPayOrder)));
        tv_pay_over.setOnClickListener(new OnContinuityClickListener(v -> {
            // Finishing is forwarded only once the bill is covered. While waitPay is above zero,
            // the tap does nothing.
            if (waitPay <= 0) {
                if (mOnSaveClickListener != null)
                    mOnSaveClickListener.onClick(this, v);
            }
        }));
        // Runs before mData exists and only fills labels, so it does not depend on the adapter.
        setTabInfo(mTabInfo);
        mData = new ArrayList<>();
        mAdapter = new PayAdapter(getContext(), mData);
        mAdapter.setOnDeleteClickListener(this);
        recycler_view = view.findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler_view.setAdapter(mAdapter);
    }

    /**
     * Fills in the table number, sequence number and open time, then shows the earlier paid amount
     * and the grand total, which is that amount plus waitPay. payMoney 20 with waitPay 80 shows 20
     * paid and 100 total. It returns early when no table was given.
     */
    private void setTabInfo(TableBean.DataBean dataBean) {
        if (mTabInfo == null)
            return;
        TabDetailBean.BookTableVO bookTableVO = dataBean.tabDetailBean.bookTableVO;
        if (bookTableVO != null) {
            tv_tab_num.setText(bookTableVO.tableNum);
            tv_sequence_num.setText(bookTableVO.sequenceNum);
            if (bookTableVO.fixedTime != null) {
                tv_open_time.setText(BaseApplication.getInstance().dateDiff(dataBean.fixedTime));
            } else {
                tv_open_time.setText("");
            }
        }
        if (dataBean.tabDetailBean.payMoney == null) {
            tv_payed.setText("￥0.00");
            tv_all.setText("￥" + BaseApplication.getInstance().formatDouble(waitPay));
        } else {
            tv_payed.setText("￥" + BaseApplication.getInstance().formatDouble(dataBean.tabDetailBean.payMoney));
            tv_all.setText("￥" + BaseApplication.getInstance().formatDouble(waitPay + dataBean.tabDetailBean.payMoney));
        }
    }

    private class OperationClickListener implements View.OnClickListener {
        private int mPosition;
        private TextView mTextView;
        /**
         * Cap for the entered cash. Any step that would pass it shows a toast and keeps the old
         * value.
         */
        private final int MAX_COUNT = 99999999;

        private OperationClickListener(int position, TextView textView) {
            mPosition = position;
            mTextView = textView;
        }

        @Override
        public void onClick(View v) {
            double oldNum;
            switch (mPosition) {
                case 0:
                    clickNum(0);
                    break;
                case 1:
                    clickNum(1);
                    break;
                case 2:
                    clickNum(2);
                    break;
                case 3:
                    clickNum(3);
                    break;
                case 4:
                    clickNum(4);
                    break;
                case 5:
                    clickNum(5);
                    break;
                case 6:
                    clickNum(6);
                    break;
                case 7:
                    clickNum(7);
                    break;
                case 8:
                    clickNum(8);
                    break;
                case 9:
                    clickNum(9);
                    break;
                case 10://20
                    isFirst = false;
                    oldNum = cashNum;
                    // Quick amounts add to the current cash rather than replacing it, rounded half
                    // up to two decimals. 12.5 followed by the 20 key gives 32.5, shown as "32.5".
                    cashNum = new BigDecimal(cashNum + 20).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                    if (cashNum > MAX_COUNT) {
                        cashNum = oldNum;
                        ToastUtils.showToast(getContext(), "金额将超出99999999，不可再加");
                        return;
                    }
                    tv_cash_pay.setText(String.valueOf(cashNum));
                    notifyDataSetChanged();
                    break;
                case 11://50
                    isFirst = false;
                    oldNum = cashNum;
                    cashNum = new BigDecimal(cashNum + 50).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                    if (cashNum > MAX_COUNT) {
                        cashNum = oldNum;
                        ToastUtils.showToast(getContext(), "金额将超出99999999，不可再加");
                        return;
                    }
                    tv_cash_pay.setText(String.valueOf(cashNum));
                    notifyDataSetChanged();
                    break;
                case 12://100
                    isFirst = false;
                    oldNum = cashNum;
                    cashNum = new BigDecimal(cashNum + 100).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                    if (cashNum > MAX_COUNT) {
                        cashNum = oldNum;
                        ToastUtils.showToast(getContext(), "金额将超出99999999，不可再加");
                        return;
                    }
                    tv_cash_pay.setText(String.valueOf(cashNum));
                    notifyDataSetChanged();
                    break;
                case 13://.
                    isFirst = false;
                    // Adds a dot only if the text has none. cashNum is not reparsed, since "5."
                    // and "5" hold the same value.
                    String old = tv_cash_pay.getText().toString().trim();
                    if (!old.contains(".")) {
                        old = old + ".";
                        tv_cash_pay.setText(old);
                        notifyDataSetChanged();
                    }
                    break;
                case 14://←
                    isFirst = false;
                    String text = tv_cash_pay.getText().toString().trim();
                    // Backspace drops the last character, a single character becomes "0", and the
                    // text is parsed back into cashNum. "12.5" becomes "12." with cashNum 12.0. If
                    // parsing fails, cashNum keeps its old value.
                    if (text.length() > 1) {
                        text = text.substring(0, text.length() - 1);
                        tv_cash_pay.setText(text);
                    } else if (text.length() == 1) {
                        tv_cash_pay.setText(String.valueOf(0));
                    }
                    try {
                        cashNum = Double.parseDouble(tv_cash_pay.getText().toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    notifyDataSetChanged();
                    break;
                case 15:
                    // Records the smaller of cash and amount owed, so overpaying never records
                    // more than the bill. With 100 owed, cash 150 records 100 and leaves 0 owed,
                    // and cash 60 records 60 and leaves 40. Zero cash or a settled bill makes the
                    // key do nothing.
                    if (cashNum > 0 && waitPay > 0) {
                        double pay;
                        if (cashNum > waitPay)
                            pay = waitPay;
                        else
                            pay = cashNum;
                        PayBean payBean = new PayBean();
                        payBean.mode = "人民币";
                        payBean.amount = pay;
                        mData.add(payBean);
                        mAdapter.notifyDataSetChanged();
                        // Cash is cleared before reset so the labels show 0 for the next entry.
                        cashNum = 0;
                        waitPay -= pay;
                        if (waitPay < 0)
                            waitPay = 0;
                        reset();
                    }
                    break;
            }
        }

        private void clickNum(int num) {
            String oldText = tv_cash_pay.getText().toString().trim();
            // A shown "0" is replaced by any non-zero digit and left as it is for 0, which keeps
            // leading zeros out.
            if ("0".equals(oldText)) {
                if (num > 0) {
                    cashNum = num;
                    tv_cash_pay.setText(String.valueOf(num));
                    notifyDataSetChanged();
                }
            } else {
                // The first digit after opening or a reset starts a fresh amount.
                if (isFirst) {
                    isFirst = false;
                    cashNum = num;
                    tv_cash_pay.setText(String.valueOf(num));
                    notifyDataSetChanged();
                } else {
                    // Stops input once two digits follow the dot. "12.3" accepts one more digit to
                    // become "12.34", and "12.34" ignores further digits.
                    int index = oldText.indexOf(".");
                    if (index > 0 && index < oldText.length() - 2)
                        return;
                    // MessageFormat here joins the old text and the single digit.
                    String newText = MessageFormat.format("{0}{1}", oldText, num);
                    try {
                        double newNum = Double.parseDouble(newText);
                        if (newNum > MAX_COUNT) {
                            ToastUtils.showToast(getContext(), "金额将超出99999999，不可再加");
                            return;
                        }
                        cashNum = newNum;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    tv_cash_pay.setText(newText);
                    notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Change is cash minus the amount owed, floored at zero. Cash 150 against 100 owed shows 50,
     * and cash 60 shows 0. Only the change label is updated.
     */
    private void notifyDataSetChanged() {
        double changeNum = cashNum - waitPay;
        if (changeNum < 0) changeNum = 0;
        tv_change_pay.setText("￥" + BaseApplication.getInstance().formatDouble(changeNum));
    }

    /**
     * Refreshes the labels after the entries change: the owed amounts, the cash field, and the
     * paid total, which is the table's earlier payMoney plus every recorded entry. It reads
     * mTabInfo.tabDetailBean, so setInfo must have been given a table. The finish and pay buttons
     * switch colors depending on whether anything is still owed.
     */
    private void reset() {
        isFirst = true;
        tv_wait_pay.setText("￥" + BaseApplication.getInstance().formatDouble(waitPay));
        tv_wait.setText("￥" + BaseApplication.getInstance().formatDouble(waitPay));
        tv_cash_pay.setText(BaseApplication.getInstance().formatDouble(cashNum));
        tv_change_pay.setText("￥0.00");
        double payed = 0;
        if (mTabInfo.tabDetailBean.payMoney != null)
            payed = mTabInfo.tabDetailBean.payMoney;
        for (PayBean payBean : mData) {
            payed += payBean.amount;
        }
        tv_payed.setText("￥" + BaseApplication.getInstance().formatDouble(payed));
        tv_cash_pay.setText(String.valueOf(cashNum));
        if (waitPay <= 0) {
            tv_pay_over.setBackgroundColor(Color.parseColor("#F3AD53"));
            tv_pay.setTextColor(Color.parseColor("#676767"));
        } else {
            tv_pay_over.setBackgroundColor(Color.parseColor("#666666"));
            tv_pay.setTextColor(Color.WHITE);
        }
    }

    /**
     * Undoing an entry puts its amount back into waitPay and discards any half-typed cash.
     * Deleting a 100 entry when 0 was owed makes 100 owed again, so finishing stops responding.
     */
    @Override
    public void onDeleteClick(PayBean bean) {
        isFirst = true;
        double pay = bean.amount;
        mData.remove(bean);
        mAdapter.notifyDataSetChanged();
        cashNum = 0;
        waitPay += pay;
        reset();
    }

    @Override
    protected float getDimAmount() {
        return 0f;
    }

    /**
     * One recorded payment row. Rows from the pay key use a fixed mode label and the amount
     * applied to the bill.
     */
    public static class PayBean {
        public String mode;
        public double amount;
    }
}
