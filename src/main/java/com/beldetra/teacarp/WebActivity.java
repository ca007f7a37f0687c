/*
 * Shows one web page in a WebView. onCreate reads the "url" and "title" intent extras, configures
 * and loads the page, then passes the title to setTitleName and calls backActivity. The back key
 * walks the WebView's own history first and closes the activity only when there is no earlier
 * page.
 */
package com.beldetra.teacarp;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.beldetra.teacarp.utils.NetworkUtils;

import java.util.HashMap;

public class WebActivity extends BaseActivity {

    private WebView mWebView = null;
    private String url;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_webview;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view has to be found before setWebView runs, because setWebView reads its settings
        // and loads into it.
        mWebView = findViewById(R.id.web_view_id);
        //获得URL
        url = getIntent().getStringExtra("url");
        String titleStr = getIntent().getStringExtra("title");
        //设置WebView
        setWebView(titleStr);
        setTitleName(titleStr);
        backActivity();
    }

    private void setWebView(String mainTitle) {
        //启用支持javascript
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        // When a network is reachable, normal caching applies; offline, any cached copy is served
        // even if stale, and the network is tried only when nothing is cached.
        if (NetworkUtils.isNetAvailable(this)) {
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        settings.setDomStorageEnabled(true);
        // 设置支持缩放
        settings.setSupportZoom(true);
        // 启用内置缩放装置
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        //设置布局单列
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //设置在正常大小的范围内自适应
        settings.setLoadWithOverviewMode(true);
        // The map is empty, so loadUrl sends no extra request headers.
        HashMap<String, String> extraHeaders = new HashMap<>();
        mWebView.loadUrl(url, extraHeaders);
        mWebView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if ("网页".equals(mainTitle)) {
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here: it goes to the previous page if there is one,
        // otherwise it finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebView != null && mWebView.canGoBack()) {
                //返回上个页面
                mWebView.goBack();
            } else {
                //退出H5界面
                finish();
            }
            return true;
        }
        // Other keys return false without calling the superclass handler.
        return false;
    }
}
