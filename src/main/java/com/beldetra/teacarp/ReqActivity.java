/*
 * Activates this device with the server by one of two routes. Typing a code and pressing Go or
 * Enter runs reqDevice, which looks the code up and shows the store, merchant and device names for
 * confirmation. On confirmation, sureActive sends the same code; success stores the activation
 * data in preferences and HttpHelper.sReqInfo and opens LoginActivity. Tapping tv_req instead
 * starts a polling loop in which sendBindCash asks every five seconds whether a binding exists for
 * a fresh identifier. Once device info comes back, it is stored with the user's store, the device
 * is registered and MainActivity opens, while any failure stops the loop and resets the controls.
 */
package com.beldetra.teacarp;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.victor.loading.rotate.RotateLoading;
import com.wc.utils.ToastUtils;
import com.wc.wemewprint.http.HttpHelper;
import com.beldetra.teacarp.base.OnSaveClickListener;
import com.beldetra.teacarp.bean.BindBean;
import com.beldetra.teacarp.bean.ReqBean;
import com.beldetra.teacarp.bean.StrBean;
import com.beldetra.teacarp.dialog.SureActiveDialog;
import com.beldetra.teacarp.http.HttpUtils;
import com.beldetra.teacarp.utils.GsonUtils;
import com.beldetra.teacarp.utils.SharedPreferencesUtils;
import com.beldetra.teacarp.widget.LoadingDialog;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class ReqActivity extends BaseActivity{

    private EditText et_req;
    private TextView tv_req;
    private RotateLoading mLoading;
    private View ll_loading;


    @Override protected int getLayoutResID() {
        return R.layout.activity_req;
    }

    @Override protected void initView() {
        et_req = findViewById(R.id.et_req);
        tv_req = findViewById(R.id.tv_req);
        ll_loading = findViewById(R.id.ll_loading);
        mLoading = findViewById(R.id.rotate_loading);
        // Opens the privacy statement in an in-app web page, passing its title and address as
        // extras.
        findViewById(R.id.tv_service).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ReqActivity.this, WebActivity.class);
                intent.putExtra("title", "信通服务隐私保护声明");
                intent.putExtra("url", "http://vendor.example/static/policy.html");
                startActivity(intent);
            }
        });
    }

    @Override protected void initData() {
        et_req.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // Either the keyboard's Go action or a hardware Enter submits; any other action
                // returns false so default handling goes on.
                if (actionId == EditorInfo.IME_ACTION_GO || (event != null
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // A hardware Enter reports its press and its release; only the press submits.
                    if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
                        return true;
                    }
                    // An empty field only shows a hint toast, and true is still returned so the
                    // key is consumed.
                    if (TextUtils.isEmpty(et_req.getText().toString())){
                        ToastUtils.showToast(ReqActivity.this,"请输入激活码");
                        return true;
                    }
                    reqDevice(et_req.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
        tv_req.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // tv_req works as a start/cancel toggle whose state is isStart, set by startTimer
                // and stopTimer. The spinner is shown and started together with polling and hidden
                // with it.
                if (isStart) {
                    ll_loading.setVisibility(View.INVISIBLE);
                    mLoading.stop();
                    stopTimer();
                } else {
                    ll_loading.setVisibility(View.VISIBLE);
                    mLoading.start();
                    startTimer();
                }
            }
        });
        et_req.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // In debug builds, typing the debug passphrase opens the path settings screen
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (HttpHelper.isDebug && TextUtils.equals(s.toString(),"debug_2018")){
                    startActivity(new Intent(ReqActivity.this,PathActivity.class));
                }
            }

            @Override public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * True while polling is meant to run; it also decides what the next tv_req tap does.
     */
    private boolean isStart;
    /**
     * Identifier sent with every poll. It is rebuilt on each startTimer, so every request in one
     * run carries the same value.
     */
    private String randomOnlyNum;
    private CompositeDisposable mCompositeDisposable;
    private Disposable mTimer;

    public void startTimer() {
        isStart=true;
        tv_req.setText("取消激活");
        // Current milliseconds followed by a fixed suffix: a clock reading of 1234 gives "1234"
        // plus the suffix, so runs started in different milliseconds send different identifiers.
        randomOnlyNum = System.currentTimeMillis()+"BF8DB286";
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        if (mTimer == null || mTimer.isDisposed()) {
            // Zero initial delay means the first poll goes out immediately, then one every 5
            // seconds. Results are delivered on the main thread so the callbacks can touch views.
            mTimer = Flowable.interval(0, 5L, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            sendBindCash();
                        }
                    });
            mCompositeDisposable.add(mTimer);
        }
    }

    /**
     * Clearing disposes mTimer, so the next startTimer creates a fresh subscription. The container
     * itself is kept for reuse.
     */
    public void stopTimer() {
        isStart=false;
        tv_req.setText("激活");
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
        }
    }


    /**
     * Each tick posts on its own without waiting for the previous reply, so replies can still
     * arrive after stopTimer has run.
     */
    private void sendBindCash() {
        HttpUtils.getInstance().toPOSTAsy(com.beldetra.teacarp.http.HttpHelper.SENDBINDCASHIERCYC,
                com.beldetra.teacarp.http.HttpHelper.sendBindCashiercyc(randomOnlyNum), this, new HttpUtils.ResultCallback() {
                    // A network error ends the loop, shows tv_req again and hides the spinner.
                    @Override public void onError(Exception e) {
                        ToastUtils.showToast(BaseApplication.getInstance(), "绑定失败，请稍后再试");
                        tv_req.setVisibility(View.VISIBLE);
                        ll_loading.setVisibility(View.INVISIBLE);
                        mLoading.stop();
                        stopTimer();
                    }

                    @Override public void onResponse(String response) {
                        BindBean bindBean = GsonUtils.fromJson(response, BindBean.class);
                        // An unparseable response stops polling the same way as an error, but
                        // without a toast.
                        if (bindBean==null){
                            tv_req.setVisibility(View.VISIBLE);
                            ll_loading.setVisibility(View.INVISIBLE);
                            mLoading.stop();
                            stopTimer();
                            return;
                        }
                        if (bindBean.responseCode == 200 && bindBean.data != null) {
                            // A 200 response with data but no info means no binding yet. Nothing
                            // changes and the next tick polls again.
                            if (bindBean.data.info != null) {
                                ReqBean.DataBean info = new ReqBean.DataBean();
                                info.device=bindBean.data.info;
                                // The record joins the returned device with the store of the user
                                // already held in HttpHelper.sUserInfo, so that field must be set
                                // before a poll succeeds.
                                info.store= com.beldetra.teacarp.http.HttpHelper.sUserInfo.store;
                                // Saved to preferences for later launches and to the static field
                                // for this process, before the device is registered and the main
                                // screen opens.
                                SharedPreferencesUtils.getInstance().setReqInfo(GsonUtils.toJson(info));
                                com.beldetra.teacarp.http.HttpHelper.sReqInfo = info;
                                BaseApplication.getInstance().registerDevice();
                                ReqActivity.this.jumpActivity(MainActivity.class);
                                // Finishing leads to onDestroy, which clears the polling loop.
                                ReqActivity.this.finish();
                            }
                        } else {
                            // Any non-200 code or missing data shows the server's message, or a
                            // generic one if it is empty, and stops polling.
                            if (!TextUtils.isEmpty(bindBean.message)) {
                                ToastUtils.showToast(BaseApplication.getInstance(), bindBean.message);
                            } else {
                                ToastUtils.showToast(BaseApplication.getInstance(), "出现未知错误,请稍后再试");
                            }
                            tv_req.setVisibility(View.VISIBLE);
                            ll_loading.setVisibility(View.INVISIBLE);
                            mLoading.stop();
                            stopTimer();
                        }

                    }
                });
    }

    /**
     * Looks up the activation code. A loading dialog covers the request and is closed first in
     * both callbacks.
     */
    private void reqDevice(final String cdKey) {
        LoadingDialog.showLoadingDialog(this);
        HttpUtils.getInstance()
                .toPOSTAsy(com.beldetra.teacarp.http.HttpHelper.DEVICE_REQACTIVE, com.beldetra.teacarp.http.HttpHelper.reqActive(cdKey),
                        this, new HttpUtils.ResultCallback() {
                            @Override public void onError(Exception e) {
                                LoadingDialog.dismissLoadingDialog();
                                ToastUtils.showToast(BaseApplication.getInstance(), "激活失败，请稍后再试");
                            }

                            @Override public void onResponse(String response) {
                                LoadingDialog.dismissLoadingDialog();
                                final ReqBean bean = GsonUtils.fromJson(response, ReqBean.class);
                                // A null parse result shows nothing further; the loading dialog is
                                // already gone.
                                if (bean != null) {
                                    if (bean.responseCode == 200
                                            && bean.data != null) {
                                        // Only type 2 may proceed: type 1 gives the warning toast
                                        // and type 2 opens the confirmation. A response with no
                                        // device also opens it, with empty brackets for the device
                                        // name.
                                        if (bean.data.device != null
                                                && bean.data.device.deviceType!=2){
                                            ToastUtils.showToast(BaseApplication.getInstance(), "需要安卓设备激活码才能激活!");
                                        }else {
                                            SureActiveDialog activeDialog = new SureActiveDialog();
                                            // Builds three "label：[value]" lines. A missing store
                                            // or tenant leaves its brackets empty, while a null
                                            // name inside a present object appends "null".
                                            StringBuilder builder = new StringBuilder();
                                            builder.append("门店：[");
                                            if (bean.data.store != null) {
                                                builder.append(bean.data.store.storeName);
                                            }
                                            builder.append("]");
                                            builder.append("\n");
                                            builder.append("商户名称：[");
                                            if (bean.data.tenant != null) {
                                                builder.append(bean.data.tenant.name);
                                            }
                                            builder.append("]");
                                            builder.append("\n");
                                            builder.append("设备名称：[");
                                            if (bean.data.device != null) {
                                                builder.append(bean.data.device.deviceName);
                                            }
                                            builder.append("]");
                                            activeDialog.setContent(builder.toString());
                                            activeDialog.show(getSupportFragmentManager(), "SureActiveDialog");
                                            // Confirming closes the dialog and passes the same
                                            // code and the looked-up data to sureActive, which
                                            // stores the data only if the server confirms.
                                            activeDialog.setOnSaveClickListener(
                                                    new OnSaveClickListener() {
                                                        @Override
                                                        public void onClick(DialogFragment dialog,
                                                                            View v) {
                                                            dialog.dismiss();
                                                            sureActive(cdKey, bean.data);
                                                        }
                                                    });
                                        }
                                    } else {
                                        if (!TextUtils.isEmpty(bean.message)) {
                                            ToastUtils.showToast(BaseApplication.getInstance(), bean.message);
                                        } else {
                                            ToastUtils.showToast(BaseApplication.getInstance(), "出现未知错误,请稍后再试");
                                        }
                                    }
                                }
                            }
                        });
    }

    /**
     * Posts the code through HttpHelper.reqActive to the confirmation endpoint; data is the
     * earlier lookup result.
     */
    private void sureActive(String cdKey, final ReqBean.DataBean data) {
        HttpUtils.getInstance()
                .toPOSTAsy(com.beldetra.teacarp.http.HttpHelper.DEVICE_SUREACTIVE, com.beldetra.teacarp.http.HttpHelper.reqActive(cdKey),
                        this, new HttpUtils.ResultCallback() {
                            @Override public void onError(Exception e) {
                                ToastUtils.showToast(BaseApplication.getInstance(), "确认失败，请稍后再试");
                            }

                            @Override public void onResponse(String response) {
                                StrBean bean = GsonUtils.fromJson(response, StrBean.class);
                                if (bean != null) {
                                    if (bean.responseCode == 200
                                            && bean.data != null) {
                                        // On success, data holds a text message that is shown
                                        // before the activation record is saved.
                                        ToastUtils.showToast(BaseApplication.getInstance(), bean.data);
                                        SharedPreferencesUtils.getInstance()
                                                .setReqInfo(GsonUtils.toJson(data));
                                        com.beldetra.teacarp.http.HttpHelper.sReqInfo = data;
                                        // Goes to login, not to the main screen as the polling
                                        // route does.
                                        ReqActivity.this.jumpActivity(LoginActivity.class);
                                        ReqActivity.this.finish();
                                    } else {
                                        // A non-200 code or null data shows the server message or
                                        // a generic one, and the user stays here to try again.
                                        if (!TextUtils.isEmpty(bean.message)) {
                                            ToastUtils.showToast(BaseApplication.getInstance(), bean.message);
                                        } else {
                                            ToastUtils.showToast(BaseApplication.getInstance(), "出现未知错误,请稍后再试");
                                        }
                                    }
                                }
                            }
                        });
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Clearing and dropping the container stops any polling still running when the screen is
        // destroyed.
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
            mCompositeDisposable = null;
        }
    }
}
