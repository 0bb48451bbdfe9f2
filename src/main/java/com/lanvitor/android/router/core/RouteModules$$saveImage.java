/*
 * Registers two routes, saveToGallery and saveToGalleryUrl, which forward to
 * LBQBitmapUtil.RouterUtil.save and saveUrl. In both routes __RouterId__ is listed and passed
 * before the data string, and the Context is read from the map's null key.
 */
package com.lanvitor.android.router.core;

import android.content.Context;

import com.talveria.app.webview.htmlcontainer.utils.LBQBitmapUtil;

import java.util.List;
import java.util.Map;

class RouteModules$$saveImage extends BaseModule {

    @Override
    protected void onAddMethods(List<MethodInfo> methods) {
        methods.add(new MethodInfo(this, LBQBitmapUtil.RouterUtil.class, false, void.class, "saveToGallery", new MethodInfo.ParamInfo[]{
                new MethodInfo.ParamInfo("__RouterId__", int.class, false),
                new MethodInfo.ParamInfo("base64", String.class, false)
        }) {
            @Override
            public Object invoke(Map<String, Object> params) {
                // save receives the router id before the base64 text, matching the order of the
                // ParamInfo array above.
                LBQBitmapUtil.RouterUtil.save((Context) params.get(null), ((Integer) params.get("__RouterId__")), ((String) params.get("base64")));
                return void.class;
            }
        });

        methods.add(new MethodInfo(this, LBQBitmapUtil.RouterUtil.class, false, void.class, "saveToGalleryUrl", new MethodInfo.ParamInfo[]{
                new MethodInfo.ParamInfo("__RouterId__", int.class, false),
                new MethodInfo.ParamInfo("url", String.class, false)
        }) {
            @Override
            public Object invoke(Map<String, Object> params) {
                // saveUrl keeps the same order: Context, router id, then url.
                LBQBitmapUtil.RouterUtil.saveUrl((Context) params.get(null), ((Integer) params.get("__RouterId__")), ((String) params.get("url")));
                return void.class;
            }
        });
    }
}
