/*
 * Opens this app's system details screen: the package name of the activity passed to the
 * constructor goes into a package: URI for the application-details settings action, started from
 * that activity.
 */
package com.talveria.app.manager.permission;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * 打开本应用的系统设置页（权限在这里开启）
 */
public class PermissionPageUtils {

    private final Activity mActivity;

    public PermissionPageUtils(Activity activity) {
        mActivity = activity;
    }

    public void jumpPermissionPage() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", mActivity.getPackageName(), null));
        mActivity.startActivity(intent);
    }
}
