package com.talveria.app.manager.permission;

import com.wellevio.android.sdk.libpermission.PermissionRequestResult;
import com.wellevio.android.sdk.libpermission.view.ReqPermissionView;

/**
 * Maps the presenter result to two callbacks. GRANTED means granted and every other code counts as
 * denial, so exactly one of them runs.
 */
public abstract class PresenterPhoneViewImpl implements ReqPermissionView {


    @Override
    public void onPremissionRequestResult(PermissionRequestResult permissionRequestResult) {
        switch (permissionRequestResult.getResultCode()) {
            case PermissionRequestResult.GRANTED://权限成功
                onPermissionGranted(permissionRequestResult);
                break;
            default://除了允许权限以外的情况
                onPermissionDenied();
                break;

        }
    }

    public abstract void onPermissionGranted(PermissionRequestResult permissionRequestResult);

    public abstract void onPermissionDenied();
}
