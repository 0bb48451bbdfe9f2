/*
 * Adds the ActivityMethodInfo.from entries for AlivcSvideoRecordActivity, describing one extra
 * parameter, mMaxDuration, typed as Integer.
 */
package com.lanvitor.android.router.core;

import com.wellevio.mcgj.android.sdk.chshortvideo.activity.AlivcSvideoRecordActivity;

import java.util.List;

class RouteModules$$openVideo extends BaseModule {

    @Override
    protected void onAddMethods(List<MethodInfo> methods) {
        methods.addAll(ActivityMethodInfo.from(this, false, AlivcSvideoRecordActivity.class, new MethodInfo.ParamInfo("mMaxDuration", Integer.class, false)));

    }
}
