/*
 * Adds the route entries that ActivityMethodInfo.from builds for ImproveInformationActivity,
 * describing no extra parameters.
 */
package com.lanvitor.android.router.core;

import com.talveria.app.ui.activity.ImproveInformationActivity;

import java.util.List;

class RouteModules$$improveinformation extends BaseModule {

    @Override
    protected void onAddMethods(List<MethodInfo> methods) {
        methods.addAll(ActivityMethodInfo.from(this, false, ImproveInformationActivity.class));

    }
}
