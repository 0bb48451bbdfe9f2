/*
 * Registers three routes on RouterToManager: share, updateversion and saveImage. Each invoke reads
 * the Context from the map's null key, casts its String arguments, calls the matching static
 * method and returns void.class, in line with the void return type given to its MethodInfo.
 */
package com.lanvitor.android.router.core;

import android.content.Context;

import com.talveria.app.manager.router.RouterToManager;

import java.util.List;
import java.util.Map;

class RouteModules$$routerToManager extends BaseModule {

    @Override
    protected void onAddMethods(List<MethodInfo> methods) {
        methods.add(new MethodInfo(this, RouterToManager.class, false, void.class, "share", new MethodInfo.ParamInfo[]{
                new MethodInfo.ParamInfo("title", String.class, true),
                new MethodInfo.ParamInfo("text", String.class, false)
        }) {
            @Override
            public Object invoke(Map<String, Object> params) {
                // share takes the title and text strings. Unlike title, text is flagged false in
                // its ParamInfo.
                RouterToManager.share((Context) params.get(null), ((String) params.get("title")), ((String) params.get("text")));
                return void.class;
            }
        });

        // The route is registered as updateversion in lower case, while the Java method is
        // updateVersion. Callers must use the registered string.
        methods.add(new MethodInfo(this, RouterToManager.class, false, void.class, "updateversion", new MethodInfo.ParamInfo[]{
                new MethodInfo.ParamInfo("type", String.class, true)
        }) {
            @Override
            public Object invoke(Map<String, Object> params) {
                RouterToManager.updateVersion((Context) params.get(null), ((String) params.get("type")));
                return void.class;
            }
        });

        // This saveImage route takes a single url string. A separate module registers
        // saveToGallery and saveToGalleryUrl on LBQBitmapUtil.RouterUtil.
        methods.add(new MethodInfo(this, RouterToManager.class, false, void.class, "saveImage", new MethodInfo.ParamInfo[]{
                new MethodInfo.ParamInfo("url", String.class, true)
        }) {
            @Override
            public Object invoke(Map<String, Object> params) {
                RouterToManager.saveImage((Context) params.get(null), ((String) params.get("url")));
                return void.class;
            }
        });
    }
}
