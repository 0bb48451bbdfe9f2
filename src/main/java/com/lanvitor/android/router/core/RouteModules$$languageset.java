/*
 * Adds the route entries that ActivityMethodInfo.from builds for LanguageSetActivity, describing
 * no extra parameters.
 */
package com.lanvitor.android.router.core;

import com.talveria.app.ui.activity.LanguageSetActivity;

import java.util.List;

class RouteModules$$languageset extends BaseModule {

    @Override
    protected void onAddMethods(List<MethodInfo> methods) {
        methods.addAll(ActivityMethodInfo.from(this, false, LanguageSetActivity.class));

    }
}
