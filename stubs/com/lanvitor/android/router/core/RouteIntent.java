// Stand-in for the router library's core (com.lanvitor.android.router.core), which no registry serves:
// written from the app's callers and its generated RouteModules$$* classes.
package com.lanvitor.android.router.core;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A parsed route: module, method and values; call runs it. */
public class RouteIntent {

    final String module;
    final String method;
    final Map<String, Object> params;

    RouteIntent(String module, String method, Map<String, Object> params) {
        this.module = module;
        this.method = method;
        this.params = params;
    }

    public static RouteIntent createWithParams(String module, String method, Map<String, Object> params) {
        return new RouteIntent(module, method, params == null ? new HashMap<>() : params);
    }

    /**
     * Finds the method that RouteModules$$<module> registers and invokes it with the Context under the
     * null key, the values converted to their declared types and, with a callback, its __RouterId__ (0 without).
     * An unknown module or method does nothing.
     */
    public void call(Context context, Callback callback) {
        MethodInfo info = find();
        if (info == null) {
            Log.w("Router", "no route " + method + "/" + module);
            return;
        }
        HashMap<String, Object> values = new HashMap<>(params);
        values.remove(Router.ROUTER_ID);
        if (callback != null) {
            values.put(Router.ROUTER_ID, Router.register(callback));
        }
        for (MethodInfo.ParamInfo param : info.params) {
            values.put(param.name, convert(values.get(param.name), param.type));
        }
        values.put(null, context);
        info.invoke(values);
    }

    private MethodInfo find() {
        try {
            Class<?> clazz = Class.forName(RouteIntent.class.getPackage().getName() + ".RouteModules$$" + module);
            Constructor<?> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            List<MethodInfo> methods = new ArrayList<>();
            ((BaseModule) constructor.newInstance()).onAddMethods(methods);
            for (MethodInfo info : methods) {
                if (info.name.equals(method)) {
                    return info;
                }
            }
        } catch (ReflectiveOperationException e) {
            Log.w("Router", "no module " + module, e);
        }
        return null;
    }

    /** Text to the declared type; a missing int or boolean is 0 or false. */
    private static Object convert(Object value, Class<?> type) {
        if (value == null) {
            // the modules unbox int and boolean values (a route started without a callback has no __RouterId__)
            return type == int.class ? (Object) 0 : type == boolean.class ? (Object) false : null;
        }
        if (type.isInstance(value)) {
            return value;
        }
        String text = value.toString();
        try {
            if (type == int.class || type == Integer.class) {
                return Integer.valueOf(text.trim());
            }
            if (type == boolean.class || type == Boolean.class) {
                return Boolean.valueOf(text.trim());
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return type == String.class ? text : value;
    }
}
