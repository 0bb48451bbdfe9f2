// Stand-in for the router library's core (com.lanvitor.android.router.core), which no registry serves:
// written from the app's callers and its generated RouteModules$$* classes.
package com.lanvitor.android.router.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Routes of the form scheme://<method>/<module>?k=v&... : the query is split at its first '?', each
 * pair at its first '=', and each value is URL-decoded once.
 */
public final class Router {

    static final String ROUTER_ID = "__RouterId__";

    private static final AtomicInteger sNextId = new AtomicInteger(1);
    private static final Map<Integer, Callback> sCallbacks = new ConcurrentHashMap<>();

    public static void start(Context context, String url) {
        parse(url).call(context, null);
    }

    public static RouteIntent parse(RouteIntent intent) {
        return intent;
    }

    public static RouteIntent parse(String url) {
        String rest = url == null ? "" : url.trim();
        int scheme = rest.indexOf("://");
        if (scheme >= 0) {
            rest = rest.substring(scheme + 3);
        }
        String query = "";
        int mark = rest.indexOf('?');
        if (mark >= 0) {
            query = rest.substring(mark + 1);
            rest = rest.substring(0, mark);
        }
        int slash = rest.indexOf('/');
        String method = slash >= 0 ? rest.substring(0, slash) : rest;
        String module = slash >= 0 ? rest.substring(slash + 1) : "";
        Map<String, Object> params = new HashMap<>();
        for (String pair : query.split("&")) {
            if (TextUtils.isEmpty(pair)) {
                continue;
            }
            int equals = pair.indexOf('=');
            String key = equals >= 0 ? pair.substring(0, equals) : pair;
            params.put(key, decode(equals >= 0 ? pair.substring(equals + 1) : ""));
        }
        return new RouteIntent(module, method, params);
    }

    public static void invokeCallback(int routerId, Map<String, Object> result) {
        invokeCallback(routerId, result, true);
    }

    /** Answers the route's Callback on the main thread; with remove false it may answer again. */
    public static void invokeCallback(int routerId, Map<String, Object> result, boolean remove) {
        Callback callback = remove ? sCallbacks.remove(routerId) : sCallbacks.get(routerId);
        if (callback == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            callback.onResult(result);
        } else {
            new Handler(Looper.getMainLooper()).post(() -> callback.onResult(result));
        }
    }

    static int register(Callback callback) {
        int id = sNextId.getAndIncrement();
        sCallbacks.put(id, callback);
        return id;
    }

    private static String decode(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return value;
        }
    }
}
