/*
 * Base for the app's screens. onCreate registers the activity with BaseApplication, inflates the
 * layout from getLayoutResID when it is non-zero, then runs initView and initData in that order,
 * and onDestroy unregisters it again, so the application's list holds only screens that are alive.
 * The remaining helpers hide the soft keyboard, start another screen, and fill the shared title
 * bar.
 */
package com.beldetra.teacarp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of every screen: sets the layout given by getLayoutResID (none when 0), then calls
 * initView and initData, and keeps the activity in BaseApplication's list while it lives.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen is registered before its layout is set, so BaseApplication's clear methods
        // and getMainActivity can already reach it while initView and initData run.
        BaseApplication.getInstance().addActivity(this);
        if (getLayoutResID() != 0) {
            setContentView(getLayoutResID());
        }
        // initView runs after setContentView so subclasses can look up their views, and initData
        // runs after initView so it can fill those views.
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BaseApplication.getInstance().removeActivity(this);
    }

    protected abstract int getLayoutResID();

    protected void initView() {
    }

    protected void initData() {
    }

    public void showLoading() {
    }

    public void dismissLoading() {
    }

    /**
     * 隐藏软键盘
     */
    public void cancelInputMethod() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();
        // When nothing has focus, the decor view's window token is used instead; it still
        // identifies this window to the input method manager.
        if (view == null) {
            view = getWindow().getDecorView();
        }
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void jumpActivity(Class<? extends Activity> cls) {
        startActivity(new Intent(this, cls));
    }

    /**
     * Shows the title bar's back button, which closes this screen.
     */
    public void backActivity() {
        View back = findViewById(R.id.default_title_back);
        // A layout without the default title bar leaves this method without effect; setTitleName
        // below behaves the same way.
        if (back != null) {
            back.setVisibility(View.VISIBLE);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    public void setTitleName(String title) {
        TextView titleText = findViewById(R.id.default_title_text);
        if (titleText != null) {
            titleText.setText(title);
        }
    }
}
