/*
 * Adds the route entries that ActivityMethodInfo.from builds for LoginActivity, describing no
 * extra parameters.
 */
package com.lanvitor.android.router.core;

import com.talveria.app.ui.activity.LoginActivity;

import java.util.List;

class RouteModules$$login extends BaseModule {

    @Override
    protected void onAddMethods(List<MethodInfo> methods) {
        methods.addAll(ActivityMethodInfo.from(this, false, LoginActivity.class));

    }
}
