/*
 * Hosts a web page in a WebView and exposes native features to it through a JavaScript bridge
 * object. initView turns the "url" extra into an absolute address against the listener's host and
 * reads the nav, titleStr and longClick query parameters to set up the title bar and long-press
 * handling. It then loads the page, attaches the chrome client, registers LBQCommonBridgeApi
 * around this activity and configures settings and the WebViewClient. Bridge methods parse a JSON
 * string whose "params" object carries the arguments, and most reply through LBQCompletionHandler
 * with a JSON map of status, statusCode and data. Pages reach other open containers by
 * broadcasting message 1001 through UiMessageUtils, and each container matches entries against its
 * webRegisterId. Image selection shares mSelectPath, photo_order and imageList across a chain of
 * uploads.
 */
package com.talveria.app.webview.htmlcontainer.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.UiMessageUtils;
import com.bumptech.glide.Glide;
import com.talveria.app.R;
import com.talveria.app.dialog.CommonDialog;
import com.talveria.app.dialog.XpopupHelper;
import com.talveria.app.http.api.UpdateImageApi;
import com.talveria.app.http.model.HttpData;
import com.talveria.app.manager.MobStart;
import com.talveria.app.manager.app.AppConfig;
import com.talveria.app.manager.app.UserConfig;
import com.talveria.app.manager.imageselect.ImageSelectorHelper;
import com.talveria.app.manager.permission.PermissionCheckUtil;
import com.talveria.app.ui.base.AppActivity;
import com.talveria.app.ui.base.titlebar.MTitleBar;
import com.talveria.app.util.downfile.DownLoadUtils;
import com.talveria.app.util.downfile.OnFileDownListener;
import com.talveria.app.webview.htmlcontainer.utils.ActivityStackManagerNew;
import com.talveria.app.webview.htmlcontainer.utils.LBQBitmapUtil;
import com.talveria.app.webview.htmlcontainer.utils.LBQCommonBridgeApi;
import com.talveria.app.webview.htmlcontainer.utils.LBQCommonBridgeApiInterface;
import com.talveria.app.webview.htmlcontainer.utils.LBQHtmlContainerUtils;
import com.talveria.app.webview.htmlcontainer.utils.LBQUrlParse;
import com.talveria.app.webview.htmlcontainer.utils.LbqWebJiaMiHelper;
import com.talveria.app.webview.htmlcontainer.view.LBQCommonDialog;
import com.talveria.app.webview.htmlcontainer.webview.LBQCompletionHandler;
import com.talveria.app.webview.htmlcontainer.webview.LBQDWebView;
import com.talveria.app.webview.htmlcontainer.webview.LBQProgressWebView;
import com.talveria.app.widget.layout.StatusLayout;
import com.talveria.librarys.base.action.HandlerAction;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.luck.picture.lib.entity.LocalMedia;
import com.lanvitor.android.router.core.Callback;
import com.lanvitor.android.router.core.RouteIntent;
import com.lanvitor.android.router.core.Router;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Implements the bridge interface the page calls into, and UiMessageCallback so it receives
 * cross-container messages while registered, from initView until onDestroy.
 */
public class HtmlContainerActivity extends AppActivity implements LBQCommonBridgeApiInterface, UiMessageUtils.UiMessageCallback {
    /**
     * Besides loading the page, native code uses it with callHandler to invoke page-side handlers
     * such as setRightOnClick, noticeRevert, onResume and postNavBack.
     */
    private LBQProgressWebView mWebView;
    private RelativeLayout titleBarBgView;
    /**
     * Read through isFinshTopStack; nothing in this class assigns it, so it stays false unless set
     * from outside.
     */
    public boolean finshTopStack = false;

    /**
     * After initView this holds the absolute page address, with testLog appended when logging is
     * on; persistenceData compares its host with the listener host.
     */
    private String url = "";

    private Activity activity;
    private MTitleBar title_layout;
    //是否展示导航
    private int nav = 1;
    private StatusLayout statusLayout;
    /**
     * 1 leaves long presses to the WebView; any other value makes the long-click listener consume
     * them.
     */
    private int longClick = 1;

    /**
     * Set by onReceivedError and cleared by onPageStarted; it stops both completion paths from
     * replacing the error layout when a failed load still reaches its end.
     */
    private boolean isError;
    /**
     * Real paths of the media picked in the last selection; toBase64Img reads only the first
     * entry, and uploadImage reads the entry at photo_order.
     */
    private ArrayList<String> mSelectPath;
    /**
     * A fresh list is created for each selection and passed into uploadImage, so the final reply
     * reading imageList sees the same items the chain appended.
     */
    private List<Map<String, String>> imageList;
    /**
     * Index of the next path to upload; reset to 0 on every selection and advanced after each
     * successful upload.
     */
    private int photo_order = 0;

    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }

    @Override
    protected void initView() {
        activity = this;
        // When the page has opted in through settingNavBack, the back arrow hands the back action
        // to the page instead of closing the activity.
        showBackButton(0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isH5NavBack) {
                    onBackWebView();
                } else {
                    finish();
                }
            }
        });

        // Router request id passed in the intent, -1 when the activity was not opened with one.
        mRequestCode = getIntent().getIntExtra("__RouterId__", -1);

        // Registration pairs with removeListener in onDestroy; between the two, every 1001
        // broadcast reaches handleMessage.
        UiMessageUtils.getInstance().addListener(this);

        title_layout = findViewById(R.id.title_layout);
        statusLayout = findViewById(R.id.statusLayout);
        titleBarBgView = findViewById(R.id.common_layout);
        // Remote debugging of web contents follows the app's debug flag, so release builds keep it
        // off.
        LBQDWebView.setWebContentsDebuggingEnabled(AppUtils.isAppDebug());
        mWebView = findViewById(R.id.webView_for_webview);
        // Returning true consumes the long press, so any value other than 1 suppresses the
        // WebView's own long-press handling.
        mWebView.setOnLongClickListener(view -> longClick == 1 ? false : true);

        url = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(url) && (!url.startsWith("http") && !url.startsWith("HTTP"))) {
            if (url.startsWith("/")) {
                url = LBQHtmlContainerUtils.getListener().getHost() + url;
            } else {
                url = LBQHtmlContainerUtils.getListener().getHost() + "/" + url;
            }
        }
        // Computed here, before the testLog parameter is appended further down, so the id does not
        // change with the logging setting.
        webRegisterId = EncryptUtils.encryptMD5ToString(LBQUrlParse.getUrlHostAndPath(url));

        // A "nav" query parameter wins over the "nav" intent extra, and the extra is read only
        // when the url text has no "nav" anywhere. If "nav" occurs in the url but the parameter is
        // empty, nav keeps its default of 1. A non-numeric value makes parseInt throw.
        if (!TextUtils.isEmpty(url) && url.contains("nav")) {
            Map<String, String> params = LBQUrlParse.getUrlParams(url);
            if (params != null && !TextUtils.isEmpty(params.get("nav"))) {
                nav = Integer.parseInt(params.get("nav"));
            }
        } else {
            nav = getIntent().getIntExtra("nav", 1);
        }

        // Sets the title from the query string right away; onPageFinished may later replace it
        // with the document title.
        if (!TextUtils.isEmpty(url) && url.contains("titleStr")) {
            Map<String, String> params = LBQUrlParse.getUrlParams(url);
            if (params != null && !TextUtils.isEmpty(params.get("titleStr"))) {
                ((TextView) findViewById(R.id.title)).setText(params.get("titleStr"));
            }
        }

        // Same lookup pattern as nav: the parameter is used only when it is present and non-empty,
        // and parseInt throws on non-numeric text.
        if (!TextUtils.isEmpty(url) && url.contains("longClick")) {
            Map<String, String> params = LBQUrlParse.getUrlParams(url);
            if (params != null && !TextUtils.isEmpty(params.get("longClick"))) {
                longClick = Integer.parseInt(params.get("longClick"));
            }
        }


        // With nav 0 the title bar is gone, and no title-bar margin or status bar colour is
        // applied. Otherwise the title bar is pushed below the status bar and the status bar is
        // painted white. Both modes use dark status bar text and adjustResize for the keyboard.
        if (nav == 0) {
            findViewById(R.id.title_layout).setVisibility(View.GONE);
            ImmersionBar.with(activity)
                    .statusBarDarkFont(true)
                    .keyboardEnable(true)
                    .keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                    .init();
        } else {
            findViewById(R.id.title_layout).setVisibility(View.VISIBLE);
            ImmersionBar.with(activity)
                    .titleBarMarginTop(title_layout)
                    .statusBarColor(R.color.white)
                    .statusBarDarkFont(true)
                    .keyboardEnable(true)
                    .keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                    .init();
        }

        // Picks the separator from whether a query already exists: "a?x=1" becomes
        // "a?x=1&testLog=1", and "a" becomes "a?testLog=1".
        if (AppConfig.isLogEnable()) {
            if (url.contains("?")) {
                url += "&testLog=1";
            } else {
                url += "?testLog=1";
            }
        }
        // Starts the load, then attaches the chrome client, the bridge object and the settings
        // within the same initView pass.
        mWebView.loadUrl(url);
        mWebView.setWebChromeClient(new MyWebChromeClient());
        // The bridge object wraps this activity, so page calls arrive at the interface methods
        // implemented below.
        mWebView.addJavascriptObject(new LBQCommonBridgeApi(this), null);
        configWebview();


        // The loading state stays up until onPageFinished or 100% progress calls
        // showStatusComplete on an error-free load.
        showStatusLoading();

    }

    @Override
    public void handleMessage(UiMessageUtils.UiMessage message) {
        switch (message.getId()) {
            case 1001:
                JSONObject json = (JSONObject) message.getObject();
                JSONArray array = json.getJSONObject("params").getJSONArray("idList");
                System.out.println("handleMessage----" + json.toJSONString());
                for (int i = 0; i < array.size(); i++) {
                    JSONObject jsonObj = array.getJSONObject(i);
                    // The comparison uses the lowercase form of webRegisterId, so senders must
                    // send the id in lowercase.
                    if (jsonObj.get("idValue").equals(webRegisterId.toLowerCase())) {
                        if (jsonObj.getString("operationType").equals("close")) {
                            finish();
                        } else if (jsonObj.getString("operationType").equals("reLoad")) {
                            mWebView.reload();
                        } else if (jsonObj.getString("operationType").equals("refresh")) {
                            // "refresh" forwards the entry's data unchanged to the page through
                            // noticeRevert.
                            noticeRevert(jsonObj.get("data"));

                        } else if (jsonObj.getString("operationType").equals("backData")) {
                            // The data string is parsed into a Map and handed to the router
                            // callback stored under this intent's "__RouterId__" (0 when absent),
                            // and then this container closes.
                            Router.invokeCallback(getIntent().getIntExtra("__RouterId__", 0), JSONObject.parseObject(jsonObj.getString("data"), Map.class));
                            finish();
                        } else if (jsonObj.getString("operationType").equals("appRouter")) {
                            Router.start(this, jsonObj.getString("appRouterUrl"));
                        } else if (jsonObj.getString("operationType").equals("popToKey")) {

                            // Passes this container's id to
                            // ActivityStackManagerNew.finshWebTopStackActivity.
                            ActivityStackManagerNew.getAppManager().finshWebTopStackActivity(webRegisterId);
                        }

                        break;
                    }
                }
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.lbq_activity_webview_has_title_layout;
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View view) {

    }

    private void configWebview() {
        // Wide viewport plus overview mode scale the page to the screen width. DOM storage enables
        // localStorage, and a fixed text zoom of 100 stops the system font size from rescaling
        // page text.
        WebSettings webSettings = mWebView.getSettings();
        // 设置WebView允许使用JavaScript
        webSettings.setJavaScriptEnabled(true);
        //缩放到屏幕的大小
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setTextZoom(100);

        // This client drives the status layout from load events and hands some URL schemes to
        // other apps.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Log.i("加载错误", failingUrl);
                isError = true;
                showStatusErrorLayout(new StatusLayout.OnRetryListener() {
                    @Override
                    public void onRetry(StatusLayout layout) {
                        showStatusLoading();
                        mWebView.reload();
                    }
                });
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.i("加载开始", url);
                isError = false;
                try {
                    if (!isFinishing()) {
                        showStatusLoading();
                    }
                } catch (Exception e) {
                }

            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler sslErrorHandler, SslError sslError) {
                sslErrorHandler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (!TextUtils.isEmpty(view.getTitle()) && !view.getTitle().contains("http") && !view.getTitle().startsWith("TALVERIA")) {
                    showTitle(view.getTitle());
                }
                Log.i("加载结束", url);
                if (!isError)
                    showStatusComplete();
                try {
                    if (!isFinishing()) {
                    }
                } catch (Exception e) {
                }

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!TextUtils.isEmpty(url)) {
                    //如果是常规的URL，我们打开一个APK下载任务
                    if ((url.startsWith("http:") || url.startsWith("https:")) && url.endsWith("apk")) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        return true;
                    }


                    if (!TextUtils.isEmpty(url) && url.startsWith("tel:")) {
                        url = url.replace("/", "");
                        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
                        return true;
                    }

                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

    }

    /**
     * Supplies a second completion path besides onPageFinished; both check isError before
     * completing the status layout.
     */
    private class MyWebChromeClient extends WebChromeClient {
        /**
         * 实现WebView的功能，如：进度加载等
         *
         * @param view        WebView
         * @param newProgress newProgress
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            Log.i("加载进度", newProgress + "%");
            // At 100% the status layout completes unless an error was seen, and any loading dialog
            // is hidden even after an error.
            if (newProgress == 100) {
                if (!isError)
                    showStatusComplete();
                hideLoadingDialog();
            }
            super.onProgressChanged(view, newProgress);
        }

    }

    @Override
    public void nativeToWebContainer(Object params, LBQCompletionHandler<String> handler) {
        try {
            JSONObject jsonObj = JSONObject.parseObject(params.toString());
            final JSONObject paramsObject = jsonObj.getJSONObject("params");
            System.out.println(paramsObject.getString("appRouterUrl"));
            Router.parse(paramsObject.getString("appRouterUrl"))
                    .call(this, new Callback() {
                        @Override
                        public void onResult(Map<String, Object> result) {
                            if (TextUtils.equals("success", (String) result.get("status")) || paramsObject.getBooleanValue("backData")) {
                                handler.complete(JSONObject.toJSONString(result));
                            }
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void nativeToOpenAppRouter(Object params, LBQCompletionHandler<String> handler) {

        try {
            JSONObject jsonObj = JSONObject.parseObject(params.toString());
            final JSONObject paramsObject = jsonObj.getJSONObject("params");
            System.out.println(paramsObject.getString("appRouterUrl"));

            Router.parse(paramsObject.getString("appRouterUrl"))
                    .call(this, new Callback() {
                        @Override
                        public void onResult(Map<String, Object> result) {
                            if (TextUtils.equals("success", (String) result.get("status")) || paramsObject.getBooleanValue("backData")) {
                                handler.complete(JSONObject.toJSONString(result));
                            }
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void backData(Object params, LBQCompletionHandler<String> handler) {
        handler.complete("");
        try {
            JSONObject json = JSONObject.parseObject(params.toString());
            Timber.v("DaLong___BackData111" + params.toString());
            Object jsonBackData = JSONObject.parseObject(json.getString("params"));
            Router.invokeCallback(getIntent().getIntExtra("__RouterId__", 0), JSONObject.parseObject(json.getString("params"), Map.class), false);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Set once in initView; it identifies this container in 1001 messages and, through getRegId,
     * elsewhere.
     */
    private String webRegisterId = "";

    @Override
    public void sendHandleMessage(Object params, LBQCompletionHandler<String> handler) {
        handler.complete("");
        try {
            JSONObject json = JSONObject.parseObject(params.toString());
            UiMessageUtils.getInstance().send(1001, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String operationType = "";
    /**
     * Read from the "__RouterId__" extra in initView, -1 when absent.
     */
    private int mRequestCode = -1;

    public boolean isFinshTopStack() {
        return finshTopStack;
    }

    /**
     * Exposes the id that handleMessage compares against idValue.
     */
    public String getRegId() {
        return webRegisterId;
    }

    @Override
    public void persistenceData(Object params, LBQCompletionHandler<String> handler) {
        try {
            JSONObject json = JSONObject.parseObject(params.toString());
            final JSONObject paramsObject = json.getJSONObject("params");
            String operationType = paramsObject.getString("operationType");
            Map<String, Object> objectData = new HashMap<>();
            objectData.put("status", "success");
            objectData.put("statusCode", 0);
            Map<String, Object> data = new HashMap<>();
            if (!TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(LBQHtmlContainerUtils.getListener().getHost()).getHost())) {
                objectData.put("status", "fail");
            } else if (operationType.equals("get")) {
                data.put("persistenceData", SPUtils.getInstance(paramsObject.getString("moduleName")).getString(paramsObject.getString("keyName"), ""));
            } else if (operationType.equals("put")) {
                SPUtils.getInstance(paramsObject.getString("moduleName")).put(paramsObject.getString("keyName"), paramsObject.getString("keyValue"));
            } else if (operationType.equals("del")) {
                SPUtils.getInstance(paramsObject.getString("moduleName")).remove(paramsObject.getString("keyName"));
            }
            objectData.put("data", data);
            handler.complete(JSONObject.toJSONString(objectData));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void copy(Object params, LBQCompletionHandler<String> handler) {
        JSONObject json = JSONObject.parseObject(params.toString());
        String copyStr = json.getJSONObject("params").getString("copyStr");
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE); //获得剪贴板管理器
        //将内容放入粘贴管理器
        clipboard.setText(copyStr);
    }


    @Override
    public void nativeDeviceInfo(Object params, LBQCompletionHandler<String> handler) {
        // 获取设备信息、屏幕尺寸及用户信息，infoType: all | device | screen | user
        try {
            JSONObject json = JSONObject.parseObject(params.toString());
            String infoType = json.getJSONObject("params").getString("infoType");
            Map<String, Object> objectData = new HashMap<>();
            objectData.put("status", "success");
            objectData.put("statusCode", 0);
            Map<String, Object> data = new HashMap<>();
            if (infoType.equals("all")) {
                data.put("deviceInfo", LBQHtmlContainerUtils.getListener().getDeviceInfo());
                Map<String, Object> screenInfo = new HashMap<>();
                screenInfo.put("screenWidth", ScreenUtils.getScreenWidth());
                screenInfo.put("screenHeight", ScreenUtils.getScreenHeight());
                screenInfo.put("statusBarHeight", BarUtils.getStatusBarHeight());
                data.put("screenInfo", screenInfo);
                data.put("userInfo", LBQHtmlContainerUtils.getListener().getUserInfo());
            } else if (infoType.equals("device")) {
                data.put("deviceInfo", LBQHtmlContainerUtils.getListener().getDeviceInfo());
            } else if (infoType.equals("screen")) {
                Map<String, Object> screenInfo = new HashMap<>();
                screenInfo.put("screenWidth", ScreenUtils.getScreenWidth());
                screenInfo.put("screenHeight", ScreenUtils.getScreenHeight());
                screenInfo.put("statusBarHeight", BarUtils.getStatusBarHeight());
                data.put("screenInfo", screenInfo);
            } else if (infoType.equals("user")) {
                data.put("userInfo", LBQHtmlContainerUtils.getListener().getUserInfo());
            }
            objectData.put("data", data);
            handler.complete(JSONObject.toJSONString(objectData));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void nativeEvent(Object params, LBQCompletionHandler<String> handler) {
        try {
            JSONObject json = JSONObject.parseObject(params.toString());
            final JSONObject paramsObject = json.getJSONObject("params");
            MobStart.event(this, paramsObject.getString("key"), JSONObject.parseObject(paramsObject.getString("eventParams"), Map.class));
            handler.complete("");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void nativeSetTitle(Object params, LBQCompletionHandler<String> handler) {
        try {
            JSONObject json = JSONObject.parseObject(params.toString());
            final JSONObject paramsObject = json.getJSONObject("params");
            String title = paramsObject.getString("title");
            if (!TextUtils.isEmpty(paramsObject.getString("rightType"))) {
                //有rightbutton
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String rightType = paramsObject.getString("rightType");
                        showTitle(title);
                        // rightType "close" shows the close icon, and "img" treats rightText as an
                        // image address loaded with Glide. Any other non-empty rightType shows
                        // rightText as a text button, and only when rightText is not empty.
                        if (rightType.equals("close")) {
                            //右侧关闭按钮
                            getTitleBar().showRightIcon(R.drawable.ic_title_close, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mWebView.callHandler("setRightOnClick", new Object[0]);
                                }
                            });

                        } else if (rightType.equals("img")) {
                            String rightText = paramsObject.getString("rightText");
                            // Glide.with rejects an activity that is already destroyed, so the
                            // image is loaded only while the activity is not finishing.
                            if (!isFinishing()) {
                                Glide.with(activity).load(rightText).into(getTitleBar().getRightImg());
                                getTitleBar().getRightImg().setVisibility(View.VISIBLE);
                                getTitleBar().getRightImg().setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mWebView.callHandler("setRightOnClick", new Object[0]);
                                    }
                                });
                            }
                        } else {
                            //rightText按钮
                            String rightText = paramsObject.getString("rightText");
                            if (!TextUtils.isEmpty(rightText)) {
                                getTitleBar().showRightButton(rightText, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mWebView.callHandler("setRightOnClick", new Object[0]);
                                    }
                                });
                            }
                        }
                    }
                });

            } else {
                // Without rightType, the reply is sent before the title is updated, and a text
                // button appears only when rightText is non-empty.
                String rightText = paramsObject.getString("rightText");
                handler.complete("");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showTitle(title);
                        if (!TextUtils.isEmpty(rightText)) {
                            getTitleBar().showRightButton(rightText, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mWebView.callHandler("setRightOnClick", new Object[0]);
                                }
                            });
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void finish(Object params, LBQCompletionHandler<String> handler) {
        try {
            JSONObject json = JSONObject.parseObject(params.toString());
            final JSONObject paramsObject = json.getJSONObject("params");
            if (paramsObject.getString("type").equals("now")) {
                handler.complete("");
                finish();
            } else {

                Map<String, Object> objectData = new HashMap<>();
                objectData.put("status", "other");
                objectData.put("statusCode", 0);
                objectData.put("data", new HashMap<String, Object>());
                handler.complete(JSONObject.toJSONString(objectData));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void nativeToLogin(Object params, LBQCompletionHandler<String> handler) {
        System.out.println("nativeToLogin");
        //跳转到登录
        handler.complete("");

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UserConfig.getInstance().logout(HtmlContainerActivity.this);

            }
        });
    }

    @Override
    public void weixinShare(Object params, LBQCompletionHandler<String> handler) {
        handler.complete("");
        System.out.println("------" + params.toString());
        try {
            JSONObject json = JSONObject.parseObject(params.toString());
            final JSONObject paramsObject = json.getJSONObject("params");
            String type = paramsObject.getString("operationType");
            if (type.equals("miniProgram")) {
                Map<String, Object> shareParams = JSONObject.parseObject(paramsObject.getString("miniProgramParams"), Map.class);
                //调起分享小程序
                Map<String, Object> parameters = new HashMap<>();
                // programTitle fills both mTitle and mSummary, and appletId becomes
                // mMiniProgramOriginID.
                parameters.put("mLinkUrl", shareParams.get("share_url"));
                parameters.put("mTitle", shareParams.get("programTitle"));
                parameters.put("mIconUrl", shareParams.get("share_img"));
                parameters.put("mSummary", shareParams.get("programTitle"));
                parameters.put("mMiniProgramType", shareParams.get("mMiniProgramType"));
                parameters.put("share_eventKey", shareParams.get("share_eventKey"));
                parameters.put("mMiniProgramOriginID", shareParams.get("appletId"));
                parameters.put("mMiniProgramPath", shareParams.get("share_path"));

                Router.parse(RouteIntent.createWithParams("ch_share", "shareMiniProgram", parameters))
                        .call(this, new Callback() {
                            @Override
                            public void onResult(Map<String, Object> result) {

                            }
                        });

            } else if (type.equals("webPage")) {
                Map<String, Object> shareParams = JSONObject.parseObject(paramsObject.getString("webPageParams"), Map.class);
                //调起分享网页
                Map<String, Object> parameters = new HashMap<>();
                parameters.put("mType", shareParams.get("share_type"));
                parameters.put("shareUrl", shareParams.get("share_url"));
                parameters.put("shareTitle", shareParams.get("title"));
                parameters.put("mSummary", shareParams.get("description"));
                parameters.put("shareImg", shareParams.get("share_img"));
                parameters.put("shareEventKey", shareParams.get("share_eventKey"));
                // isCarmodelParameters 仅在有值时透传
                if (!TextUtils.isEmpty((CharSequence) shareParams.get("isCarmodelParameters"))) {
                    parameters.put("isCarmodelParameters", shareParams.get("isCarmodelParameters"));
                }

                Router.parse(RouteIntent.createWithParams("mcShareView", "openShareView", parameters))
                        .call(this, new Callback() {
                            @Override
                            public void onResult(Map<String, Object> result) {

                            }
                        });

            } else if (type.equals("image")) {
                Map<String, Object> shareParams = JSONObject.parseObject(paramsObject.getString("imageParams"), Map.class);
                //调起分享图片
                Map<String, Object> parameters = new HashMap<>();
                parameters.put("mType", shareParams.get("share_type"));
                // share_img is URL-decoded before being passed on, so the route receives a plain
                // address.
                parameters.put("imageUrl", URLDecoder.decode((String) shareParams.get("share_img")));
                Router.parse(RouteIntent.createWithParams("ch_share", "shareImage", parameters))
                        .call(this, new Callback() {
                            @Override
                            public void onResult(Map<String, Object> result) {

                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void openImageSelectView(Object params, LBQCompletionHandler<String> handler) {
        JSONObject json = JSONObject.parseObject(params.toString());
        final JSONObject paramsObject = json.getJSONObject("params");
        String type = paramsObject.getString("type");
        String imageType = paramsObject.getString("imageType");
        String uploadType = paramsObject.getString("uploadType");
        if (type.equals("camera")) {
            PermissionCheckUtil.checkSystemCameraAndStart(this, new PermissionCheckUtil.PermissionCheckCallback() {
                @Override
                public void onSuccess() {
                    ImageSelectorHelper.openCamera(HtmlContainerActivity.this, new ImageSelectorHelper.PictureSelectorCallback() {
                        @Override
                        public void onResult(List<LocalMedia> result) {
                            mSelectPath = new ArrayList<>();
                            for (LocalMedia media : result) {
                                //媒体资源
                                mSelectPath.add(media.getRealPath());
                            }
                            photo_order = 0;
                            if (!TextUtils.isEmpty(imageType) && TextUtils.equals(imageType, "base64")) {
                                toBase64Img(handler);
                            } else {
                                imageList = new ArrayList<>();
                                uploadImage(imageList, 0, uploadType, handler);
                            }
                        }
                    });
                }
            });
        } else {
            PermissionCheckUtil.checkStoragePermission(this, new PermissionCheckUtil.PermissionCheckCallback() {
                @Override
                public void onSuccess() {
                    ImageSelectorHelper.openPicture(HtmlContainerActivity.this,
                            ImageSelectorHelper.ofImage()
                            , paramsObject.getIntValue("maxNum")
                            , new ArrayList<>()
                            , new ImageSelectorHelper.PictureSelectorCallback() {
                                @Override
                                public void onResult(List<LocalMedia> result) {
                                    mSelectPath = new ArrayList<>();
                                    for (LocalMedia media : result) {
                                        //媒体资源
                                        mSelectPath.add(media.getRealPath());
                                    }
                                    photo_order = 0;
                                    if (!TextUtils.isEmpty(imageType) && TextUtils.equals(imageType, "base64")) {
                                        toBase64Img(handler);
                                    } else {
                                        imageList = new ArrayList<>();
                                        uploadImage(imageList, 0, uploadType, handler);
                                    }
                                }
                            });
                }
            });
        }
    }

    @Override
    public void openVideoSelectView(Object params, LBQCompletionHandler<String> handler) {
    }

    @Override
    public void playAliyunVideo(Object params, LBQCompletionHandler<String> handler) {
        JSONObject json = JSONObject.parseObject(params.toString());
        final JSONObject paramsObject = json.getJSONObject("params");
        String videoType = paramsObject.getString("videoType");
        // 阿里云视频类型：vid 为视频 ID，否则 content 为本地文件真实路径
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> parameters = new HashMap<>();
                if (videoType.equals("vid")) {
                    parameters.put("vid", paramsObject.get("content"));
                } else {
                    parameters.put("videoPath", paramsObject.get("content"));
                }
                Router.parse(RouteIntent.createWithParams("ch_shortvideo", "playVideo", parameters)).call(mWebView.getContext(), null);
            }
        });
    }

    @Override
    public void showDialog(Object params, LBQCompletionHandler<String> handler) {
        JSONObject json = JSONObject.parseObject(params.toString());
        final JSONObject paramsObject = json.getJSONObject("params");
        //title, content, cancelButton, confirmButton
        String title = paramsObject.getString("title");
        String content = paramsObject.getString("content");
        String cancelButton = paramsObject.getString("cancelButton");
        String confirmButton = paramsObject.getString("confirmButton");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                XpopupHelper.showCommentDialog(HtmlContainerActivity.this, title, content, confirmButton, cancelButton, new CommonDialog.OnLoadingClick() {
                    @Override
                    public void onClick(boolean isConfirm) {
                        Map<String, Object> result = new HashMap<>();
                        result.put("status", "success");
                        result.put("type", isConfirm ? "confirm" : "cancel");
                        handler.complete(JSONObject.toJSONString(result));
                    }
                });
            }
        });

    }

    @Override
    public void saveImage(Object params, LBQCompletionHandler<String> handler) {
        try {
            JSONObject json = JSONObject.parseObject(params.toString());
            final JSONObject paramsObject = json.getJSONObject("params");
            String saveType = paramsObject.getString("saveType");
            String content = paramsObject.getString("content");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (saveType.equals("base64")) {
                    Router.start(this, "talveria://saveToGallery/saveImage?base64=" + Uri.encode(content));
                } else {
                    Router.start(this, "talveria://saveToGalleryUrl/saveImage?url=" + Uri.encode(content));
                }

            } else {
                PermissionCheckUtil.checkStoragePermission(this, new PermissionCheckUtil.PermissionCheckCallback() {
                    @Override
                    public void onSuccess() {
                        if (saveType.equals("base64")) {
                            Router.start(HtmlContainerActivity.this, "talveria://saveToGallery/saveImage?base64=" + Uri.encode(content));
                        } else {
                            Router.start(HtmlContainerActivity.this, "talveria://saveToGalleryUrl/saveImage?url=" + Uri.encode(content));
                        }

                    }
                });
            }
            handler.complete("");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void downloadResources(Object params, LBQCompletionHandler<String> handler) {
        JSONObject json = JSONObject.parseObject(params.toString());
        final JSONObject paramsObject = json.getJSONObject("params");

        String fileName = paramsObject.getString("fileName");
        String downloadUrl = paramsObject.getString("downloadUrl");
        if (!TextUtils.isEmpty(downloadUrl)) {
            DownLoadUtils.getInstance().downLoadFile(this, downloadUrl, Environment.DIRECTORY_DOWNLOADS, new OnFileDownListener() {
                @Override
                public void onFileDownStatus(final int code, Object result, int progress, long current, long total) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (code == 1) {
                                Toast.makeText(HtmlContainerActivity.this, "下载成功了", Toast.LENGTH_SHORT).show();
                                Map<String, Object> objectData = new HashMap<>();
                                objectData.put("status", "success");
                                objectData.put("statusCode", 0);
                                Map<String, Object> data = new HashMap<>();
                                data.put("message", "下载成功~");
                                objectData.put("data", data);
                                handler.complete(JSONObject.toJSONString(objectData));
                            } else if (code == -1) {
                                Toast.makeText(HtmlContainerActivity.this, "下载出错了，请重试！", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                }
            });
        } else {
            handler.complete("");
        }
    }

    @Override
    public void openBrowser(Object params, LBQCompletionHandler<String> handler) {
        JSONObject json = JSONObject.parseObject(params.toString());
        final JSONObject paramsObject = json.getJSONObject("params");
        startActivity(new Intent("android.intent.action.VIEW", Uri.parse(paramsObject.getString("browser"))));
        handler.complete("");
    }

    @Override
    public void requestNetwork(Object params, LBQCompletionHandler<String> handler) {
        JSONObject json = JSONObject.parseObject(params.toString());
        final JSONObject paramsObject = json.getJSONObject("params");

        String requestType = paramsObject.getString("requestType");
        String apiUrl = paramsObject.getString("apiUrl");
        String requestParams = paramsObject.getString("requestParams");
    }

    @Override
    public void viewToImage(Object params, LBQCompletionHandler<String> handler) {
        //截取webview的任意界面的图片
        Bitmap screenshot = ImageUtils.view2Bitmap(mWebView);

        Map<String, Object> objectData = new HashMap<>();
        objectData.put("status", "success");
        objectData.put("statusCode", 0);
        Map<String, Object> data = new HashMap<>();
        data.put("imageData", LBQBitmapUtil.bitmapToBase64(screenshot));
        objectData.put("data", data);
        handler.complete(JSONObject.toJSONString(objectData));


    }

    /**
     * When true, both the back arrow and the back key call postNavBack on the page instead of
     * closing, so the page must close the container itself, for example through finish with type
     * "now".
     */
    private boolean isH5NavBack = false;

    @Override
    public void settingNavBack(Object params, LBQCompletionHandler<String> handler) {
        JSONObject json = JSONObject.parseObject(params.toString());
        final JSONObject paramsObject = json.getJSONObject("params");
        isH5NavBack = paramsObject.getBoolean("isNavBack");
        Map<String, Object> objectData = new HashMap<>();
        objectData.put("status", "success");
        objectData.put("statusCode", 0);
        handler.complete(JSONObject.toJSONString(objectData));

    }

    @Override
    public void cellPhone(Object params, LBQCompletionHandler<String> handler) {
        JSONObject json = JSONObject.parseObject(params.toString());
        final String phone = json.getJSONObject("params").getString("phone");
        startActivity(new Intent("android.intent.action.DIAL", Uri.parse("tel:" + phone)));
        Map<String, Object> objectData = new HashMap<>();
        objectData.put("status", "success");
        objectData.put("statusCode", 0);
        handler.complete(JSONObject.toJSONString(objectData));
    }

    @Override
    public void showToast(Object params, LBQCompletionHandler<String> handler) {
        handler.complete();
        JSONObject json = JSONObject.parseObject(params.toString());
        JSONObject paramsObject = json.getJSONObject("params");
        String type = paramsObject.getString("type");
        if (!TextUtils.isEmpty(paramsObject.getString("content"))) {
            if ("success".equals(type)) {
                showTipDialog(R.drawable.icon_tip_success, paramsObject.getString("content"));
            } else if ("warning".equals(type)) {
                showTipDialog(R.drawable.icon_tip_warning, paramsObject.getString("content"));
            } else {
                ToastUtils.showLong(paramsObject.getString("content"));
            }
        }

    }

    @Override
    public String nativeDeviceInfoTongBu(Object params) {
        JSONObject json = JSONObject.parseObject(params.toString());
        String infoType = json.getJSONObject("params").getString("infoType");
        Map<String, Object> objectData = new HashMap<>();
        objectData.put("status", "success");
        objectData.put("statusCode", 0);
        Map<String, Object> data = new HashMap<>();
        if (infoType.equals("all")) {
            data.put("deviceInfo", LBQHtmlContainerUtils.getListener().getDeviceInfo());
            Map<String, Object> screenInfo = new HashMap<>();
            screenInfo.put("screenWidth", ScreenUtils.getScreenWidth());
            screenInfo.put("screenHeight", ScreenUtils.getScreenHeight());
            screenInfo.put("statusBarHeight", BarUtils.getStatusBarHeight());
            data.put("screenInfo", screenInfo);
            data.put("userInfo", LBQHtmlContainerUtils.getListener().getUserInfo());
        } else if (infoType.equals("device")) {
            data.put("deviceInfo", LBQHtmlContainerUtils.getListener().getDeviceInfo());
        } else if (infoType.equals("screen")) {
            Map<String, Object> screenInfo = new HashMap<>();
            screenInfo.put("screenWidth", ScreenUtils.getScreenWidth());
            screenInfo.put("screenHeight", ScreenUtils.getScreenHeight());
            screenInfo.put("statusBarHeight", BarUtils.getStatusBarHeight());
            data.put("screenInfo", screenInfo);
        } else if (infoType.equals("user")) {
            data.put("userInfo", LBQHtmlContainerUtils.getListener().getUserInfo());
        }
        objectData.put("data", data);
        return JSONObject.toJSONString(objectData);
    }

    @Override
    public String getBundleTongBu(Object params) {
        return getString(params.toString());
    }

    @Override
    public void hiddenStatusBar(Object params, LBQCompletionHandler<String> handler) {
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ImmersionBar.with(activity)
                            .fitsSystemWindows(false)
                            .statusBarDarkFont(true)
                            .barAlpha(0f)
                            .init();
                    Map<String, Object> objectData = new HashMap<>();
                    objectData.put("status", "success");
                    objectData.put("statusCode", 0);
                    Map<String, Object> data = new HashMap<>();
                    data.put("statusBarHeight", ImmersionBar.getStatusBarHeight(HtmlContainerActivity.this));
                    objectData.put("data", data);
                    handler.complete(JSONObject.toJSONString(objectData));

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String jsonEncryptString(Object params) {
        JSONObject json = JSONObject.parseObject(params.toString());
        String paramsData = JSONObject.toJSONString(json.getJSONObject("params"));
        LogUtils.v("DaLong_需要加密的json" + paramsData);
        try {
            String encrypted = LbqWebJiaMiHelper.getJiaMiUtil().encryptStringToServer(paramsData);
            LogUtils.v("DaLong_需要加密的json" + encrypted);
            return encrypted;
        } catch (Exception e) {
        }
        return "";
    }

    @Override
    public String stringDecryptJson(Object params) {
        JSONObject json = JSONObject.parseObject(params.toString());
        String paramsData = json.getString("params");
        try {
            String decrypted = LbqWebJiaMiHelper.getJiaMiUtil().decryptStringFromServer(paramsData);
            LogUtils.v("DaLong_需要解密的json" + decrypted);
            return decrypted;
        } catch (Exception e) {
        }
        return "";

    }

    @Override
    public void changeStatusBar(Object params, LBQCompletionHandler<String> handler) {
        // 状态栏样式
        try {
            JSONObject json = JSONObject.parseObject(params.toString());
            String type = json.getJSONObject("params").getString("type");
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (TextUtils.equals(type, "white")) {
                        ImmersionBar.with(activity).statusBarDarkFont(false).init();
                    } else {
                        ImmersionBar.with(activity).statusBarDarkFont(true).init();
                    }
                    Map<String, Object> objectData = new HashMap<>();
                    objectData.put("status", "success");
                    objectData.put("statusCode", 0);
                    handler.complete(JSONObject.toJSONString(objectData));

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses only the first selected path. The bitmap is loaded within 1024 by 1024 and returned as
     * data.imgBase64 with status "other". The loading dialog is shown and hidden within the same
     * call. An empty selection sends no reply.
     */
    private void toBase64Img(LBQCompletionHandler<String> handler) {
        if (mSelectPath.size() > 0 && !TextUtils.isEmpty(mSelectPath.get(0))) {
            String imgPath = mSelectPath.get(0);
            showLoadingDialog();
            String imgBase64 = LBQBitmapUtil.bitmapToBase64(ImageUtils.getBitmap(imgPath, 1024, 1024));
            Map<String, Object> objectData = new HashMap<>();
            objectData.put("status", "other");
            objectData.put("statusCode", 0);
            Map<String, Object> data = new HashMap<>();
            data.put("imgBase64", imgBase64);
            objectData.put("data", data);
            handler.complete(JSONObject.toJSONString(objectData));
            hideLoadingDialog();
        }
    }

    /**
     * Uploads the path at photo_order rather than any index passed in, so photo_order must be
     * below mSelectPath's size or get throws. Each success appends {url: url_big, smallUrl: url,
     * path} to list, advances photo_order and recurses. For example, with three paths the calls
     * run at photo_order 0, 1 and 2, and after the third success photo_order equals 3, so the
     * reply is sent. A null upload result or a compression error hides the dialog, shows a toast,
     * sends no reply and uploads none of the remaining images. An empty path stops the chain
     * silently.
     */
    private void uploadImage(List<Map<String, String>> list, int select_order, String photoType, LBQCompletionHandler<String> handler) {
        String path = mSelectPath.get(photo_order);
        if (!TextUtils.isEmpty(path)) {
            // select_order is 0 only on the first call of a chain, so the loading dialog is shown
            // once, 50 ms later, rather than once per image.
            if (select_order == 0) {
                HANDLER.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showLoadingDialog();
                    }
                }, 50);
            }

            // Luban compresses the image to a file first; only the compressed file is uploaded.
            Luban.with(HtmlContainerActivity.this)
                    .load(path)
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(File file) {
                            UpdateImageApi api = new UpdateImageApi();
                            // uploadType from the page, when given, sets the upload path on the
                            // request.
                            if (!TextUtils.isEmpty(photoType)) {
                                api.setPath(photoType);
                            }
                            EasyHttp.post(HtmlContainerActivity.this).api(api.setFileData(file))
                                    .request(new HttpCallback<HttpData<UpdateImageApi.DataBean>>(HtmlContainerActivity.this) {

                                        @Override
                                        public void onSucceed(HttpData<UpdateImageApi.DataBean> result) {
                                            if (result.getData() != null) {
                                                Map<String, String> item = new HashMap<>();

                                                item.put("url", result.getData().getUrl_big());
                                                item.put("smallUrl", result.getData().getUrl());
                                                item.put("path", result.getData().getPath());
                                                list.add(item);
                                                photo_order++;
                                                if (photo_order < mSelectPath.size()) {
                                                    uploadImage(list, 1, photoType, handler);
                                                } else if (photo_order == mSelectPath.size()) {
                                                    //全部上传完毕
                                                    Map<String, Object> objectData = new HashMap<>();
                                                    objectData.put("status", "other");
                                                    objectData.put("statusCode", 0);
                                                    Map<String, Object> data = new HashMap<>();
                                                    // imageList is the same instance passed in as list,
                                                    // so it holds every appended item.
                                                    data.put("imgList", imageList);

                                                    objectData.put("data", data);
                                                    // The reply goes out immediately, while the dialog
                                                    // is hidden 500 ms later.
                                                    HandlerAction.HANDLER.postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            hideLoadingDialog();
                                                        }
                                                    }, 500);
                                                    handler.complete(JSONObject.toJSONString(objectData));


                                                }
                                            } else {
                                                HandlerAction.HANDLER.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        hideLoadingDialog();
                                                    }
                                                }, 500);
                                                ToastUtils.showLong("error");
                                            }


                                        }
                                    });


                        }

                        @Override
                        public void onError(Throwable e) {
                            HANDLER.postDelayed(() -> hideLoadingDialog(), 500);
                            ToastUtils.showLong("error");
                        }
                    }).launch();
        }
    }


    /**
     * 通知修改
     *
     * @param value
     */
    private void noticeRevert(final Object value) {
        // Calls the page's noticeRevert handler with one argument; both the "refresh" message and
        // onActivityResult feed it.
        mWebView.callHandler("noticeRevert", new Object[]{value});
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
            noticeRevert(data.getExtras().get("returnParams"));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWebView.callHandler("onResume", new Object[0]);
    }

    @Override
    public void onBackPressed() {
        if (isH5NavBack) {
            onBackWebView();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * web 导航回退监听
     */
    public void onBackWebView() {
        // Guards against the WebView not being set yet, because the back arrow and the back key
        // can both reach this method.
        if (mWebView == null) return;
        mWebView.callHandler("postNavBack", new Object[0]);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UiMessageUtils.getInstance().removeListener(this);
    }

    /**
     * Dismisses the dialog on either button; only confirm opens this app's system settings page.
     */
    private void showPermissionDialog(String title, String cont) {
        new LBQCommonDialog(this).setTitle(title)
                .setContent(cont)
                .setPositiveButton("去设置") //设置确定按钮
                .setNegativeButton("取消") //设置取消按钮
                //设置点击事件
                .setListener(new LBQCommonDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if (dialog != null)
                            dialog.dismiss();
                        if (confirm) {
                            PermissionUtils.launchAppDetailsSettings();
                        }

                    }
                })
                .show();
    }
}
