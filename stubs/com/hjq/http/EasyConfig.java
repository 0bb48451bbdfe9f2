// Stand-in for EasyHttp's EasyConfig: the shared client, server, handler and the common params/headers of every request.
package com.hjq.http;

import com.hjq.http.config.IRequestHandler;
import com.hjq.http.config.IRequestServer;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.OkHttpClient;

public final class EasyConfig {

    private static volatile EasyConfig sConfig;

    private final OkHttpClient mClient;
    private IRequestServer mServer;
    private IRequestHandler mHandler;
    private final Map<String, String> mParams = new LinkedHashMap<>();
    private final Map<String, String> mHeaders = new LinkedHashMap<>();

    private EasyConfig(OkHttpClient client) {
        mClient = client;
    }

    public static EasyConfig with(OkHttpClient client) {
        return new EasyConfig(client);
    }

    /** The config installed by into(), or null before that. */
    public static EasyConfig getInstance() {
        return sConfig;
    }

    public EasyConfig setServer(IRequestServer server) {
        mServer = server;
        return this;
    }

    public EasyConfig setHandler(IRequestHandler handler) {
        mHandler = handler;
        return this;
    }

    public EasyConfig setLogEnabled(boolean enabled) {
        EasyLog.sEnabled = enabled;
        return this;
    }

    /** Sent with every later request; adding the same key again replaces its value. */
    public synchronized EasyConfig addParam(String key, String value) {
        mParams.put(key, value);
        return this;
    }

    public synchronized EasyConfig removeParam(String key) {
        mParams.remove(key);
        return this;
    }

    /** Sent with every later request; adding the same name again replaces its value. */
    public synchronized EasyConfig addHeader(String key, String value) {
        mHeaders.put(key, value);
        return this;
    }

    public synchronized EasyConfig removeHeader(String key) {
        mHeaders.remove(key);
        return this;
    }

    public void into() {
        sConfig = this;
    }

    public OkHttpClient getClient() {
        return mClient;
    }

    public IRequestServer getServer() {
        return mServer;
    }

    public IRequestHandler getHandler() {
        return mHandler;
    }

    public synchronized Map<String, String> getParams() {
        return new LinkedHashMap<>(mParams);
    }

    public synchronized Map<String, String> getHeaders() {
        return new LinkedHashMap<>(mHeaders);
    }
}
