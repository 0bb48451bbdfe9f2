/*
 * Shows a verification web page in a WebView with JavaScript enabled and hands the page's token,
 * session id and sig back to the caller. Two public methods take JSON strings. callNativeQuery
 * posts to the main thread and, only while the WebView shows the HTML host, passes appkey, scene
 * and two marker values into the page's getUserInfo function, keeping the markers in fields.
 * setYzForApp parses the result and finishes with RESULT_OK only when the page is on that host and
 * the echoed markers equal the stored ones. setYzForApp can therefore succeed only after
 * callNativeQuery has run, and the close buttons finish without a result.
 */
package com.talveria.app.ui.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.talveria.app.R;
import com.talveria.app.manager.app.AppConfig;
import com.talveria.app.ui.base.AppActivity;
import com.talveria.app.webview.MyJavascriptInterface;
import com.wellevio.mcgj.android.sdk.chshortvideo.util.MD5Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 安全校验的web页面
 */
public class SafetyCheckWebActivity extends AppActivity {

    private WebView mWebView;
    private ImageView rightIV;
    private ProgressBar progressBar;

    private String phone;
    private String U;
    private String url;

    private int isVerify;
    /**
     * Filled by setYzForApp and returned as extras by setResult.
     */
    private String token;
    private String sessionid;
    private String sig;

    private static final String TAG = "SafetyCheckWebActivity";

    @Override
    protected int getContentViewId() {
        return R.layout.activity_safety_check_layout;
    }

    @Override
    protected void initView() {
        // 锁定竖屏（Android 8.0 除外）
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            // Portrait is requested on every API level except 8.0 (O).
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // The "url" extra is required; the extras bundle must be present.
        url = getIntent().getExtras().getString("url");

        findViewById(R.id.content_view).setVisibility(View.VISIBLE);

        rightIV = findViewById(R.id.rightImg);

        mWebView = findViewById(R.id.webView);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        webSettings.setDomStorageEnabled(true); // 开启 DOM storage API 功能

        // Pages loaded in this WebView can reach the interface object under the name
        // "injectedObject".
        mWebView.addJavascriptInterface(new MyJavascriptInterface(this), "injectedObject");
        mWebView.loadUrl(url);

        rightIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });

        findViewById(R.id.closed_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {

    }

    //把数据返回到上一个界面
    private void setResult() {
        // Returns the three values under the keys "token", "sessionid" and "sig", then closes the
        // screen.
        Intent intent = new Intent();
        intent.putExtra("token", token);
        intent.putExtra("sessionid", sessionid);
        intent.putExtra("sig", sig);
        setResult(RESULT_OK, intent);
        finish();
    }

    // 页面回传校验结果，来源与令牌一致时才返回
    public void setYzForApp(String jsonStr) {
        // A missing key makes getString throw a JSONException, which is caught and printed, so no
        // result is set.
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            token = jsonObject.getString("token");
            sessionid = jsonObject.getString("sessionId");
            sig = jsonObject.getString("sig");
            String fromPath = jsonObject.getString("fromPath");
            String fromTalveria = jsonObject.getString("fromTalveria");
            String nativeToken = jsonObject.getString("nativeToken");

            if (!TextUtils.isEmpty(fromPath) && AppConfig.getHtmlHost().contains(fromPath)) {
                Handler mainHandler = new Handler(Looper.getMainLooper());
                // The host and marker checks and the finish run on the main looper, where WebView
                // methods are called.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // mFromTalveria and mNativeToken stay null until callNativeQuery has run;
                        // equals(null) is false, so no result is returned before then.
                        if (isHtmlHostPage(mWebView.getUrl()) && fromTalveria.equals(mFromTalveria) && nativeToken.equals(mNativeToken)) {
                            setResult();
                        }
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares hosts case-insensitively and returns false when the page URL or the configured
     * value is empty. A configured value with no scheme, such as "h.example.com", has no parsed
     * host, so the raw string is used as the expected host.
     */
    private boolean isHtmlHostPage(String pageUrl) {
        String htmlHost = AppConfig.getHtmlHost();
        if (TextUtils.isEmpty(pageUrl) || TextUtils.isEmpty(htmlHost)) {
            return false;
        }
        String pageHost = Uri.parse(pageUrl).getHost();
        String expectedHost = Uri.parse(htmlHost).getHost();
        if (TextUtils.isEmpty(expectedHost)) {
            expectedHost = htmlHost;
        }
        return !TextUtils.isEmpty(pageHost) && pageHost.equalsIgnoreCase(expectedHost);
    }

    /**
     * Markers sent to the page by callNativeQuery and compared with what setYzForApp receives.
     */
    private String mFromTalveria;
    private String mNativeToken;

    //回调h5方法
    public void callNativeQuery(String queryJson) {
        com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(queryJson);
        String fromPath = jsonObject.getString("fromPath");
        // Applies the same substring check on fromPath as setYzForApp.
        if (!TextUtils.isEmpty(fromPath) && AppConfig.getHtmlHost().contains(fromPath)) {
            Handler mainHandler = new Handler(Looper.getMainLooper());

            // 在主线程中调用页面的 getUserInfo
            mainHandler.post(new Runnable()
            {
                @Override
                public void run() {
                    if (!isHtmlHostPage(mWebView.getUrl())) {
                        return;
                    }
                    Map map = new HashMap();
                    // appkey and scene are taken directly from the intent extras.
                    map.put("appkey", getIntent().getExtras().getString("appkey"));
                    map.put("scene", getIntent().getExtras().getString("scene"));
                    mFromTalveria = "=talveria2023=";
                    // The native token is the MD5 of the "token" extra, so the later check passes
                    // only if the page echoes this value unchanged.
                    mNativeToken = MD5Utils.getMD5(getIntent().getExtras().getString("token"));
                    map.put("fromTalveria", mFromTalveria);
                    map.put("nativeToken", mNativeToken);

                    String jsonStr = com.alibaba.fastjson.JSONObject.toJSONString(map);

                    // evaluateJavascript exists from API 19; older versions load a javascript: URL
                    // instead. Both wrap the JSON in single quotes.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        mWebView.evaluateJavascript(String.format("javascript:getUserInfo('%s')", jsonStr), null);
                    } else {
                        mWebView.loadUrl(String.format("javascript:getUserInfo('%s')", jsonStr));
                    }
                }
            });
        }


    }

}
