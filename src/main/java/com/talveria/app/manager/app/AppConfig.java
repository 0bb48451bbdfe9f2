/*
 * Holds app-wide settings as static helpers: preference keys, server and web page addresses,
 * language and currency choices, and fixed build values. Hosts and the currency are read from
 * shared preferences and fall back to defaults when unset. Web page URLs append the server's
 * language code. The class also runs the privacy consent flow and registers the JPush registration
 * ID with the server.
 */
package com.talveria.app.manager.app;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import cn.jiguang.api.utils.JCollectionAuth;
import cn.jpush.android.api.JPushInterface;

import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.SPUtils;
import com.talveria.app.R;
import com.talveria.app.dialog.PrivacyDialog;
import com.talveria.app.http.api.RegPushApi;
import com.talveria.app.http.model.HttpData;
import com.talveria.app.ui.base.AppActivity;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.language.MultiLanguages;
import com.lanvitor.android.router.core.Router;

import java.util.Locale;

import okhttp3.Call;

import timber.log.Timber;

/**
 * 应用配置管理类
 */
public class AppConfig {

    public static String HOME_CURRENCY="home_currency";
    public static String HOME_CURRENCY_CNY="CNY";
    public static String HOME_CURRENCY_USD="USD";
    public static String HOME_CURRENCY_RUB="RUB";

    /**
     * 查询车辆最后一次ID
     */
    public static String FIND_CAR_LASTID="find_car_lastId";

    /**
     * Preference flag set to true once the user accepts the privacy dialog; isShowRegAgree and
     * showPrivateDialog both read it with false as the default.
     */
    public static String INIT_PRIVATE = "INIT_PRIVATE";

    /**
     * With no HTML_HOST preference and Chinese as the app language, this gives the default html
     * host followed by /html/privacyPolicy.html?lang=cn.
     */
    public static String getPrivacyPolicyHtml(){
        return getHtmlHost()+"/html/privacyPolicy.html"+"?lang="+AppConfig.getLanguageNet();
    }

    public static String getUserAgreementHtmls(){
        return  getHtmlHost()+"/html/userAgreement.html"+"?lang="+AppConfig.getLanguageNet();
    }

    public static  String getCancellationHtml(){
        return getHtmlHost()+"/html/cancellation.html"+"?lang="+AppConfig.getLanguageNet();
    }

    /**
     * Reads the JPush registration ID and posts it to the server. The listener may be null; if
     * set, it receives the success, failure and end callbacks.
     */
    public static void registrationPushId(AppActivity activity,OnHttpListener listener) {
        String registrationID = JPushInterface.getRegistrationID(activity);
        EasyHttp.post(activity).api(new RegPushApi().setJpushId(registrationID ))
                .request(new OnHttpListener<HttpData>( ) {
                    @Override
                    public void onSucceed(HttpData data) {
                        Timber.v("Push推送上传成功"+registrationID);
                        if (listener!=null)listener.onSucceed(data);
                    }

                    @Override
                    public void onFail(Exception e) {
                        if (listener!=null)listener.onFail(e);
                    }
                    @Override
                    public void onEnd(Call call) {
                        if (listener!=null)listener.onEnd(call);
                    }
                });

    }
    public static boolean isShowRegAgree(){
        return SPStaticUtils.getBoolean(INIT_PRIVATE,false);
    }
    /**
     * If consent is already stored, the listener is called at once with a null dialog, so it must
     * be non-null and able to handle null. Otherwise the dialog asks for consent.
     */
    public static void showPrivateDialog(Context context,DialogInterface.OnDismissListener listener){
        boolean showRegAgree = SPStaticUtils.getBoolean( INIT_PRIVATE,false);
        if (showRegAgree){//已经同意隐私协议
            listener.onDismiss(null);
        }else {
            PrivacyDialog privacyDialog = new PrivacyDialog(context, R.style.dialog, "", new PrivacyDialog.OnCloseListener() {
                @Override
                public void onClick(Dialog dialog, boolean confirm) {
                    dialog.dismiss();
                        // Only acceptance turns on JCollection reporting, stores the flag and
                        // calls the listener. Refusal turns reporting off and closes all
                        // activities without calling the listener.
                        if (confirm){
                            // 开启jcollect（启动或关闭数据上报）
                            JCollectionAuth.setAuth(context,true);
                            SPStaticUtils.put( INIT_PRIVATE,true);
                            if (listener!=null)listener.onDismiss(dialog);
                        }else {
                            //关闭jcollect（启动或关闭数据上报）
                            JCollectionAuth.setAuth(context,false);
                            //关闭所有Activity
                            ActivityManager.getInstance().finishAllActivities();
                        }
                }
            });

            // The dialog is not cancelable, so the user must pick one of its buttons.
            privacyDialog.setCancelable(false);
            privacyDialog.show();
        }
    }

    /**
     * 获取默认的货币,根据语言环境
     */
    public static String getDefaultCurrency(){
        // A stored currency wins. Otherwise the app language decides: en gives USD, zh gives CNY,
        // ru gives RUB, and any other language, such as de, falls back to CNY.
        String storedCurrency = SPUtils.getInstance().getString(HOME_CURRENCY);
        if (!TextUtils.isEmpty(storedCurrency)){
            return storedCurrency;
        }
        String lang = MultiLanguages.getAppLanguage().getLanguage();
        if (lang.equals(Locale.ENGLISH.getLanguage())){
            return "USD";
        }else if(lang.equals(Locale.CHINESE.getLanguage())){
            return "CNY";
        }else if(lang.equals("ru")){
            return "RUB";
        }else {
            return "CNY";
        }
    }

    /**
     * Returns the app's ISO language code, with zh mapped to cn for the server; for example zh
     * becomes cn and en stays en.
     */
    public static String getLanguageNet(){
        String lang = MultiLanguages.getAppLanguage().getLanguage();
        if (lang.equals("zh")){
            lang = "cn";
        }
        return lang;
    }

    public static String getPackageName() {
        return "com.talveria.app";
    }

    public static String getBuildType() {
        return "release";
    }

    public static String getVersionName() {
        return "1.2.0";
    }

    public static int getVersionCode() {
        return 42;
    }

    public static boolean isDebug() {
        return false;
    }

    public static boolean isLogEnable() {
        return false;
    }

    /**
     * 服务器地址设置（偏好 HOST_URL、HTML_HOST），未设置时用默认地址
     */
    public static String HOST_URL = "host_url";
    public static String HTML_HOST = "html_host";

    /**
     * Both hosts can be overridden at runtime through the HOST_URL and HTML_HOST preference keys.
     * The API default ends with a slash and the HTML default does not, because the page paths
     * built above begin with one.
     */
    public static String getHostUrl() {
        return SPStaticUtils.getString(HOST_URL, "https://api.app.example/");
    }

    public static String getHtmlHost() {
        return SPStaticUtils.getString(HTML_HOST, "https://h5.app.example");
    }

    public static String getApiVersion() {
        return "v4";
    }

    public static boolean setLanguage(Context context,Locale locale){
      return   MultiLanguages.setAppLanguage(context,locale);
    }

    public static void setCurrency(String currency){

        SPUtils.getInstance().put(HOME_CURRENCY,currency);
    }

    /**
     * Opens the update route with type as a query parameter; for example, type 1 gives ?type=1.
     */
    public static void checkVersion(AppActivity appActivity,int type){
        Router.start(appActivity, "talveria://updateversion/routerToManager?type=" + type);
    }
}
