/*
 * Registers openShareView, whose invoke takes the Context from the map's null key, then five
 * String values and __RouterId__. It passes them in that order to
 * RouterToActivity.McShareViewManager.openShareView.
 */
package com.lanvitor.android.router.core;

import android.content.Context;

import com.talveria.app.manager.router.RouterToActivity;

import java.util.List;
import java.util.Map;

class RouteModules$$mcShareView extends BaseModule {

    @Override
    protected void onAddMethods(List<MethodInfo> methods) {
        methods.add(new MethodInfo(this, RouterToActivity.McShareViewManager.class, false, void.class, "openShareView", new MethodInfo.ParamInfo[]{
                new MethodInfo.ParamInfo("shareTitle", String.class, true),
                new MethodInfo.ParamInfo("shareUrl", String.class, true),
                new MethodInfo.ParamInfo("shareImg", String.class, true),
                new MethodInfo.ParamInfo("isCarmodelParameters", String.class, true),
                new MethodInfo.ParamInfo("shareEventKey", String.class, true),
                new MethodInfo.ParamInfo("__RouterId__", int.class, false)
        }) {
            @Override
            public Object invoke(Map<String, Object> params) {
                // isCarmodelParameters is carried as a String, so callers must put text in the
                // map; a Boolean there would fail the cast. All five strings share one type, so a
                // swapped argument here would still compile but send the wrong value.
                RouterToActivity.McShareViewManager.openShareView((Context) params.get(null), ((String) params.get("shareTitle")), ((String) params.get("shareUrl")), ((String) params.get("shareImg")), ((String) params.get("isCarmodelParameters")), ((String) params.get("shareEventKey")), ((Integer) params.get("__RouterId__")));
                return void.class;
            }
        });

    }
}
