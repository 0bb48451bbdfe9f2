/*
 * Sets up process-wide services once, when the process starts: the static instance, utility
 * libraries, activity tracking, MMKV storage, languages and logging. It then builds an OkHttp
 * client and hands it to EasyConfig. Its interceptor stamps the token and lang headers on every
 * request, and the server callbacks give AppConfig's host and API path with form-encoded bodies.
 * It also registers the web container's callbacks, which supply user and device maps and route
 * shares, along with its AES encrypt and decrypt hooks. Push and analytics run only a pre-init
 * here; their full init is in regAgree, which onCreate calls itself only when
 * AppConfig.isShowRegAgree() is true and is otherwise left for a later call.
 */
package com.talveria.app;

import android.app.Application;
import android.os.Build;

import com.blankj.utilcode.util.Utils;
import com.hjq.http.EasyConfig;
import com.hjq.http.config.IRequestServer;
import com.hjq.http.model.BodyType;
import com.hjq.language.MultiLanguages;
import com.talveria.app.http.model.RequestHandler;
import com.talveria.app.manager.DebugLoggerTree;
import com.talveria.app.manager.app.ActivityManager;
import com.talveria.app.manager.app.AppConfig;
import com.talveria.app.manager.app.UserConfig;
import com.talveria.app.util.AESOperator;
import com.talveria.app.webview.htmlcontainer.utils.ActivityStackManagerNew;
import com.talveria.app.webview.htmlcontainer.utils.BaseLbqWebViewJiaMi;
import com.talveria.app.webview.htmlcontainer.utils.LBQHtmlContainerUtils;
import com.talveria.app.webview.htmlcontainer.utils.LbqWebJiaMiHelper;
import com.lanvitor.android.router.core.RouteIntent;
import com.lanvitor.android.router.core.Router;
import com.tencent.mmkv.MMKV;
import com.umeng.commonsdk.UMConfigure;

import java.util.HashMap;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;
import okhttp3.OkHttpClient;
import timber.log.Timber;

/**
 * 应用入口：初始化各组件；需要用户同意隐私协议的 SDK 在 regAgree 里初始化
 */
public class MyApplication extends Application {

    /**
     * Assigned in onCreate, so it stays null until the Application has been created.
     */
    private static MyApplication sInstance;

    /**
     * Returns null if called before onCreate has run.
     */
    public static MyApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any other initialisation, so code those inits trigger can already reach
        // getInstance.
        sInstance = this;
        Utils.init(this);
        ActivityManager.getInstance().init(this);
        ActivityStackManagerNew.init(this);
        // MMKV.initialize has to run before any MMKV instance is opened.
        MMKV.initialize(this);
        MultiLanguages.init(this);
        // This is the only Timber tree planted in this code, and it is planted for every build.
        Timber.plant(new DebugLoggerTree());
        // 每个请求都带上当前的登录 token 和语言
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                        .header("token", UserConfig.getInstance().getUserToken())
                        .header("lang", AppConfig.getLanguageNet())
                        .build()))
                .build();
        // The interceptor reads the token and language on each request, so a new login or language
        // change applies without rebuilding the client. OkHttp's header() rejects a null value, so
        // both getters must return a non-null string.
        EasyConfig.with(client)
                .setServer(new IRequestServer() {
                    @Override
                    public String getHost() {
                        // Reads AppConfig on each call instead of capturing a value at startup.
                        return AppConfig.getHostUrl();
                    }

                    @Override
                    public String getPath() {
                        return AppConfig.getApiVersion();
                    }

                    @Override
                    public BodyType getType() {
                        // Request parameters go as form-encoded bodies, not JSON.
                        return BodyType.FORM;
                    }
                })
                .setHandler(new RequestHandler(this))
                .setLogEnabled(AppConfig.isLogEnable())
                .into();
        // 网页容器：H5 域名、用户与设备信息、分享
        LBQHtmlContainerUtils.init(new LBQHtmlContainerUtils.OnStatListener() {
            @Override
            public Map<String, String> getUserInfo() {
                // A new map is built on each call, so the values reflect the current login and
                // language.
                Map<String, String> info = new HashMap<>();
                info.put("token", UserConfig.getInstance().getUserToken());
                info.put("uid", UserConfig.getInstance().getUserUid());
                info.put("lang", AppConfig.getLanguageNet());
                info.put("currency", AppConfig.getDefaultCurrency());
                return info;
            }

            @Override
            public Map<String, String> getDeviceInfo() {
                Map<String, String> info = new HashMap<>();
                info.put("platform", "android");
                info.put("osVersion", Build.VERSION.RELEASE);
                info.put("model", Build.MODEL);
                info.put("versionName", AppConfig.getVersionName());
                // The map holds only strings, so the numeric version code is converted.
                info.put("versionCode", String.valueOf(AppConfig.getVersionCode()));
                return info;
            }

            @Override
            public String getHost() {
                return AppConfig.getHtmlHost();
            }

            @Override
            public void WeiXinShare(String type, Map<String, String> shareMap) {
                // 网页分享打开分享面板；小程序、图片分享没有对应的路由
                if ("webPage".equals(type)) {
                    // The share map is copied into a new HashMap for the route's params, and the
                    // route runs against the activity currently on top.
                    Router.parse(RouteIntent.createWithParams("mcShareView", "openShareView", new HashMap<>(shareMap)))
                            .call(ActivityManager.getInstance().getTopActivity(), null);
                }
            }
        });
        // 网页容器的加密协议：与服务端约定的 AES
        LbqWebJiaMiHelper.register(new BaseLbqWebViewJiaMi() {
            @Override
            public String decryptStringFromServer(String text) {
                // Both directions use the same KEY_WEBVIEW key, so it has to match the one the
                // server uses.
                return AESOperator.decrypt(text, AESOperator.KEY_WEBVIEW);
            }

            @Override
            public String encryptStringToServer(String text) {
                return AESOperator.encrypt(text, AESOperator.KEY_WEBVIEW);
            }
        });
        // Only the pre-init runs before consent; UMConfigure.init is deferred to regAgree.
        UMConfigure.preInit(this, null, null);
        // 已同意过隐私协议：启动时直接初始化
        if (AppConfig.isShowRegAgree()) {
            regAgree();
        }
    }

    /**
     * 同意隐私协议后初始化推送与统计
     */
    public void regAgree() {
        // Debug mode is set before init so that it also covers init's own logging.
        JPushInterface.setDebugMode(AppConfig.isDebug());
        JPushInterface.init(this);
        UMConfigure.init(this, null, null, UMConfigure.DEVICE_TYPE_PHONE, null);
    }
}
