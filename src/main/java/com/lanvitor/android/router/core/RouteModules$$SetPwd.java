/*
 * Adds the route entries that ActivityMethodInfo.from builds for SetPasswordActivity to the
 * module's method list, describing no extra parameters.
 */
package com.lanvitor.android.router.core;

import com.talveria.app.ui.activity.SetPasswordActivity;

import java.util.List;

class RouteModules$$SetPwd extends BaseModule {

    @Override
    protected void onAddMethods(List<MethodInfo> methods) {
        methods.addAll(ActivityMethodInfo.from(this, false, SetPasswordActivity.class));

    }
}
