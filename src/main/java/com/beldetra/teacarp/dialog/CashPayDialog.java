/*
 * Runs a cash-payment keypad dialog: the caller passes the amount due through setInfo, and the
 * dialog shows it as both the amount due and the prefilled amount tendered. Sixteen keypad views
 * edit the tendered amount, and each key's action is chosen by its index in mOperationView. Every
 * key handler keeps the cashNum field in step with the tv_cash_pay text, then calls
 * notifyDataSetChanged to redraw the change. setInfo may run before or after the views exist: it
 * always stores the values, and onViewCreated renders whatever was stored. The pay key reaches
 * mOnSaveClickListener only once the tendered amount covers the amount due.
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
import com.beldetra.teacarp.utils.OnContinuityClickListener;

import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class CashPayDialog extends BaseDialog {

    private TextView tv_wait_pay;
    private TextView tv_cash_pay;
    private TextView tv_change_pay;
    /**
     * Order matters: index 0-9 are digits, 10-12 add 20, 50 and 100, 13 is the decimal point, 14
     * is backspace and 15 is pay.
     */
    private List<TextView> mOperationView;

    /**
     * waitPay is the amount due; cashNum is the amount tendered, parsed back from or written to
     * tv_cash_pay by each key.
     */
    private double waitPay = 0;
    private double cashNum = 0;

    /**
     * Stays true until the first key press, so the first digit replaces the prefilled amount
     * instead of being appended to it; e.g. with 35.5 prefilled, pressing 5 gives 5, not 35.55.
     */
    private boolean isFirst = true;

    public void setInfo(String amount) {
        try {
            // If parsing fails, the exception is thrown before any assignment, so both amounts
            // keep their previous values.
            waitPay = Double.parseDouble(amount);
            cashNum = waitPay;
            // The views are null until onViewCreated runs; onViewCreated then renders the stored
            // values itself.
            if (tv_wait_pay != null) {
                tv_wait_pay.setText("￥" + BaseApplication.getInstance().formatDouble(waitPay));
                tv_cash_pay.setText(BaseApplication.getInstance().formatDouble(cashNum));
                tv_change_pay.setText("￥0.00");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean isNeedAnim() {
        return false;
    }

    @Override
    protected float getDimAmount() {
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_cash_pay, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tv_wait_pay = view.findViewById(R.id.tv_wait_pay);
        tv_cash_pay = view.findViewById(R.id.tv_cash_pay);
        tv_change_pay = view.findViewById(R.id.tv_change_pay);
        tv_wait_pay.setText("￥" + BaseApplication.getInstance().formatDouble(waitPay));
        tv_cash_pay.setText(BaseApplication.getInstance().formatDouble(cashNum));
        tv_change_pay.setText("￥0.00");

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
        mOperationView.add(view.findViewById(R.id.tv_pay));

        int i = 0;
        for (TextView textView : mOperationView) {
            // The position i passed here is what the listener's switch dispatches on, so it must
            // follow the list order above.
            textView.setOnClickListener(new OnContinuityClickListener(new OperationClickListener(i, textView)));
            i++;
        }

        // Tapping the root view outside the keys closes the dialog.
        view.setOnClickListener(v -> dismiss());
    }

    private void notifyDataSetChanged() {
        // Change is floored at zero; e.g. due 35 and tendered 50 shows 15, while tendered 20 shows
        // 0.
        double change = cashNum - waitPay;
        if (change < 0) {
            change = 0;
        }
        tv_change_pay.setText("￥" + BaseApplication.getInstance().formatDouble(change));
    }

    private class OperationClickListener implements View.OnClickListener {

        /**
         * Upper limit for the tendered amount; both the quick-add keys and digit entry check
         * against it.
         */
        private final int MAX_COUNT = 99999999;

        private int mPosition;
        private TextView mTextView;

        private OperationClickListener(int position, TextView tv) {
            mPosition = position;
            mTextView = tv;
        }

        @Override
        public void onClick(View view) {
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
                case 10:
                    isFirst = false;
                    double oldNum = cashNum;
                    // The sum is rounded half-up to two decimals through BigDecimal; oldNum
                    // restores the amount if the limit is passed. The text is written with
                    // String.valueOf, so 12.3 + 20 shows as 32.3, unformatted.
                    cashNum = new BigDecimal(cashNum += 20).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                    if (cashNum > MAX_COUNT) {
                        cashNum = oldNum;
                        ToastUtils.showToast(getContext(), "金额将超出99999999，不可再加");
                        return;
                    }
                    tv_cash_pay.setText(String.valueOf(cashNum));
                    notifyDataSetChanged();
                    break;
                case 11:
                    isFirst = false;
                    oldNum = cashNum;
                    cashNum = new BigDecimal(cashNum += 50).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                    if (cashNum > MAX_COUNT) {
                        cashNum = oldNum;
                        ToastUtils.showToast(getContext(), "金额将超出99999999，不可再加");
                        return;
                    }
                    tv_cash_pay.setText(String.valueOf(cashNum));
                    notifyDataSetChanged();
                    break;
                case 12:
                    isFirst = false;
                    oldNum = cashNum;
                    cashNum = new BigDecimal(cashNum += 100).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                    if (cashNum > MAX_COUNT) {
                        cashNum = oldNum;
                        ToastUtils.showToast(getContext(), "金额将超出99999999，不可再加");
                        return;
                    }
                    tv_cash_pay.setText(String.valueOf(cashNum));
                    notifyDataSetChanged();
                    break;
                case 13:
                    isFirst = false;
                    // A point is appended only if none is present; "12" becomes "12.". cashNum is
                    // left as it is because "12." has the same value.
                    String amount = tv_cash_pay.getText().toString().trim();
                    if (!amount.contains(".")) {
                        amount += ".";
                        tv_cash_pay.setText(amount);
                        notifyDataSetChanged();
                    }
                    break;
                case 14:
                    isFirst = false;
                    // Backspace drops the last character, and a single remaining character becomes
                    // "0". The text is then re-parsed, e.g. "12.5" becomes "12." and 12.0. If the
                    // text is empty, it is left unchanged and the previous cashNum is kept.
                    amount = tv_cash_pay.getText().toString().trim();
                    if (amount.length() > 1) {
                        amount = amount.substring(0, amount.length() - 1);
                        tv_cash_pay.setText(amount);
                    } else if (amount.length() == 1) {
                        amount = 0 + "";
                        tv_cash_pay.setText(amount);
                    }

                    try {
                        cashNum = Double.parseDouble(tv_cash_pay.getText().toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    notifyDataSetChanged();
                    break;
                case 15:
                    // Pay fires only when the tendered amount is at least the amount due.
                    if (waitPay <= cashNum && mOnSaveClickListener != null) {
                        mOnSaveClickListener.onClick(CashPayDialog.this, view);
                    }
                    break;
            }
        }

        private void clickNum(int num) {
            String amount = tv_cash_pay.getText().toString().trim();

            // While the text is "0", a non-zero digit replaces it and a 0 press does nothing;
            // isFirst is not cleared on this path.
            if ("0".equals(amount)) {
                if (num > 0) {
                    cashNum = num;
                    amount = num + "";
                    tv_cash_pay.setText(amount);
                    notifyDataSetChanged();
                }
            } else {
                if (isFirst) {
                    isFirst = false;
                    cashNum = num;
                    tv_cash_pay.setText(String.valueOf(num));
                    notifyDataSetChanged();
                } else {
                    int pointIndex = amount.indexOf(".");
                    // Allows at most two decimals: for "12.34" the point at index 2 is below
                    // 5-2=3, so the digit is rejected; for "12.3" it is not, so "12.33" is
                    // accepted.
                    if (pointIndex > 0 && pointIndex < amount.length() - 2) {
                        return;
                    }
                    amount = MessageFormat.format("{0}{1}", amount, num);

                    try {
                        double dbNum = Double.parseDouble(amount);
                        // E.g. "9999999" plus 9 gives 99999999, which is allowed; any further
                        // digit exceeds the limit and is refused.
                        if (dbNum > MAX_COUNT) {
                            ToastUtils.showToast(getContext(), "金额将超出99999999，不可再加");
                            return;
                        }
                        cashNum = dbNum;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    tv_cash_pay.setText(amount);
                    notifyDataSetChanged();
                }
            }
        }
    }
}
