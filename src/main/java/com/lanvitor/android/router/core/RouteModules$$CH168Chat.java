/*
 * Registers one route, openSingleChat, whose MethodInfo describes the uid, contentId and type
 * strings plus __RouterId__. Its invoke unpacks the parameter map and forwards the values to
 * RouterToActivity.ChattingRouter.toChat, so the route name and the Java method name differ.
 */
package com.lanvitor.android.router.core;

import android.content.Context;

import com.talveria.app.manager.router.RouterToActivity;

import java.util.List;
import java.util.Map;

class RouteModules$$CH168Chat extends BaseModule {

    @Override
    protected void onAddMethods(List<MethodInfo> methods) {
        methods.add(new MethodInfo(this, RouterToActivity.ChattingRouter.class, false, void.class, "openSingleChat", new MethodInfo.ParamInfo[]{
                new MethodInfo.ParamInfo("uid", String.class, true),
                new MethodInfo.ParamInfo("contentId", String.class, true),
                new MethodInfo.ParamInfo("type", String.class, true),
                new MethodInfo.ParamInfo("__RouterId__", int.class, false)
        }) {
            @Override
            public Object invoke(Map<String, Object> params) {
                // The Context comes from the map's null key, not a named one. Each named value
                // must already have its cast type, or a ClassCastException is thrown before toChat
                // runs.
                RouterToActivity.ChattingRouter.toChat((Context) params.get(null), ((String) params.get("uid")), ((String) params.get("contentId")), ((String) params.get("type")), ((Integer) params.get("__RouterId__")));
                return void.class;
            }
        });
    }
}
