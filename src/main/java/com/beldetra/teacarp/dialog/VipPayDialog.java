/*
 * Runs a member top-up dialog: when its view is created it loads member info by phone, reads an
 * amount, and then either books a cash recharge or opens a scan-to-pay dialog. Both paths end in
 * pay(), which submits the recharge and, once the order is accepted, starts a three-second poll of
 * the order status through rechargeQuery(). Polling stops on a query error, on an unparseable
 * reply, or on status 2. Status 2 also notifies the save listener, shows a success toast and
 * dismisses. setVipInfo and setInfo must be called before the view is created, because getData
 * reads phone and the recharge calls read vipInfo.memberId.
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

import com.wc.utils.ToastUtils;
import com.wc.wemewprint.CipherUtils;
import com.beldetra.teacarp.BaseApplication;
import com.beldetra.teacarp.base.BaseDialog;
import com.beldetra.teacarp.PayDialog;
import com.beldetra.teacarp.R;
import com.beldetra.teacarp.bean.CashRechargeBean;
import com.beldetra.teacarp.bean.RechargeBean;
import com.beldetra.teacarp.bean.RechargeQueryBean;
import com.beldetra.teacarp.bean.RechargeResultBean;
import com.beldetra.teacarp.bean.TableBean;
import com.beldetra.teacarp.bean.VipBean;
import com.beldetra.teacarp.http.HttpHelper;
import com.beldetra.teacarp.http.HttpUtils;
import com.beldetra.teacarp.utils.GsonUtils;
import com.beldetra.teacarp.widget.LoadingDialog;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class VipPayDialog extends BaseDialog implements View.OnClickListener,PayDialog.OnScanListener{



    private int payMode = 1;

    /**
     * Amount due, parsed from setInfo's money string; cashNum is reset to 0 on each setInfo call.
     */
    private double waitPay = 0;
    private double cashNum = 0;
    private String phone;
    private VipBean.DataBean.RowsBean vipInfo;
    private TextView tv_6;
    private EditText et_1;
    private RadioGroup radio_group;
    private RechargeBean.DataBean mDataBean;
    private String mallPayOrder;
    private TableBean.DataBean  mTabInfo;

    /**
     * The polling subscription. It is kept so startTimer can tell whether a poll is still live,
     * and it is also held in mCompositeDisposable, whose clear() disposes it.
     */
    private Disposable mTimer;
    private CompositeDisposable mCompositeDisposable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_vip_pay, container,false);
    }

    public void setVipInfo(VipBean.DataBean.RowsBean vipInfo) {
        this.vipInfo = vipInfo;
    }
    /**
     * Takes phone from the table's booking record and parses money as a double. Any exception,
     * such as a non-numeric money string, is caught and printed, so fields assigned before the
     * failure keep their new values and the rest keep their old ones.
     */
    public void setInfo(String money,String mallPayOrder,TableBean.DataBean mTabInfo) {
        try {
            this.mTabInfo = mTabInfo;
            this.phone = mTabInfo.tabDetailBean.bookTableVO.customerTel;
            this.mallPayOrder = mallPayOrder;
            this.waitPay = Double.parseDouble(money);
            this.cashNum = 0;
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            dismiss();
        });
        view.findViewById(R.id.tv_fix_table).setOnClickListener(v -> {
            recharge();
        });
        tv_6 = view.findViewById(R.id.tv_6);
        et_1 = view.findViewById(R.id.et_1);
        radio_group = view.findViewById(R.id.radio_group);
        // Any checked id other than rb_0 maps to 1, so only rb_0 selects the cash path.
        radio_group.setOnCheckedChangeListener((group, checkedId) -> payMode = checkedId == R.id.rb_0 ? 0 : 1);
        getData();
    }

    @Override
    protected boolean isForcedNotCanBack() {
        return true;
    }

    @Override
    protected boolean isNeedAnim() {
        return false;
    }

    /**
     * Posts the phone number to the member info endpoint behind a loading dialog. Only a reply
     * with responseCode 200 and non-null data replaces mDataBean; other replies just close the
     * loading dialog.
     */
    private void getData() {

        LoadingDialog.showLoadingDialog(getContext());
        HttpUtils.getInstance().toPOSTAsy(
                HttpHelper.INFO,
                HttpHelper.getPhoneParams(phone),
                this,
                new HttpUtils.ResultCallback() {
                    @Override
                    public void onError(Exception e) {
                        LoadingDialog.dismissLoadingDialog();
                        ToastUtils.showToast(BaseApplication.getInstance(), "获取会员信息失败，请稍后再试");
                    }

                    @Override
                    public void onResponse(String response) {
                        LoadingDialog.dismissLoadingDialog();
                        RechargeBean bean = GsonUtils.fromJson(response, RechargeBean.class);
                        if (bean != null && bean.responseCode == 200 && bean.data != null) {
                            mDataBean = bean.data;
                        }
                    }
                });
    }


    /**
     * Validates the amount, then branches on payMode; blank or unparseable input stops here with a
     * toast.
     */
    private void recharge() {
        // Text that is no number, like "." or "-", is refused as an empty field is.
        if(TextUtils.isEmpty(et_1.getText())){
            ToastUtils.showToast(getContext(), "请输入充值金额");
            return;
        }
        try {
            Double.parseDouble(et_1.getText().toString());
        } catch (NumberFormatException e) {
            ToastUtils.showToast(getContext(), "请输入充值金额");
            return;
        }
        // payMode follows radio_group: rb_0 is cash, and rb_1 (the default, 1) is scan.
        switch (payMode){
            // 现金
            case 0:
                // Parsed again here, after the try above has already shown it parses; for example,
                // "50" gives 50.0.
                double money = Double.parseDouble(et_1.getText().toString());
                LoadingDialog.showLoadingDialog(getContext());
                // First step of a cash top-up: registers the order with pay type 11 and no auth
                // code or sign. On success the loading dialog stays up, because pay() and the poll
                // continue the flow.
                HttpUtils.getInstance().toPOSTAsy(
                        HttpHelper.MEMBER_CASHRECHARGE,
                        HttpHelper.memberRecharge(11,null,vipInfo.memberId,money,null),
                        this,
                        new HttpUtils.ResultCallback() {
                            @Override
                            public void onError(Exception e) {
                                LoadingDialog.dismissLoadingDialog();
                                ToastUtils.showToast(BaseApplication.getInstance(), "充值失败，请稍后再试");
                            }

                            @Override
                            public void onResponse(String response) {
                                CashRechargeBean bean = GsonUtils.fromJson(response, CashRechargeBean.class);
                                if (bean != null) {
                                    if (bean.responseCode == 200 && bean.data != null) {
                                        // Builds a payload of orderNum, money, the current millis
                                        // and a fixed version string, then passes its JSON text
                                        // with the server-returned bean.data.sign to
                                        // CipherUtils.encrypt; the result is the sign that pay()
                                        // sends. A put failure is only printed, so the payload may
                                        // lack the later keys.
                                        JSONObject jsonObject =  new JSONObject();
                                        try {
                                            jsonObject.put("orderNum", bean.data.orderNum);
                                            jsonObject.put("money", money);
                                            jsonObject.put("time", System.currentTimeMillis());
                                            jsonObject.put("version", "1.0.0");
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        String sign = CipherUtils.encrypt(bean.data.sign, jsonObject.toString());
                                        pay(money,null,11,sign);
                                    } else {
                                        LoadingDialog.dismissLoadingDialog();
                                        ToastUtils.showToast(getContext(), bean.message);
                                    }
                                } else {
                                    LoadingDialog.dismissLoadingDialog();
                                    ToastUtils.showToast(BaseApplication.getInstance(), "充值失败，请稍后再试");
                                }

                            }
                        });
                break;
            // 扫码
            case 1:
                showPayDialog();
                break;
        }

    }


    /**
     * Submits the recharge for vipInfo's member: cash calls arrive with type 11 and a sign, scans
     * with type 17 and the barcode. An accepted reply hands its orderNum to startTimer; errors and
     * rejected replies close the loading dialog and show a toast.
     */
    private void pay(double money,String authCode,int payType,String sign){

        LoadingDialog.showLoadingDialog(getContext());
        HttpUtils.getInstance().toPOSTAsy(
                HttpHelper.MEMBER_RECHARGE,
                HttpHelper.memberRecharge(payType,authCode,vipInfo.memberId,money,sign),
                this,
                new HttpUtils.ResultCallback() {
                    @Override
                    public void onError(Exception e) {
                        LoadingDialog.dismissLoadingDialog();
                        ToastUtils.showToast(BaseApplication.getInstance(), "充值失败，请稍后再试");
                    }

                    @Override
                    public void onResponse(String response) {
                        RechargeResultBean bean = GsonUtils.fromJson(response, RechargeResultBean.class);
                        if (bean != null) {
                            if (bean.responseCode == 200 && bean.data != null) {
                                startTimer(bean.data.orderNum);
                            } else {
                                LoadingDialog.dismissLoadingDialog();
                                ToastUtils.showToast(getContext(), bean.message);
                            }
                        } else {
                            LoadingDialog.dismissLoadingDialog();
                            ToastUtils.showToast(BaseApplication.getInstance(), "充值失败，请稍后再试");
                        }

                    }
                });
    }

    /**
     * One poll of the order's status, fired by the timer. Code 200 with status 2 is the only
     * success. Any other status, or a parsed non-200 reply, does nothing, so the timer keeps
     * polling and the loading dialog stays open.
     */
    private void rechargeQuery(String orderNum){
        HttpUtils.getInstance().toPOSTAsy(
                HttpHelper.QUERYMEMBERECHARGEQUERY,
                HttpHelper.memberRechargeQuery(orderNum),
                this,
                new HttpUtils.ResultCallback() {
                    @Override
                    public void onError(Exception e) {
                        LoadingDialog.dismissLoadingDialog();
                        stopTimer();
                        ToastUtils.showToast(BaseApplication.getInstance(), "充值失败，请稍后再试");
                    }

                    @Override
                    public void onResponse(String response) {
                        RechargeQueryBean bean = GsonUtils.fromJson(response, RechargeQueryBean.class);
                        if (bean != null) {
                            if (bean.responseCode == 200 && bean.data != null && bean.data.status == 2) {

                                LoadingDialog.dismissLoadingDialog();
                                stopTimer();
                                // Notifies the owner before dismiss(), passing null as the second
                                // argument.
                                if (mOnSaveClickListener != null) {
                                    mOnSaveClickListener.onClick(VipPayDialog.this, null);
                                }
                                ToastUtils.showToast(BaseApplication.getInstance(), "充值成功");

                                dismiss();

                            }
                        } else {
                            LoadingDialog.dismissLoadingDialog();
                            stopTimer();
                            ToastUtils.showToast(BaseApplication.getInstance(), "充值失败，请稍后再试");
                        }

                    }
                });
    }


    /**
     * Opens the scan-to-pay child dialog with the typed amount; this dialog receives the scan
     * result through onScanSuccess.
     */
    private void showPayDialog(){
        PayDialog payDialog = new PayDialog();
        payDialog.setMoney(Double.parseDouble(et_1.getText().toString()));
        payDialog.setOnScanListener(this);
        payDialog.show(getChildFragmentManager(),"PayDialog");
    }

    /**
     * Polls rechargeQuery every 3 seconds, starting after 3 seconds; ticks are emitted on an IO
     * thread and handled on the main thread. A second call while a timer is live is ignored, so
     * the poll keeps the first orderNum.
     */
    public void startTimer(String orderNum) {
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        if (mTimer == null || mTimer.isDisposed()) {
            mTimer = Flowable
                    .interval(3, 3, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            rechargeQuery(orderNum);
                        }
                    });
            mCompositeDisposable.add(mTimer);
        }
    }

    /**
     * Clearing disposes the timer but keeps the container, so mTimer.isDisposed() becomes true and
     * a later startTimer can begin a fresh poll.
     */
    public void stopTimer() {
        if( mCompositeDisposable != null ) {
            mCompositeDisposable.clear();
        }
    }

    /**
     * Stops polling on close and also drops the container; startTimer makes a new one if it is
     * called again.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if( mCompositeDisposable != null ) {
            mCompositeDisposable.clear();
            mCompositeDisposable = null;
        }


    }

    /**
     * Any clicked TextView, buttons included since they extend it, copies its text into the amount
     * field; other views are ignored.
     */
    @Override
    public void onClick(View v) {
           if(v instanceof TextView){
             et_1.setText(((TextView) v).getText());
           }
    }

    @Override
    public void onScanSuccess(int scanType, String barCode) {
        // Uses the amount field as it stands at scan time, with pay type 17 and the barcode as
        // auth code; no sign is sent on this path.
        pay(Double.parseDouble(et_1.getText().toString()),barCode,17,null);
    }
}
