/*
 * Shows a page with a back button and a title taken from the "title" extra, then loads the "url"
 * extra into the layout's WebView with JavaScript turned on.
 */
package com.talveria.app.ui.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talveria.app.R;
import com.talveria.app.ui.base.AppActivity;

/**
 * 普通网页（用户协议、隐私政策、注销须知、广告页）：extras title、url
 */
public class StartWebActivity extends AppActivity {

    @Override
    protected int getContentViewId() {
        return R.layout.activity_start_web;
    }

    @Override
    protected void initView() {
        showBackButton();
        showTitle(getString("title"));
    }

    @Override
    protected void initData() {
        WebView webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // Setting a plain WebViewClient makes clicked links load inside this WebView instead of
        // being handed to an outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getString("url"));
    }
}
