/*
 * Adds the ActivityMethodInfo.from entries for HtmlContainerActivity, describing one extra String
 * parameter, url.
 */
package com.lanvitor.android.router.core;

import com.talveria.app.webview.htmlcontainer.ui.HtmlContainerActivity;

import java.util.List;

class RouteModules$$htmlcontainer extends BaseModule {

    @Override
    protected void onAddMethods(List<MethodInfo> methods) {
        methods.addAll(ActivityMethodInfo.from(this, false, HtmlContainerActivity.class, new MethodInfo.ParamInfo("url", String.class, false)));

    }
}
