// Stand-in for XXPermissions' XXPermissions: checks permissions with ContextCompat.checkSelfPermission and asks for the
// missing ones through the activity's ActivityResultRegistry (RequestMultiplePermissions), which ends in
// ActivityCompat.requestPermissions; the callback gets the answer the system (or a test) gives.
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public final class XXPermissions {

    private static final AtomicInteger sNextKey = new AtomicInteger();

    private final Context mContext;
    private final List<String> mPermissions = new ArrayList<>();

    private XXPermissions(Context context) {
        mContext = context;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    public static boolean isGranted(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Opens the app's page in the system settings, where the user can grant the given permissions. */
    public static void startPermissionActivity(Activity activity, List<String> permissions) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    public XXPermissions permission(String... permissions) {
        for (String permission : permissions) {
            if (!mPermissions.contains(permission)) {
                mPermissions.add(permission);
            }
        }
        return this;
    }

    /**
     * All granted: onGranted(all, true) at once. Otherwise the missing ones are asked for, and the answer gives
     * onGranted for the granted part (if any) and then onDenied for the rest.
     */
    public void request(OnPermissionCallback callback) {
        String[] permissions = mPermissions.toArray(new String[0]);
        if (isGranted(mContext, permissions)) {
            callback.onGranted(new ArrayList<>(mPermissions), true);
            return;
        }
        if (!(mContext instanceof ComponentActivity)) {
            // No activity to ask the user through: report the current state.
            deliver(callback, false);
            return;
        }
        ComponentActivity activity = (ComponentActivity) mContext;
        AtomicReference<ActivityResultLauncher<String[]>> launcher = new AtomicReference<>();
        launcher.set(activity.getActivityResultRegistry().register(
                "XXPermissions#" + sNextKey.incrementAndGet(),
                new ActivityResultContracts.RequestMultiplePermissions(),
                (Map<String, Boolean> result) -> {
                    launcher.get().unregister();
                    deliver(callback, true);
                }));
        launcher.get().launch(permissions);
    }

    /**
     * Reads each permission's state again with checkSelfPermission. After a real ask, a denied permission for which
     * the system shows no rationale any more counts as denied for good (never).
     */
    private void deliver(OnPermissionCallback callback, boolean asked) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (String permission : mPermissions) {
            if (ContextCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_GRANTED) {
                granted.add(permission);
            } else {
                denied.add(permission);
            }
        }
        if (!granted.isEmpty()) {
            callback.onGranted(granted, denied.isEmpty());
        }
        if (!denied.isEmpty()) {
            boolean never = false;
            if (asked) {
                for (String permission : denied) {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext, permission)) {
                        never = true;
                    }
                }
            }
            callback.onDenied(denied, never);
        }
    }
}
