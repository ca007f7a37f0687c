/*
 * Lets a debug build switch the server base address. Five quick taps routed through clickTest open
 * this screen, and initView preselects the radio button that matches the current interface
 * address. The radio listener stores the test or formal address through the print library's
 * SharedPreferencesUtils. A custom address is stored only when leaving with back, after which all
 * activities are cleared and the process ends.
 */
package com.beldetra.teacarp;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.wc.wemewprint.SharedPreferencesUtils;
import com.wc.wemewprint.http.HttpHelper;

public class PathActivity extends BaseActivity {

    /**
     * Time of the last clickTest tap, and the count of taps that each came within 300 ms of the
     * one before. Both are static, so the count carries across calls from any screen.
     */
    private static long sTime;
    private static int sNumber;

    private RadioGroup mRadioGroup;
    private EditText et_custom_base_url;

    @Override
    protected int getLayoutResID() {
        return R.layout.path_activity;
    }

    @Override
    protected void initView() {
        mRadioGroup = findViewById(R.id.radio_group);
        et_custom_base_url = findViewById(R.id.et_custom_base_url);

        String currentUrl = com.beldetra.teacarp.http.HttpHelper.INTERFACE;
        // Any address other than the two known ones counts as custom, so the edit box is shown and
        // filled with the print library's stored base URL.
        switch (currentUrl) {
            case "http://api-saas-test.example":
                mRadioGroup.check(R.id.rb_test);
                break;
            case "https://api-saas.example":
                mRadioGroup.check(R.id.rb_formal);
                break;
            default:
                mRadioGroup.check(R.id.rb_custom);
                et_custom_base_url.setVisibility(View.VISIBLE);
                et_custom_base_url.setText(HttpHelper.getBaseUrl());
                break;
        }

        findViewById(R.id.bt_exit).setOnClickListener((v) -> onBackPressed());
    }

    @Override
    protected void initData() {
        // The listener is attached 200 ms later, so the programmatic check in initView does not
        // write a URL.
        new Handler().postDelayed(() -> setRadioGroup(), 200);
    }

    private void setRadioGroup() {
        mRadioGroup.setOnCheckedChangeListener((radioGroup, checkedId) -> {
            et_custom_base_url.setVisibility(View.GONE);
            if (checkedId == R.id.rb_formal) {
                SharedPreferencesUtils.getInstance().setConfigureUrl("https://api-saas.example");
                Log.d("PathActivity", "checked formal");
            } else if (checkedId == R.id.rb_test) {
                SharedPreferencesUtils.getInstance().setConfigureUrl("http://api-saas-test.example");
                Log.d("PathActivity", "checked test");
            } else if (checkedId == R.id.rb_custom) {
                et_custom_base_url.setVisibility(View.VISIBLE);
            }
        });
    }

    public static void clickTest(Context context) {
        if (!HttpHelper.isDebug) {
            return;
        }

        // Example: a first tap after a long pause sets the count to 1. Taps two to five, each
        // within 300 ms, raise it to 5, which opens PathActivity and resets the count to 0. Any
        // slower tap restarts the count at 1.
        if (System.currentTimeMillis() - sTime < 300) {
            sNumber++;
            if (sNumber >= 5) {
                sNumber = 0;
                context.startActivity(new Intent(context, PathActivity.class));
            }
        } else {
            sNumber = 1;
        }
        sTime = System.currentTimeMillis();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // The custom text is saved here, before the process is ended below, because nothing runs
        // after System.exit.
        RadioButton button = findViewById(R.id.rb_custom);
        if (button.isChecked()) {
            SharedPreferencesUtils.getInstance().setConfigureUrl(et_custom_base_url.getText().toString());
        }

        BaseApplication.getInstance().clearAllActivity();
        System.exit(0);
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
