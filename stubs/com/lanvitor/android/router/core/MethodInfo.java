// Stand-in for the router library's core (com.lanvitor.android.router.core), which no registry serves:
// written from the app's callers and its generated RouteModules$$* classes.
package com.lanvitor.android.router.core;

import java.util.Map;

/**
 * One method of a module: its name and declared parameters; invoke gets the Context under the null key
 * and each parameter by name, already converted to its declared type.
 */
public abstract class MethodInfo {

    final String name;
    final ParamInfo[] params;

    public MethodInfo(BaseModule module, Class<?> owner, boolean isStatic, Class<?> returnType, String name, ParamInfo[] params) {
        this.name = name;
        this.params = params;
    }

    public abstract Object invoke(Map<String, Object> params);

    public static class ParamInfo {
        final String name;
        final Class<?> type;

        public ParamInfo(String name, Class<?> type, boolean optional) {
            this.name = name;
            this.type = type;
        }
    }
}
