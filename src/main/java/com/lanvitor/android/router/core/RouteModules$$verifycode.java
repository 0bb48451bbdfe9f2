/*
 * Adds the route entries that ActivityMethodInfo.from builds for VerifyCodeActivity, describing no
 * extra parameters.
 */
package com.lanvitor.android.router.core;

import com.talveria.app.ui.activity.VerifyCodeActivity;

import java.util.List;

class RouteModules$$verifycode extends BaseModule {

    @Override
    protected void onAddMethods(List<MethodInfo> methods) {
        methods.addAll(ActivityMethodInfo.from(this, false, VerifyCodeActivity.class));

    }
}
