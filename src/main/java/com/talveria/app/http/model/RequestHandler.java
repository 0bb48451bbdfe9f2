/*
 * Acts as the EasyHttp request handler. requestSucceed turns each OkHttp response into the type
 * the caller asked for: the raw response, its headers, a stream, the text or parsed JSON, or else
 * a Gson-parsed object. For HttpData results it checks the server status flags, and may show
 * dialogs, open the version update route or log the user out. requestFail maps thrown exceptions
 * to the library's exception types, logging out on a token failure. readCache and writeCache share
 * one key, the Gson JSON of the request object, so requests with equal field values share an MMKV
 * entry.
 */
package com.talveria.app.http.model;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.talveria.app.R;
import com.talveria.app.dialog.CommonDialog;
import com.talveria.app.dialog.XpopupHelper;
import com.talveria.app.http.api.StatApi;
import com.talveria.app.http.api.chat.alichat.RctTokenApi;
import com.talveria.app.manager.app.ActivityManager;
import com.talveria.app.manager.app.UserConfig;
import com.google.gson.JsonSyntaxException;
import com.hjq.gson.factory.GsonFactory;
import com.hjq.http.EasyLog;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestHandler;
import com.hjq.http.exception.CancelException;
import com.hjq.http.exception.DataException;
import com.hjq.http.exception.HttpException;
import com.hjq.http.exception.NetworkException;
import com.hjq.http.exception.ResponseException;
import com.hjq.http.exception.ResultException;
import com.hjq.http.exception.ServerException;
import com.hjq.http.exception.TimeoutException;
import com.hjq.http.exception.TokenException;
import com.lanvitor.android.router.core.Router;
import com.tencent.mmkv.MMKV;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.Headers;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * 处理自定义
 */
public final class RequestHandler implements IRequestHandler {
    /**
     * Supplies string resources for error messages and the context for connectivity checks and
     * logout.
     */
    private final Application mApplication;
    private final MMKV mMmkv;

    public RequestHandler( Application application) {

        mApplication = application;
        // Cache entries live in their own MMKV instance, apart from other MMKV storage.
        mMmkv = MMKV.mmkvWithID("http_cache_id");
    }

    /**
     * 请求成功的回调
     *
     * @param lifecycle 激活状态下的生命周期对象，不会为 null
     * @param api       当前请求实例
     * @param response  Http 响应对象
     * @param type      方法返回值类型
     */
    @Override
    public Object requestSucceed(LifecycleOwner lifecycle, IRequestApi api, Response response, Type type) throws Exception {
        // A caller asking for the raw Response gets it before the status check, so it also sees
        // non-2xx responses; every other type goes through that check.
        if (Response.class.equals(type)) {
            return response;
        }
        // 如果这个请求结果不是成功的
        if (!response.isSuccessful()) {
            throw new ResponseException(mApplication.getString(R.string.http_response_error)
                    + "，responseCode：" + response.code() + "，message：" + response.message(), response);
        }
        if (Headers.class.equals(type)) {
            return response.headers();
        }
        ResponseBody body = response.body();
        // With no body, every remaining type yields null rather than an error.
        if (body == null) {
            return null;
        }
        if (InputStream.class.equals(type)) {
            // The stream must be returned before body.string() below, because an OkHttp body can
            // be consumed only once.
            return body.byteStream();
        }
        String text;
        try {
            // Reads the whole body into memory; every type after this point is derived from this
            // text.
            text = body.string();
        } catch (IOException e) {
            throw new DataException(mApplication.getString(R.string.http_data_explain_error), e);
        }
        EasyLog.json(text);
        Timber.v("HttpLog_"+text);
        if (String.class.equals(type)) {
            return text;
        }
        if (JSONObject.class.equals(type)) {
            try {
                return new JSONObject(text);
            } catch (JSONException e) {
                throw new DataException(mApplication.getString(R.string.http_data_explain_error), e);
            }
        }

        if (JSONArray.class.equals(type)) {
            try {
                return new JSONArray(text);
            } catch (JSONException e) {
                throw new DataException(mApplication.getString(R.string.http_data_explain_error), e);
            }
        }
        Object data;
        try {
            // 内容规范使用Gson进行解析
            final HttpData httpData = GsonFactory.getSingletonGson().fromJson(text, HttpData.class);
            if(httpData != null && httpData.isUpdateApp()){
                String versionJson = GsonUtils.toJson(httpData.getData());
                Router.start(ActivityManager.getInstance().getTopActivity(),"talveria://versionUpdateAlert/talveriaRouter?data="+Uri.encode(versionJson));
                throw new DataException(mApplication.getString(R.string.http_data_explain_error), null);
            }

            // This second parse uses the requested type. Gson yields null for empty text, and the
            // null check below turns that into a DataException.
            data = GsonFactory.getSingletonGson().fromJson(text, type);
        } catch (JsonSyntaxException e) {
            throw new DataException(mApplication.getString(R.string.http_data_explain_error), e);
        }

        if (data == null) {
            throw new DataException(mApplication.getString(R.string.http_data_explain_error), new Exception());
        }

        // Only HttpData results are checked against the server status; any other parsed type is
        // returned as is.
        if (data instanceof HttpData) {
            // 判断 Result 是否为成功，不成功则抛出异常
            if (((HttpData) data).isRequestSucceed()) {
                return data;
            }
            // requestFail logs the user out when it is handed a TokenException.
            if (((HttpData) data).isTokenFailure()) {
               // Statistics requests (StatApi) hand the data back on token and logout statuses, so
               // event posting never triggers login handling or dialogs.
               if (api instanceof StatApi){
                   return data;
               }else {
                   // 如果是 Token 失效的话，就需要跳转到登录页
                   throw new TokenException(mApplication.getString(R.string.http_token_error));
               }
            }
            if(((HttpData) data).isTipLogout()){
                if (api instanceof StatApi){
                    return data;
                }else {
                    // Other requests show a dialog with the server message that Back cannot
                    // dismiss. Logout runs only when its button is clicked, and the data is
                    // returned at once without waiting for that.
                    XpopupHelper.showCommentDialogNoBack(ActivityManager.getInstance().getTopActivity(), "", ((HttpData) data).getMessage(),  mApplication.getString(R.string.common_confirm), "", new CommonDialog.OnLoadingClick() {
                        @Override
                        public void onClick(boolean confirm) {
                            UserConfig.getInstance().logout(mApplication);
                        }
                    });
                }
                return data;
            }
            // For RctTokenApi the message appears as a toast instead of a dialog. Both branches
            // end in a ResultException that carries the data.
            if(api instanceof RctTokenApi){
                ToastUtils.showLong(((HttpData) data).getMessage());
                throw new ResultException(((HttpData) data).getMessage(), data);
            }else {
                // An empty message shows no dialog but still fails the request.
                if(!TextUtils.isEmpty(((HttpData) data).getMessage())){
                    XpopupHelper.showCommentDialog(ActivityManager.getInstance().getTopActivity(), "", ((HttpData) data).getMessage(), mApplication.getString(R.string.common_confirm), "", new CommonDialog.OnLoadingClick() {
                        @Override
                        public void onClick(boolean confirm) {

                        }
                    });
                }
                throw new ResultException(((HttpData) data).getMessage(), data);
            }
        }
        return data;
    }

    /**
     * 请求失败的回调
     *
     * @param lifecycle 激活状态下的生命周期对象，不会为 null
     * @param api       当前请求实例
     * @param e         请求异常对象
     */
    @Override
    public Exception requestFail(LifecycleOwner lifecycle, IRequestApi api, Exception e) {
        // Branch order matters here. SocketTimeoutException and UnknownHostException are both
        // IOExceptions, so they must be tested before the general IOException branch, or they
        // would be reported as cancellations.
        if (e instanceof HttpException) {
            // Exceptions that are already the library's HttpException type pass through unchanged;
            // a token failure also logs the user out first.
            if (e instanceof TokenException) {
                // 如果是 Token 失效的话，就需要跳转到登录页
                UserConfig.getInstance().logout(mApplication);
            }
            return e;
        } else if (e instanceof SocketTimeoutException) {
            return new TimeoutException(mApplication.getString(R.string.http_server_out_time), e);// 服务器连接超时
        } else if (e instanceof UnknownHostException) {// 服务器连接异常
            // 判断有没有网络
            final ConnectivityManager connectivityManager = (ConnectivityManager) mApplication.getSystemService(Context.CONNECTIVITY_SERVICE);
            // If the host cannot be resolved while a network is active and connected, the server
            // is blamed. With no active network, or one that is not connected, a network error is
            // reported.
            final NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {// 网络已连接
                return new ServerException(mApplication.getString(R.string.http_server_error), e);// 服务器异常
            } else { // 网络未连接
                return new NetworkException(mApplication.getString(R.string.http_network_error), e);// 无网络
            }
        } else if (e instanceof IOException) {

            EasyLog.print("DaLong_IOE异常");

            // 其它 IO 异常按请求被取消处理，返回自定义异常，避免外层统一提示用户
            return new CancelException("", e);
        } else {
            // Any other exception is wrapped with its own message, which may be null.
            return new HttpException(e.getMessage(), e);// 其它未知异常
        }
    }

    /**
     * 读取本地缓存
     *
     * @param lifecycle 激活状态下的生命周期对象，不会为 null
     * @param api       当前请求实例
     * @param type      方法返回值类型
     */
    @Override
    public Object readCache(LifecycleOwner lifecycle, IRequestApi api, Type type) {
        // 以请求实例序列化后的 Json 作为 Key，从 MMKV 读取缓存
        final String cacheKey = GsonFactory.getSingletonGson().toJson(api);
        // A missing, empty or "{}" entry counts as no cache, and null is returned.
        final String cacheValue = mMmkv.getString(cacheKey, null);
        // 查询一下这个缓存可以利用吗
        if (cacheValue == null || "".equals(cacheValue) || "{}".equals(cacheValue)) {
            return null;
        }
        EasyLog.print("---------- cacheKey ----------");
        EasyLog.json(cacheKey);
        EasyLog.print("---------- cacheValue ----------");
        EasyLog.json(cacheValue);
        // The stored JSON is parsed straight into the requested type; a JsonSyntaxException from a
        // malformed entry is not caught here.
        return GsonFactory.getSingletonGson().fromJson(cacheValue, type);
    }

    /**
     * 写入本地缓存
     *
     * @param lifecycle 激活状态下的生命周期对象，不会为 null
     * @param api       当前请求实例
     * @param response  Http 响应对象
     * @param result    即将作为结果回调的对象
     */
    @Override
    public boolean writeCache(LifecycleOwner lifecycle, IRequestApi api, Response response, Object result) {
        // 以请求实例序列化后的 Json 作为 Key，把结果写入 MMKV

        final String cacheKey = GsonFactory.getSingletonGson().toJson(api);
        // The result is serialized with the same Gson instance that readCache uses, so the entry
        // parses back into the requested type.
        final String cacheValue = GsonFactory.getSingletonGson().toJson(result);

        // 查询一下这个缓存可以利用吗
        if (cacheValue == null || "".equals(cacheValue) || "{}".equals(cacheValue)) {
            // Results that serialize to nothing or to an empty object are not stored; readCache
            // would ignore such entries anyway.
            return false;
        }
        EasyLog.print("---------- cacheKey ----------");
        EasyLog.json(cacheKey);
        EasyLog.print("---------- cacheValue ----------");
        EasyLog.json(cacheValue);
        // commit writes synchronously, and its boolean is reported back as whether the cache was
        // written.
        return mMmkv.putString(cacheKey, cacheValue).commit();
    }
}
