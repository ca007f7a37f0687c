/*
 * Launch screen that decides where the app goes next. It asks for storage permission and
 * broadcasts a revive intent. When the permission result arrives, it waits one second and then
 * routes on the UI thread. On first run an agreement dialog must be accepted first; after that,
 * jump picks LoginActivity or MainActivity from saved login and activation data.
 */
package com.beldetra.teacarp;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.wc.utils.DisplayUtils;
import com.beldetra.teacarp.base.OnSaveClickListener;
import com.beldetra.teacarp.bean.LoginBean;
import com.beldetra.teacarp.bean.ReqBean;
import com.beldetra.teacarp.dialog.AgreementDialog;
import com.beldetra.teacarp.http.HttpHelper;
import com.beldetra.teacarp.utils.GsonUtils;
import com.beldetra.teacarp.utils.SharedPreferencesUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.Timer;
import java.util.TimerTask;

public class StartActivity extends BaseActivity {


    @Override protected int getLayoutResID() {
        return 0;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        DisplayUtils.init(this);
        super.onCreate(savedInstanceState);
        CompositeDisposable compositeDisposable = new CompositeDisposable();
        RxPermissions rxPermissions = new RxPermissions(this);
        // requestEach emits one Permission per requested permission, here one. Both outcomes call
        // the same method, so routing never depends on the grant.
        Disposable disposable = rxPermissions
                .requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Permission>() {
                    @Override public void accept(Permission permission) throws Exception {
                        if (permission.granted) {
                            startMainActivity();
                        } else {
                            startMainActivity();
                        }
                    }
                });
        compositeDisposable.add(disposable);
        Intent intent = new Intent("com.wc.alive.PROCESS_REVIVE");
        // FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast also reach apps that have not been
        // launched yet.
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        sendBroadcast(intent);
        Log.d("StartActivity", "屏幕宽度 " + DisplayUtils.getScreenWidth());
        Log.d("StartActivity", "屏幕高度 " + DisplayUtils.getScreenHeight());
    }

    private void startMainActivity() {
        // 定义一个定时器的对象
        Timer timer = new Timer();
        // 安排定时执行的任务
        TimerTask task = new TimerTask() {
            @Override public void run() {
                runOnUiThread(new Runnable() {
                    @Override public void run() {
                        // Nothing happens if the screen is already finishing when the delay ends,
                        // for example after back was pressed.
                        if (!StartActivity.this.isFinishing()) {
                            if (SharedPreferencesUtils.getInstance().isFirstRun()) {
                                AgreementDialog agreementDialog = new AgreementDialog();
                                agreementDialog.setOnSaveClickListener(new OnSaveClickListener() {
                                    @Override public void onClick(DialogFragment dialog, View v) {
                                        dialog.dismiss();
                                        // The first-run flag is cleared only on accept, so closing
                                        // the dialog any other way shows it again on the next
                                        // launch.
                                        SharedPreferencesUtils.getInstance().setFirstRun(false);
                                        jump();
                                    }
                                });
                                // Finishing here ends the launch whenever the agreement dialog
                                // reports a dismiss, including when it is closed without
                                // accepting.
                                agreementDialog.setOnDismissListener(
                                        new DialogInterface.OnDismissListener() {
                                            @Override
                                            public void onDismiss(DialogInterface dialog) {
                                                finish();
                                            }
                                        });
                                agreementDialog.show(getSupportFragmentManager(),
                                        "AgreementDialog");
                            } else {
                                jump();
                            }
                        }
                    }
                });
                // The task runs once; its timer thread ends with it.
                timer.cancel();
            }
        };
        // Runs once after 1000 ms on the timer's own thread, which is why the work is posted with
        // runOnUiThread.
        timer.schedule(task, 1000);
    }

    /**
     * Routes by saved state. Missing user info or token leads to login. With both present and
     * saved activation data, it restores the static records, registers the device and opens the
     * main screen. With both present but no activation data, it goes to login.
     */
    private void jump() {
        String userInfo = SharedPreferencesUtils.getInstance().getUserInfo();
        // The token comes from a separate preferences helper in another package, not the one
        // holding the user info.
        String token = com.wc.wemewprint.SharedPreferencesUtils.getInstance().getToken();
        if (TextUtils.isEmpty(userInfo) || TextUtils.isEmpty(token)) {
            jumpActivity(LoginActivity.class);
            finish();
        } else {
            HttpHelper.sUserInfo = GsonUtils.fromJson(userInfo, LoginBean.DataBean.class);
            // Guards against a parse that yields no user or no user object; otherwise sureName is
            // set to nickName.
            if (HttpHelper.sUserInfo != null && HttpHelper.sUserInfo.user != null) {
                HttpHelper.sUserInfo.user.sureName=HttpHelper.sUserInfo.user.nickName;
            }
            String reqInfo = SharedPreferencesUtils.getInstance().getReqInfo();
            if (!TextUtils.isEmpty(reqInfo)) {
                // The activation record is restored into HttpHelper.sReqInfo before registerDevice
                // runs.
                HttpHelper.sReqInfo = GsonUtils.fromJson(reqInfo, ReqBean.DataBean.class);
                BaseApplication.getInstance().registerDevice();
                jumpActivity(MainActivity.class);
                finish();
            } else {
                jumpActivity(LoginActivity.class);
                finish();
            }
        }
    }
}
