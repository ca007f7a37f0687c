/*
 * Signs the user in with two requests in a row: accountAuth returns a token and a nick name, then
 * FINDDEVICEUSERINFO fetches the user record, which is cached in preferences and in
 * HttpHelper.sUserInfo. The loading dialog opened in login stays up across both requests and is
 * closed by whichever step ends the chain. Saved credentials pass through AESUtil.aes with
 * AES_KEY, using mode 1 before they are stored and mode 2 when the fields are filled on start.
 * Afterwards the user goes to ReqActivity when no ReqBean is saved. Otherwise the user goes to
 * MainActivity, unless both stores are known and their ids differ, which undoes the login.
 */
package com.beldetra.teacarp;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.wc.utils.ToastUtils;
import com.beldetra.teacarp.bean.LoginBean;
import com.beldetra.teacarp.bean.LoginTwoBean;
import com.beldetra.teacarp.bean.ReqBean;
import com.beldetra.teacarp.http.HttpHelper;
import com.beldetra.teacarp.http.HttpUtils;
import com.beldetra.teacarp.utils.AESUtil;
import com.beldetra.teacarp.utils.ObtarenUtils;
import com.beldetra.teacarp.utils.GsonUtils;
import com.beldetra.teacarp.utils.SharedPreferencesUtils;
import com.beldetra.teacarp.widget.LoadingDialog;

public class LoginActivity extends BaseActivity {

    // Key for encrypting the saved credentials
    private static final String AES_KEY = "AES_KEY_PLACEHOLDER";

    private EditText tv_account, tv_password;
    private TextView tv_login;

    /**
     * Carries the nick name from the auth reply into getInfo, which writes it over the one in the
     * user record.
     */
    private String nickName;

    @Override
    protected void initView() {
        tv_account = findViewById(R.id.tv_account);
        tv_password = findViewById(R.id.tv_password);

        tv_login = findViewById(R.id.tv_login);

        findViewById(R.id.v_test).setOnClickListener(view -> PathActivity.clickTest(LoginActivity.this));
    }

    @Override
    protected void initData() {
        // Opens MineActivity with is_login set to true and records a tracking event for the
        // button.
        findViewById(R.id.tv_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, MineActivity.class);
                intent.putExtra("is_login", true);
                startActivity(intent);

                ObtarenUtils.trackBtn(LoginActivity.this, "登录", "个人中心");
            }
        });

        tv_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });

        tv_password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_GO || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // A hardware Enter reports its press and its release; only the press logs in.
                    if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                        login();
                    }

                    return true;
                }
                return false;
            }
        });

        BaseApplication.getInstance().registerDevice();

        String account = SharedPreferencesUtils.getInstance().getAccount();

        if (!TextUtils.isEmpty(account)) {
            // Fills the fields from the stored values with mode 2, the reverse of the mode 1 used
            // when saving them in login.
            tv_account.setText(AESUtil.aes(account, AES_KEY, 2));
        }

        String password = SharedPreferencesUtils.getInstance().getPassword();

        if (!TextUtils.isEmpty(password)) {
            tv_password.setText(AESUtil.aes(password, AES_KEY, 2));
        }
    }

    /**
     * Both fields are trimmed and the account is checked first, so when both are empty only the
     * account prompt is shown.
     */
    private void login() {
        cancelInputMethod();

        final String account = tv_account.getText().toString().trim();

        if (TextUtils.isEmpty(account)) {
            ToastUtils.showToast(this, "请输入用户名");
            return;
        }

        final String password = tv_password.getText().toString().trim();

        if (TextUtils.isEmpty(password)) {
            ToastUtils.showToast(this, "请输入密码");
            return;
        }

        LoadingDialog.showLoadingDialog(this);
        HttpUtils.getInstance().toPOSTAsy(HttpHelper.ACCOUNT_AUTH, HttpHelper.accountAuth(account, password),
                this, new HttpUtils.ResultCallback() {
                    @Override
                    public void onError(Exception e) {
                        LoadingDialog.dismissLoadingDialog();
                        ToastUtils.showToast(LoginActivity.this, "登录失败，网络请求失败！");
                    }

                    @Override
                    public void onResponse(String response) {
                        LoginTwoBean bean = GsonUtils.fromJson(response, LoginTwoBean.class);

                        if (bean != null) {
                            if (bean.responseCode == 200 && bean.data != null) {
                                nickName = bean.data.nickName;

                                // Credentials are stored only after the server accepts them, so a
                                // failed attempt keeps the previously saved pair.
                                SharedPreferencesUtils.getInstance().setAccount(AESUtil.aes(account, AES_KEY, 1));
                                SharedPreferencesUtils.getInstance().setPassword(AESUtil.aes(password, AES_KEY, 1));

                                // clearToken is called on both HttpUtils classes before the new
                                // token is written to the wemewprint preferences.
                                HttpUtils.clearToken();
                                com.wc.wemewprint.http.HttpUtils.clearToken();

                                com.wc.wemewprint.SharedPreferencesUtils.getInstance().setToken(bean.data.token);

                                // The dialog stays open here, and getInfo closes it.
                                getInfo();
                            } else {
                                // Each failure path closes the dialog itself, because no second
                                // request follows.
                                LoadingDialog.dismissLoadingDialog();

                                if (!TextUtils.isEmpty(bean.message)) {
                                    ToastUtils.showToast(BaseApplication.getInstance(), bean.message);
                                } else {
                                    ToastUtils.showToast(BaseApplication.getInstance(), "出现未知错误,请稍后再试");
                                }
                            }
                        } else {
                            LoadingDialog.dismissLoadingDialog();

                            ToastUtils.showToast(BaseApplication.getInstance(), "出现未知错误,请稍后再试");
                        }
                    }
                });
    }

    /**
     * Runs only after a successful auth. Its reply decides the next screen, or the user stays on
     * this one with a message.
     */
    private void getInfo() {
        HttpUtils.getInstance().toPOSTAsy(HttpHelper.FINDDEVICEUSERINFO, this, new HttpUtils.ResultCallback() {
            @Override
            public void onError(Exception e) {
                LoadingDialog.dismissLoadingDialog();
                ToastUtils.showToast(LoginActivity.this, "登录失败，网络请求失败！");
            }

            @Override
            public void onResponse(String response) {
                // The dialog is closed before parsing, so every branch below leaves it closed.
                LoadingDialog.dismissLoadingDialog();

                LoginBean bean = GsonUtils.fromJson(response, LoginBean.class);

                if (bean != null) {
                    if (bean.responseCode == 200 && bean.data != null) {
                        if (bean.data.user != null) {
                            // The nick name from the auth reply replaces the one in this record
                            // before the record is saved.
                            bean.data.user.nickName = nickName;
                        }

                        // User info is saved before the store check, and the mismatch branch below
                        // clears it again.
                        SharedPreferencesUtils.getInstance().setUserInfo(GsonUtils.toJson(bean.data));
                        HttpHelper.sUserInfo = bean.data;

                        if (HttpHelper.sUserInfo != null && HttpHelper.sUserInfo.user != null) {
                            // sureName is set to the nick name in the cached copy only, after the
                            // JSON was saved.
                            HttpHelper.sUserInfo.user.sureName = HttpHelper.sUserInfo.user.nickName;
                        }

                        String reqinfo = SharedPreferencesUtils.getInstance().getReqInfo();

                        if (!TextUtils.isEmpty(reqinfo)) {
                            HttpHelper.sReqInfo = GsonUtils.fromJson(reqinfo, ReqBean.DataBean.class);

                            // Only a known store on both sides with differing ids refuses the
                            // login, so a null store on either side goes on to MainActivity.
                            if (HttpHelper.sReqInfo != null && HttpHelper.sReqInfo.store != null
                                    && HttpHelper.sUserInfo.store != null
                                    && !TextUtils.equals(HttpHelper.sUserInfo.store.id, HttpHelper.sReqInfo.store.id)) {
                                // The refused account's token and user are dropped, so no later
                                // start or request runs as it.
                                SharedPreferencesUtils.getInstance().setUserInfo("");
                                com.wc.wemewprint.SharedPreferencesUtils.getInstance().setToken("");
                                HttpUtils.clearToken();
                                com.wc.wemewprint.http.HttpUtils.clearToken();
                                HttpHelper.sUserInfo = null;
                                ToastUtils.showToast(LoginActivity.this, "非本店账号不能登录");
                                return;
                            }

                            jumpActivity(MainActivity.class);
                            finish();
                        } else {
                            // With no saved ReqBean the user is sent to ReqActivity, and this
                            // screen finishes.
                            jumpActivity(ReqActivity.class);
                            finish();
                        }
                    } else {
                        if (!TextUtils.isEmpty(bean.message)) {
                            ToastUtils.showToast(BaseApplication.getInstance(), bean.message);
                        } else {
                            ToastUtils.showToast(BaseApplication.getInstance(), "出现未知错误,请稍后再试");
                        }
                    }
                } else {
                    ToastUtils.showToast(BaseApplication.getInstance(), "出现未知错误,请稍后再试");
                }
            }
        });
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_login;
    }
}
