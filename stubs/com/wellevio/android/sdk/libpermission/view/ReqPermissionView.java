// Stand-in for the libpermission SDK's ReqPermissionView: the screen that asks, and hears the answer.
package com.wellevio.android.sdk.libpermission.view;

import android.app.Activity;

import com.wellevio.android.sdk.libpermission.PermissionRequestResult;

public interface ReqPermissionView {

    void onPremissionRequestResult(PermissionRequestResult permissionRequestResult);

    Activity getReqActivity();
}
