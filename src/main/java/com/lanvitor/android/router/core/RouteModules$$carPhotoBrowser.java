/*
 * Registers two routes that both call into RouterToActivity.CarPhotoBrowser. Each anonymous
 * MethodInfo lists the parameters it expects, and its invoke casts the map values and forwards
 * them, along with the Context held under the null key.
 */
package com.lanvitor.android.router.core;

import android.content.Context;

import com.talveria.app.manager.router.RouterToActivity;

import java.util.List;
import java.util.Map;

class RouteModules$$carPhotoBrowser extends BaseModule {

    @Override
    protected void onAddMethods(List<MethodInfo> methods) {
        // mediaIndex is described as Integer.class, so the map must hold an Integer. A string such
        // as "2" would make the cast in invoke throw ClassCastException.
        methods.add(new MethodInfo(this, RouterToActivity.CarPhotoBrowser.class, false, void.class, "openCarInfoDetail", new MethodInfo.ParamInfo[]{
                new MethodInfo.ParamInfo("infoId", String.class, true),
                new MethodInfo.ParamInfo("mediaIndex", Integer.class, true),
                new MethodInfo.ParamInfo("type", String.class, true),
                new MethodInfo.ParamInfo("__RouterId__", int.class, false)
        }) {
            @Override
            public Object invoke(Map<String, Object> params) {
                RouterToActivity.CarPhotoBrowser.openCarInfoDetail((Context) params.get(null), ((String) params.get("infoId")), ((Integer) params.get("mediaIndex")), ((String) params.get("type")), ((Integer) params.get("__RouterId__")));
                return void.class;
            }
        });

        // This route is registered as openMedia, but its invoke calls playVideo, so searching for
        // the route name will not find the handler method. Both mediaArray and index are read as
        // Strings.
        methods.add(new MethodInfo(this, RouterToActivity.CarPhotoBrowser.class, false, void.class, "openMedia", new MethodInfo.ParamInfo[]{
                new MethodInfo.ParamInfo("mediaArray", String.class, false),
                new MethodInfo.ParamInfo("index", String.class, false),
                new MethodInfo.ParamInfo("__RouterId__", int.class, false)
        }) {
            @Override
            public Object invoke(Map<String, Object> params) {
                RouterToActivity.CarPhotoBrowser.playVideo((Context) params.get(null), ((String) params.get("mediaArray")), ((String) params.get("index")), ((Integer) params.get("__RouterId__")));
                return void.class;
            }
        });
    }
}
