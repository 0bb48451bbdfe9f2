// Stand-in for the libpermission SDK's ReqPermissionPresenterImpl: checks the permissions with
// ContextCompat.checkSelfPermission; when some are missing it asks for them through the activity's
// ActivityResultRegistry (ends in ActivityCompat.requestPermissions) and reports 814 / 521 / 968 from the answer.
package com.wellevio.android.sdk.libpermission.presenter;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.wellevio.android.sdk.libpermission.PermissionRequestResult;
import com.wellevio.android.sdk.libpermission.view.ReqPermissionView;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public class ReqPermissionPresenterImpl {

    private static final AtomicInteger sNextKey = new AtomicInteger();

    private final ReqPermissionView mView;

    public ReqPermissionPresenterImpl(ReqPermissionView view) {
        mView = view;
    }

    /**
     * All granted: 814 at once. Otherwise the permissions are asked for; once answered (states read again with
     * checkSelfPermission): all granted 814; a denied one with no rationale left (the system will not ask again)
     * 968; else 521. Without a ComponentActivity nothing can be asked, and 521 comes at once.
     */
    public void requestPermission(String[] permissions) {
        Activity activity = mView.getReqActivity();
        if (allGranted(activity, permissions)) {
            report(PermissionRequestResult.GRANTED);
            return;
        }
        if (!(activity instanceof ComponentActivity)) {
            report(PermissionRequestResult.DENIED);
            return;
        }
        AtomicReference<ActivityResultLauncher<String[]>> launcher = new AtomicReference<>();
        launcher.set(((ComponentActivity) activity).getActivityResultRegistry().register(
                "ReqPermission#" + sNextKey.incrementAndGet(),
                new ActivityResultContracts.RequestMultiplePermissions(),
                (Map<String, Boolean> result) -> {
                    launcher.get().unregister();
                    report(answer(activity, permissions));
                }));
        launcher.get().launch(permissions);
    }

    private static int answer(Activity activity, String[] permissions) {
        int code = PermissionRequestResult.GRANTED;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    return PermissionRequestResult.DENIED_FOREVER;
                }
                code = PermissionRequestResult.DENIED;
            }
        }
        return code;
    }

    private static boolean allGranted(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private void report(int code) {
        mView.onPremissionRequestResult(new PermissionRequestResult(code));
    }
}
