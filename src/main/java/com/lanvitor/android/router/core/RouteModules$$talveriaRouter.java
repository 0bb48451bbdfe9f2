/*
 * Registers eleven routes, each an anonymous MethodInfo on RouterToActivity.OpActivity whose
 * invoke forwards to a static OpActivity method. Every invoke takes the Context from the map's
 * null key, casts the named entries and returns void.class, since every MethodInfo here declares
 * void. The first four routes take only strings. The later ones add __RouterId__, and
 * connectService takes nothing else. Routes are appended to the list in the order written.
 */
package com.lanvitor.android.router.core;

import android.content.Context;

import com.talveria.app.manager.router.RouterToActivity;

import java.util.List;
import java.util.Map;

class RouteModules$$talveriaRouter extends BaseModule {

    @Override
    protected void onAddMethods(List<MethodInfo> methods) {
        // openDocument's four strings go to the target in the order aliId, filePath, eventKey,
        // title, the same order as declared. Because all are Strings, reordering either list would
        // still compile but pass values to the wrong parameter.
        methods.add(new MethodInfo(this, RouterToActivity.OpActivity.class, false, void.class, "openDocument", new MethodInfo.ParamInfo[]{
                new MethodInfo.ParamInfo("aliId", String.class, true),
                new MethodInfo.ParamInfo("filePath", String.class, true),
                new MethodInfo.ParamInfo("eventKey", String.class, true),
                new MethodInfo.ParamInfo("title", String.class, true)
        }) {
            @Override
            public Object invoke(Map<String, Object> params) {
                RouterToActivity.OpActivity.openDocument((Context) params.get(null), ((String) params.get("aliId")), ((String) params.get("filePath")), ((String) params.get("eventKey")), ((String) params.get("title")));
                return void.class;
            }
        });

        // changeTabIndex takes one string, type. The trailing comma inside the array initializer
        // is legal Java and adds no element.
        methods.add(new MethodInfo(this, RouterToActivity.OpActivity.class, false, void.class, "changeTabIndex", new MethodInfo.ParamInfo[]{
                new MethodInfo.ParamInfo("type", String.class, true),
        }) {
            @Override
            public Object invoke(Map<String, Object> params) {
                RouterToActivity.OpActivity.changeTabIndex((Context) params.get(null), ((String) params.get("type")));
                return void.class;
            }
        });

        // openNotifyenter passes routerUrl and track through unchanged; this module does not parse
        // or check either value.
        methods.add(new MethodInfo(this, RouterToActivity.OpActivity.class, false, void.class, "openNotifyenter", new MethodInfo.ParamInfo[]{
                new MethodInfo.ParamInfo("routerUrl", String.class, true),
                new MethodInfo.ParamInfo("track", String.class, true)
        }) {
            @Override
            public Object invoke(Map<String, Object> params) {
                RouterToActivity.OpActivity.openNotifyenter((Context) params.get(null), ((String) params.get("routerUrl")), ((String) params.get("track")));
                return void.class;
            }
        });

        // openDialog carries five strings, including router, and hands them as they are to
        // OpActivity.openDialog.
        methods.add(new MethodInfo(this, RouterToActivity.OpActivity.class, false, void.class, "openDialog", new MethodInfo.ParamInfo[]{
                new MethodInfo.ParamInfo("title", String.class, true),
                new MethodInfo.ParamInfo("content", String.class, true),
                new MethodInfo.ParamInfo("confirmButton", String.class, true),
                new MethodInfo.ParamInfo("cancelButton", String.class, true),
                new MethodInfo.ParamInfo("router", String.class, true)
        }) {
            @Override
            public Object invoke(Map<String, Object> params) {
                RouterToActivity.OpActivity.openDialog((Context) params.get(null), ((String) params.get("title")), ((String) params.get("content")), ((String) params.get("confirmButton")), ((String) params.get("cancelButton")), ((String) params.get("router")));
                return void.class;
            }
        });

        // versionUpdateAlert, and the information route below, take a String flagged false plus
        // __RouterId__. The ParamInfo type of __RouterId__ is int.class, while invoke casts the
        // stored value to Integer.
        methods.add(new MethodInfo(this, RouterToActivity.OpActivity.class, false, void.class, "versionUpdateAlert", new MethodInfo.ParamInfo[]{
                new MethodInfo.ParamInfo("data", String.class, false),
                new MethodInfo.ParamInfo("__RouterId__", int.class, false)
        }) {
            @Override
            public Object invoke(Map<String, Object> params) {
                // If the map has no __RouterId__ entry, the cast yields null, and whether that is
                // accepted depends on the target's parameter type.
                RouterToActivity.OpActivity.versionUpdateAlert((Context) params.get(null), ((String) params.get("data")), ((Integer) params.get("__RouterId__")));
                return void.class;
            }
        });

        methods.add(new MethodInfo(this, RouterToActivity.OpActivity.class, false, void.class, "information", new MethodInfo.ParamInfo[]{
                new MethodInfo.ParamInfo("type", String.class, false),
                new MethodInfo.ParamInfo("__RouterId__", int.class, false)
        }) {
            @Override
            public Object invoke(Map<String, Object> params) {
                RouterToActivity.OpActivity.information((Context) params.get(null), ((String) params.get("type")), ((Integer) params.get("__RouterId__")));
                return void.class;
            }
        });

        // openVideoRecord reads timer as a String, so a number must be stored as text, for example
        // "15" and not 15, or the cast fails.
        methods.add(new MethodInfo(this, RouterToActivity.OpActivity.class, false, void.class, "openVideoRecord", new MethodInfo.ParamInfo[]{
                new MethodInfo.ParamInfo("timer", String.class, false),
                new MethodInfo.ParamInfo("userTransCode", String.class, true),
                new MethodInfo.ParamInfo("__RouterId__", int.class, false)
        }) {
            @Override
            public Object invoke(Map<String, Object> params) {
                RouterToActivity.OpActivity.openVideoRecord((Context) params.get(null), ((String) params.get("timer")), ((String) params.get("userTransCode")), ((Integer) params.get("__RouterId__")));
                return void.class;
            }
        });

        //webview广告跳转
        methods.add(new MethodInfo(this, RouterToActivity.OpActivity.class, false, void.class, "toAdWebView", new MethodInfo.ParamInfo[]{
                new MethodInfo.ParamInfo("title", String.class, true),
                new MethodInfo.ParamInfo("url", String.class, true),
                new MethodInfo.ParamInfo("__RouterId__", int.class, false)
        }) {
            // The route is registered as toAdWebView, but invoke calls OpActivity.toWebView. This
            // invoke names its map parameter map instead of params, which changes nothing in
            // behaviour.
            @Override
            public Object invoke(Map<String, Object> map) {
                RouterToActivity.OpActivity.toWebView((Context) map.get(null), (String) map.get("title"), (String) map.get("url"), (Integer) map.get("__RouterId__"));
                return void.class;
            }
        });

        //webview word跳转
        methods.add(new MethodInfo(this, RouterToActivity.OpActivity.class, false, void.class, "toWordWebView", new MethodInfo.ParamInfo[]{
                new MethodInfo.ParamInfo("title", String.class, true),
                new MethodInfo.ParamInfo("wordUrl", String.class, true),
                new MethodInfo.ParamInfo("loadUrl", String.class, true),
                new MethodInfo.ParamInfo("__RouterId__", int.class, false)
        }) {
            // toWordWebView passes both wordUrl and loadUrl. Being both Strings, they are told
            // apart only by their map keys and their position in the call.
            @Override
            public Object invoke(Map<String, Object> map) {
                RouterToActivity.OpActivity.toWordWebView((Context) map.get(null), (String) map.get("title"), (String) map.get("wordUrl"), (String) map.get("loadUrl"), (Integer) map.get("__RouterId__"));
                return void.class;
            }
        });

        methods.add(new MethodInfo(this, RouterToActivity.OpActivity.class, false, void.class, "connectService", new MethodInfo.ParamInfo[]{
                new MethodInfo.ParamInfo("__RouterId__", int.class, false)
        }) {
            // connectService needs nothing beyond the Context and __RouterId__.
            @Override
            public Object invoke(Map<String, Object> map) {
                RouterToActivity.OpActivity.connectService((Context) map.get(null), (Integer) map.get("__RouterId__"));
                return void.class;
            }
        });

        // The route name openNativeKeyboad and the key keyBoradType must be matched by callers
        // exactly as they are registered here.
        methods.add(new MethodInfo(this, RouterToActivity.OpActivity.class, false, void.class, "openNativeKeyboad", new MethodInfo.ParamInfo[]{
                new MethodInfo.ParamInfo("keyBoradType", String.class, true),
                new MethodInfo.ParamInfo("title", String.class, true),
                new MethodInfo.ParamInfo("tips", String.class, true),
                new MethodInfo.ParamInfo("unit", String.class, true),
                new MethodInfo.ParamInfo("isLangSet", String.class, true),
                new MethodInfo.ParamInfo("length", String.class, true),
                new MethodInfo.ParamInfo("canEmpty", String.class, true),
                new MethodInfo.ParamInfo("emptyTips", String.class, true),
                new MethodInfo.ParamInfo("cnyRegular", String.class, true),
                new MethodInfo.ParamInfo("__RouterId__", int.class, false)
        }) {
            // length, canEmpty and isLangSet are all read as Strings, not as numbers or booleans,
            // so values such as "6" or "true" must be stored as text. The nine strings are passed
            // in declaration order, with __RouterId__ last.
            @Override
            public Object invoke(Map<String, Object> params) {
                RouterToActivity.OpActivity.openNativeKeyboad((Context) params.get(null),
                        (String) params.get("keyBoradType"),
                        (String) params.get("title"),
                        (String) params.get("tips"),
                        (String) params.get("unit"),
                        (String) params.get("isLangSet"),
                        (String) params.get("length"),
                        (String) params.get("canEmpty"),
                        (String) params.get("emptyTips"),
                        (String) params.get("cnyRegular"),
                        ((Integer) params.get("__RouterId__")));
                return void.class;
            }
        });
    }
}
