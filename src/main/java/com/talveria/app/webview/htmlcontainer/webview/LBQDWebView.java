/*
 * Stand-in for the app's missing DSBridge-style WebView (LBQDWebView): a WebView that lets page
 * script call the @JavascriptInterface methods of registered Java objects (sync or async with an
 * LBQCompletionHandler) and lets native code call handlers the page registered.
 * Written from the app's callers (HtmlContainerActivity, LBQProgressWebView, LBQCommonBridgeApi).
 *
 * Page -> native: the page calls _dsbridge.call("namespace.method", argsJson) where argsJson is
 *   {"data": <args>, "_dscbstub": "<name of a window function, or absent>"}.
 *   Sync  form  R m(Object args)                          -> returns {"code":0,"data":<R>}
 *   Async form  void m(Object args, LBQCompletionHandler h) -> returns {"code":0}; each
 *     h.setProgressData(v) evaluates  window.<cb>(<v as JSON>);
 *     h.complete(v)        evaluates  window.<cb>(<v as JSON>);delete window.<cb>;
 *     h.complete()         evaluates  window.<cb>();delete window.<cb>;
 *   Unknown method or a failing call returns {"code":-1,"data":"<reason>"}.
 *   args is the parsed "data" value: org.json JSONObject / JSONArray / String / Number / Boolean,
 *   or null when absent; JSONObject/JSONArray toString() give back the JSON text.
 * Native -> page: callHandler(name, args) evaluates
 *   window._handleMessageFromNative({"method":name,"callbackId":n,"data":"<JSON array of args>"});
 * Scripts are evaluated on the main thread (directly when already on it).
 */
package com.talveria.app.webview.htmlcontainer.webview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class LBQDWebView extends WebView {

    /** Name under which the page finds the bridge: window._dsbridge.call(method, argsJson). */
    public static final String BRIDGE_NAME = "_dsbridge";

    private static final String TAG = "LBQDWebView";

    private final Map<String, Object> javaScriptNamespaceInterfaces = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int callId = 0;

    public LBQDWebView(Context context) {
        super(context);
        init();
    }

    public LBQDWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        super.addJavascriptInterface(new JsBridge(), BRIDGE_NAME);
    }

    /**
     * Makes the object's public @JavascriptInterface methods callable from the page as
     * "namespace.method" (or just "method" when namespace is null or empty).
     */
    public void addJavascriptObject(Object object, String namespace) {
        if (namespace == null) {
            namespace = "";
        }
        if (object != null) {
            synchronized (javaScriptNamespaceInterfaces) {
                javaScriptNamespaceInterfaces.put(namespace, object);
            }
        }
    }

    /** Calls the handler the page registered under method, passing args (may be null). */
    public void callHandler(String method, Object[] args) {
        JSONArray data = new JSONArray();
        if (args != null) {
            for (Object arg : args) {
                data.put(JSONObject.wrap(arg));
            }
        }
        JSONObject info = new JSONObject();
        try {
            info.put("method", method);
            info.put("callbackId", ++callId);
            info.put("data", data.toString());
        } catch (JSONException e) {
            Log.e(TAG, "callHandler " + method, e);
            return;
        }
        evaluateOnMain("window._handleMessageFromNative(" + info + ");");
    }

    private void evaluateOnMain(final String script) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            evaluateJavascript(script, null);
        } else {
            mainHandler.post(() -> evaluateJavascript(script, null));
        }
    }

    /** JSON text of one value, e.g. "abc" -> "\"abc\"", a Map -> {...}, null -> null. */
    private static String toJsonLiteral(Object value) {
        String array = new JSONArray().put(JSONObject.wrap(value)).toString();
        return array.substring(1, array.length() - 1);
    }

    private static String result(int code, Object data) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("code", code);
            if (data != null) {
                ret.put("data", JSONObject.wrap(data));
            }
        } catch (JSONException e) {
            return "{\"code\":-1}";
        }
        return ret.toString();
    }

    private String invoke(String methodName, String argsJson) {
        if (methodName == null) {
            return result(-1, "no method name");
        }
        String namespace = "";
        String name = methodName;
        int dot = methodName.lastIndexOf('.');
        if (dot >= 0) {
            namespace = methodName.substring(0, dot);
            name = methodName.substring(dot + 1);
        }
        Object target;
        synchronized (javaScriptNamespaceInterfaces) {
            target = javaScriptNamespaceInterfaces.get(namespace);
        }
        if (target == null) {
            Log.w(TAG, "no Java object for namespace '" + namespace + "' (" + methodName + ")");
            return result(-1, "method not found: " + methodName);
        }

        Object data = null;
        String callbackName = null;
        if (argsJson != null && !argsJson.isEmpty()) {
            try {
                JSONObject args = new JSONObject(argsJson);
                data = args.opt("data");
                if (data == JSONObject.NULL) {
                    data = null;
                }
                String cb = args.optString("_dscbstub", "");
                callbackName = cb.isEmpty() ? null : cb;
            } catch (JSONException e) {
                Log.w(TAG, "bad arguments for " + methodName + ": " + argsJson);
            }
        }

        Class<?> cls = target.getClass();
        Method method = null;
        boolean async = false;
        try {
            method = cls.getMethod(name, Object.class, LBQCompletionHandler.class);
            async = true;
        } catch (NoSuchMethodException e) {
            try {
                method = cls.getMethod(name, Object.class);
            } catch (NoSuchMethodException ignored) {
                // not found in either form
            }
        }
        if (method == null || !method.isAnnotationPresent(JavascriptInterface.class)) {
            Log.w(TAG, "no @JavascriptInterface method " + methodName);
            return result(-1, "method not found: " + methodName);
        }

        try {
            if (async) {
                method.invoke(target, data, new Completion(callbackName));
                return result(0, null);
            }
            return result(0, method.invoke(target, data));
        } catch (IllegalAccessException e) {
            Log.e(TAG, "call " + methodName, e);
            return result(-1, "call failed: " + methodName);
        } catch (InvocationTargetException e) {
            Log.e(TAG, "call " + methodName, e.getCause());
            return result(-1, "call failed: " + methodName);
        }
    }

    /** Completion handler handed to async bridge methods; answers the page's window callback. */
    private class Completion implements LBQCompletionHandler<Object> {
        private final String callbackName;

        Completion(String callbackName) {
            this.callbackName = callbackName;
        }

        @Override
        public void complete(Object retVal) {
            answer(toJsonLiteral(retVal), true);
        }

        @Override
        public void complete() {
            answer("", true);
        }

        @Override
        public void setProgressData(Object value) {
            answer(toJsonLiteral(value), false);
        }

        private void answer(String valueLiteral, boolean last) {
            if (callbackName == null) {
                return;
            }
            String script = "window." + callbackName + "(" + valueLiteral + ");";
            if (last) {
                script += "delete window." + callbackName + ";";
            }
            evaluateOnMain(script);
        }
    }

    /** The object registered as window._dsbridge; the page's script calls call(). */
    public class JsBridge {
        @JavascriptInterface
        public String call(String methodName, String argsJson) {
            return invoke(methodName, argsJson);
        }
    }
}
