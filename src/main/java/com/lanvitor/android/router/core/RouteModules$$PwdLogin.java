/*
 * Adds the route entries that ActivityMethodInfo.from builds for PwdLoginActivity to the module's
 * method list, describing no extra parameters.
 */
package com.lanvitor.android.router.core;

import com.talveria.app.ui.activity.PwdLoginActivity;

import java.util.List;

class RouteModules$$PwdLogin extends BaseModule {

    @Override
    protected void onAddMethods(List<MethodInfo> methods) {
        methods.addAll(ActivityMethodInfo.from(this, false, PwdLoginActivity.class));

    }
}
