/*
 * Shows an amount to pay and waits for a barcode typed or scanned into a focused field, then
 * closes. A BarcodeInputWatcher on that field reports each barcode. A non-empty one goes to the
 * OnScanListener with the flag from setFlag, is broadcast on RxBus under RXBUS_CODE_SCAN_SUCCESS,
 * and then the dialog dismisses itself. The amount is formatted only once, in onViewCreated, so
 * setMoney must come before the view is built. A one-second countdown closes the dialog after
 * about a minute, and dismiss resets it to 60.
 */
package com.beldetra.teacarp;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.beldetra.teacarp.base.BaseDialog;
import com.beldetra.teacarp.rxbus.RxBus;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayDialog extends BaseDialog {
    private EditText edit_text;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_pay, container, false);
    }

    /**
     * Opaque value handed back unchanged in onScanSuccess, so whoever opened the dialog gets it
     * back with the barcode.
     */
    private int mFlag;
    private OnScanListener mOnScanListener;
    private TextView tv_money;
    private double money;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        edit_text = view.findViewById(R.id.edit_text);
        BarcodeInputWatcher watcher = new BarcodeInputWatcher(edit_text);
        watcher.setOnBarcodeInputListener(new BarcodeInputWatcher.OnBarcodeInputListener() {
            @Override
            public void onBarcodeInput(String barcode) {
                // Empty reads are ignored and the dialog stays open.
                if (TextUtils.isEmpty(barcode)) {
                    return;
                }
                if (mOnScanListener != null) {
                    mOnScanListener.onScanSuccess(mFlag, barcode);
                }
                // The direct listener and any RxBus subscriber for this code both receive the same
                // barcode before the dialog closes.
                RxBus.getDefault().send(RxBusCode.RXBUS_CODE_SCAN_SUCCESS, barcode);
                dismiss();
            }
        });
        // Focus goes to the field at once so the first input lands where the watcher listens.
        edit_text.requestFocus();
        edit_text.requestFocusFromTouch();
        view.findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tv_money = view.findViewById(R.id.tv_money);
        // The "0.00" pattern always prints two decimals: 12.5 shows as "￥12.50" and 3 as "￥3.00".
        tv_money.setText("￥" + decimalFormat.format(money));
        tv_time = view.findViewById(R.id.tv_time);
        startTimer();
    }

    @Override
    protected boolean isForcedNotCanBack() {
        return true;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public void setOnScanListener(OnScanListener listener) {
        this.mOnScanListener = listener;
    }

    public interface OnScanListener {
        void onScanSuccess(int flag, String barCode);
    }

    /**
     * Matches only all-digit strings that start with 25 to 29 or 30 and are followed by 14 to 22
     * more digits, 16 to 24 characters in all. "25" plus 14 digits matches, while a string
     * starting "31" does not.
     */
    public static boolean checkAliAuthcode(String authCode) {
        Pattern pattern = Pattern.compile("^((2[5-9])|(30))\\d{14,22}$");
        Matcher matcher = pattern.matcher(authCode);
        return matcher.matches();
    }
    /**
     * Seconds left on screen. Only dismiss resets it to 60; stopTimer does not.
     */
    private int time = 60;
    private Disposable mTimer;
    private CompositeDisposable mCompositeDisposable;
    private TextView tv_time;

    @Override
    protected boolean isNeedAnim() {
        return false;
    }

    public void startTimer() {
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        // Stops a second call from running two countdowns. Clearing the container disposes the old
        // subscription, so a new one can be made.
        if (mTimer == null || mTimer.isDisposed()) {
            mTimer = Flowable.interval(0, 1L, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            // With no initial delay, the first tick shows "60s" and the next 60
                            // ticks show 59s down to 0s. The tick after that finds -1 and
                            // dismisses, about 61 seconds after the start.
                            if(time<=-1){
                                time=60;
                                dismiss();
                            }else {
                                tv_time.setText(MessageFormat.format("{0}s",time--));
                            }
                        }
                    });
            mCompositeDisposable.add(mTimer);
        }
    }

    public void stopTimer() {
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Nulling the container here means a later startTimer builds a fresh one instead of
        // reusing a cleared container; the next showing counts from 60 again.
        time = 60;
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
            mCompositeDisposable = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The countdown belongs to this view; a new view starts its own in onViewCreated.
        stopTimer();
    }

    public void setFlag(int flag) {
        this.mFlag = flag;
    }
}
