/*
 * Shows the account screen: initView binds the info labels and a hidden test view, and initData
 * wires the buttons and fills the labels from the static HttpHelper.sUserInfo and
 * HttpHelper.sReqInfo holders, the interface address, the app version and the local IP. Logout and
 * clear-activation each confirm through IosDialog windows set to immersive mode. They blank stored
 * values in SharedPreferencesUtils, null the matching static holders, start LoginActivity and then
 * ask BaseApplication to close other screens. The print test keeps a loading dialog up until
 * OrderManager reports a result, and logout and activation choices are reported through
 * ObtarenUtils.trackBtn.
 */
package com.beldetra.teacarp;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.wc.utils.ToastUtils;
import com.wc.wemewprint.CopyUtils;
import com.wc.wemewprint.OrderManager;
import com.wc.widget.dialog.IosDialog;
import com.beldetra.teacarp.http.HttpHelper;
import com.beldetra.teacarp.utils.ObtarenUtils;
import com.beldetra.teacarp.utils.NetworkUtils;
import com.beldetra.teacarp.utils.PrintManager;
import com.beldetra.teacarp.utils.SharedPreferencesUtils;
import com.beldetra.teacarp.widget.LoadingDialog;

public class MineActivity extends BaseActivity {

    private TextView tv_store;
    private TextView tv_user_name;
    private TextView tv_device_name;
    private TextView tv_service_address;
    private TextView tv_ip_address;
    private TextView tv_version;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_mine;
    }

    @Override
    protected void initView() {
        tv_store = findViewById(R.id.tv_store);
        tv_user_name = findViewById(R.id.tv_user_name);
        tv_device_name = findViewById(R.id.tv_device_name);
        tv_service_address = findViewById(R.id.tv_service_address);
        tv_ip_address = findViewById(R.id.tv_ip_address);
        tv_version = findViewById(R.id.tv_version);

        // Each tap is forwarded to PathActivity.clickTest, which opens the server-address screen
        // only after five quick taps and only when its debug flag is set.
        findViewById(R.id.v_test).setOnClickListener((v) -> PathActivity.clickTest(this));
    }

    @Override
    protected void initData() {
        backActivity();

        findViewById(R.id.tv_service).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the privacy statement in WebActivity, which receives the page title and
                // address through the title and url extras.
                Intent intent = new Intent(MineActivity.this, WebActivity.class);
                intent.putExtra("title", "隐私保护声明");
                intent.putExtra("url", "http://policy.example/static/privacyPolicy.html");
                startActivity(intent);
            }
        });

        findViewById(R.id.fm_print_test).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                LoadingDialog.showLoadingDialog(MineActivity.this);
                // The listener is registered on the shared OrderManager before print_test runs, so
                // the result of this print reaches it. It dismisses the loading dialog and then
                // unregisters itself, so later print results do not call back into this screen.
                OrderManager.getInstance().setOnPrintListener(retStr -> {
                    LoadingDialog.dismissLoadingDialog();
                    OrderManager.getInstance().setOnPrintListener(null);
                });
                PrintManager.getInstance().print_test();
            }
        });

        findViewById(R.id.fm_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The press is tracked before the dialog appears, so it is counted even if the
                // user then cancels.
                ObtarenUtils.trackBtn(MineActivity.this, "个人中心", "退出登录");
                IosDialog iosDialog = new IosDialog.Builder(MineActivity.this)
                        .setTitle("提示")
                        .setMessage("是否确定退出？")
                        .setNegativeButton("取消", (dialog, view) -> {
                            dialog.dismiss();
                            ObtarenUtils.trackBtn(MineActivity.this, "个人中心", "取消退出");
                        })
                        .setPositiveButton("确定", (dialog, view) -> {
                            dialog.dismiss();
                            // Blanking user info, account and password removes the saved login.
                            // Activation data written by setReqInfo is left untouched, unlike in
                            // the clear-activation path below.
                            SharedPreferencesUtils.getInstance().setUserInfo("");
                            SharedPreferencesUtils.getInstance().setAccount("");
                            SharedPreferencesUtils.getInstance().setPassword("");
                            startActivity(new Intent(MineActivity.this, LoginActivity.class));
                            // The in-memory copy is nulled as well as the stored one, so code that
                            // reads HttpHelper.sUserInfo sees no user.
                            HttpHelper.sUserInfo = null;
                            ObtarenUtils.trackBtn(MineActivity.this, "个人中心", "确定退出");
                            BaseApplication.getInstance().clearNotLoginActivity();
                        })
                        .build();

                // The flags are set on the window before show, so the dialog opens immersive with
                // the navigation bar hidden. The same three steps repeat for each IosDialog on
                // this screen.
                WindowManager.LayoutParams params = iosDialog.getWindow().getAttributes();
                params.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                iosDialog.getWindow().setAttributes(params);

                iosDialog.show();
            }
        });

        // Clearing activation takes three dialogs: the first asks, the second warns that
        // activation must be redone, and only the third's confirm erases anything. Cancelling the
        // second dialog is the one choice here that is not tracked.
        findViewById(R.id.fm_clear_req).setOnClickListener(v -> {
            ObtarenUtils.trackBtn(MineActivity.this, "个人中心", "清除激活");
            IosDialog iosDialog = new IosDialog.Builder(MineActivity.this)
                    .setTitle("提示")
                    .setMessage("是否确定清除激活？")
                    .setNegativeButton("取消", (dialog, view) -> {
                        dialog.dismiss();
                        ObtarenUtils.trackBtn(MineActivity.this, "个人中心", "取消清除激活");
                    })
                    .setPositiveButton("确定", (dialog, view) -> {
                        dialog.dismiss();
                        ObtarenUtils.trackBtn(MineActivity.this, "个人中心", "确定清除激活");
                        IosDialog iosDialog2 = new IosDialog.Builder(MineActivity.this)
                                .setTitle("提示")
                                .setMessage("清除后将重新进行激活!")
                                .setNegativeButton("取消", (dialog1, view1) -> dialog1.dismiss())
                                .setPositiveButton("知道了", (dialog1, view1) -> {
                                    dialog1.dismiss();

                                    // Here this is MineActivity itself, because a lambda does not
                                    // rebind this.
                                    IosDialog iosDialog3 = new IosDialog.Builder(this)
                                            .setTitle("提示")
                                            .setMessage("确定清除并重新激活设备？")
                                            .setNegativeButton("取消", (dialog2, view2) -> {
                                                dialog2.dismiss();
                                                ObtarenUtils.trackBtn(MineActivity.this, "个人中心", "取消清除并重新激活设备");
                                            })
                                            .setPositiveButton("确定", (dialog2, view2) -> {
                                                dialog2.dismiss();
                                                // Wipes activation data as well as login data and
                                                // nulls both static holders. It then calls
                                                // clearNotReqActivity instead of
                                                // clearNotLoginActivity, a wider reset than logout.
                                                SharedPreferencesUtils.getInstance().setReqInfo("");
                                                SharedPreferencesUtils.getInstance().setUserInfo("");
                                                SharedPreferencesUtils.getInstance().setAccount("");
                                                SharedPreferencesUtils.getInstance().setPassword("");
                                                HttpHelper.sUserInfo = null;
                                                HttpHelper.sReqInfo = null;
                                                startActivity(new Intent(MineActivity.this, LoginActivity.class));
                                                ObtarenUtils.trackBtn(MineActivity.this, "个人中心", "确定清除并重新激活设备");
                                                BaseApplication.getInstance().clearNotReqActivity();
                                            })
                                            .build();

                                    WindowManager.LayoutParams params = iosDialog3.getWindow().getAttributes();
                                    params.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                                    iosDialog3.getWindow().setAttributes(params);

                                    iosDialog3.show();
                                })
                                .build();

                        WindowManager.LayoutParams params = iosDialog2.getWindow().getAttributes();
                        params.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                        iosDialog2.getWindow().setAttributes(params);

                        iosDialog2.show();

                    })
                    .build();

            WindowManager.LayoutParams params = iosDialog.getWindow().getAttributes();
            params.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            iosDialog.getWindow().setAttributes(params);

            iosDialog.show();
        });

        // When the is_login extra is true, no user data is read: the exit button is hidden, the
        // store name comes from the activation data in sReqInfo and the user name is left blank.
        if (getIntent().getBooleanExtra("is_login", false)) {
            findViewById(R.id.fm_exit).setVisibility(View.GONE);
            if (HttpHelper.sReqInfo != null && HttpHelper.sReqInfo.store != null) {
                tv_store.setText(HttpHelper.sReqInfo.store.storeName);
            }
            tv_user_name.setText("");
        } else {
            // Otherwise the store and the user come from sUserInfo. Each is set only when its part
            // is non-null, so a missing part keeps the layout's default text.
            if (HttpHelper.sUserInfo != null && HttpHelper.sUserInfo.store != null) {
                tv_store.setText(HttpHelper.sUserInfo.store.storeName);
            }
            if (HttpHelper.sUserInfo != null && HttpHelper.sUserInfo.user != null) {
                tv_user_name.setText(HttpHelper.sUserInfo.user.nickName);
                // The label shows nickName, but a long press copies userName to the clipboard and
                // confirms with a toast.
                tv_user_name.setOnLongClickListener(v -> {
                    CopyUtils.copy(MineActivity.this, HttpHelper.sUserInfo.user.userName);
                    ToastUtils.showToast(MineActivity.this, "已复制到粘贴板");
                    return true;
                });
            }
        }
        // The device name comes from the activation data in both cases.
        if (HttpHelper.sReqInfo != null && HttpHelper.sReqInfo.device != null) {
            tv_device_name.setText(HttpHelper.sReqInfo.device.deviceName);
        }
        tv_service_address.setText(HttpHelper.INTERFACE);
        tv_version.setText(NetworkUtils.getAppVersion(this));
        // An empty or null address is shown as blank text rather than leaving the layout's default
        // in place.
        String address = NetworkUtils.getLocalIpAddress(this);
        if (!TextUtils.isEmpty(address)) {
            tv_ip_address.setText(address);
        } else {
            tv_ip_address.setText("");
        }
    }

}
