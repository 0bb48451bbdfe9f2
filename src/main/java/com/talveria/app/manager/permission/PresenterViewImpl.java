/*
 * Adapts the permission presenter's result to two abstract callbacks and, on denial, follows up
 * with a dialog offering the app's permission settings. A granted result goes to
 * onPermissionGranted. DENIED and DENIED_FOREVER both call onPermissionDenied and then build the
 * dialog from getReqActivity(). The settings button delegates to PermissionPageUtils.
 */
package com.talveria.app.manager.permission;

import android.content.DialogInterface;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.talveria.app.R;
import com.wellevio.android.sdk.libpermission.PermissionRequestResult;
import com.wellevio.android.sdk.libpermission.view.ReqPermissionView;

/**
 * Unlike PresenterPhoneViewImpl, only GRANTED, DENIED and DENIED_FOREVER are handled. Any other code calls neither
 * callback.
 */
public abstract class PresenterViewImpl implements ReqPermissionView {


    @Override
    public void onPremissionRequestResult(PermissionRequestResult permissionRequestResult) {
        switch (permissionRequestResult.getResultCode()) {
            case PermissionRequestResult.GRANTED://权限成功
                onPermissionGranted(permissionRequestResult);
                break;
            // Both denial codes share this branch, so even an ordinary, non-permanent denial shows
            // the go-to-settings dialog.
            case PermissionRequestResult.DENIED:
            case PermissionRequestResult.DENIED_FOREVER://权限被拒绝，提示用户去设置开启
                try {
                    // onPermissionDenied runs before the dialog is built, and both sit in one try.
                    // If the subclass callback throws, the dialog is skipped and the exception is
                    // only printed and logged.
                    onPermissionDenied();
                    AlertDialog.Builder builder = new AlertDialog.Builder(getReqActivity());
                    builder.setTitle(getReqActivity().getString(R.string.common_tip));
                    builder.setMessage(getReqActivity().getString(R.string.permission_please));

                    builder.setPositiveButton(getReqActivity().getString(R.string.permission_gosetting), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // A new PermissionPageUtils is built from getReqActivity() on each
                            // click.
                            new PermissionPageUtils(getReqActivity()).jumpPermissionPage();
                        }
                    });

                    builder.setNegativeButton(getReqActivity().getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    builder.create().show();
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i("HDWORKSTATE",e.getMessage());
                }
                break;

        }
    }

    public abstract void onPermissionGranted(PermissionRequestResult permissionRequestResult);

    public abstract void onPermissionDenied();
}
