/*
 * Wraps Android runtime permission requests for camera, media storage, microphone, notifications
 * and phone calls, pairing each request with a tip popup that explains why the permission is
 * needed. Each check method builds its permission set and asks showPermissionTopTips for a popup
 * only when something is still ungranted, then runs the request. Both result paths dismiss that
 * popup and clear the shared handler, so a tip not yet shown is cancelled. Permanent denials go to
 * showNotAskDialog, which offers the system permission page. Phone calls use
 * ReqPermissionPresenterImpl with a PresenterPhoneViewImpl adapter instead of XXPermissions, and
 * fall back to the dialer.
 */
package com.talveria.app.manager.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.talveria.app.R;
import com.talveria.app.dialog.TopTipsPopView;
import com.wellevio.android.sdk.libpermission.PermissionRequestResult;
import com.wellevio.android.sdk.libpermission.presenter.ReqPermissionPresenterImpl;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.enums.PopupAnimation;

import java.util.List;

public class PermissionCheckUtil {
    /**
     * Shared by every request in the class and used only for the delayed tip-popup show. Each
     * result callback calls removeCallbacksAndMessages(null), which drops every pending post,
     * including a tip scheduled by another request still in flight.
     */
    private static Handler handler = new Handler();

    /**
     * Single success hook; callers using it get no notification on denial.
     */
    public interface PermissionCheckCallback {
        void onSuccess();
    }

    /**
     * Used by checkVoicePermissionTwo, where error() runs on any denial of the microphone request.
     */
    public interface PermissionCheckCallbackTwo {
        void onSuccess();
        void error();
    }

    /**
     * Asks for camera plus media/storage access and, once all of them are granted, chains into
     * checkVoicePermission. callback runs only after the microphone is granted too, so a video
     * flow gets all three kinds of access or nothing.
     */
    public static void checkSystemVideoAndStart(Activity context, PermissionCheckCallback callback) {
        String[] permissions = null;
        // Target SDK 33 and above splits storage reads into READ_MEDIA_IMAGES and
        // READ_MEDIA_VIDEO, while older targets use READ_EXTERNAL_STORAGE. The branch reads the
        // app's target SDK, not the device's OS level.
        if (context.getApplicationInfo().targetSdkVersion >= 33) {
            permissions = new String[]{Permission.CAMERA, Permission.READ_MEDIA_IMAGES
                    , Permission.READ_MEDIA_VIDEO
                    , Permission.WRITE_EXTERNAL_STORAGE
            };
        } else {
            permissions = new String[]{Permission.CAMERA, Permission.READ_EXTERNAL_STORAGE
                    , Permission.WRITE_EXTERNAL_STORAGE
            };
        }
        BasePopupView permissionTopTips = null;
        // The tip is scheduled only when at least one permission is missing, so an already-granted
        // request shows no popup.
        if (!XXPermissions.isGranted(context, permissions)) {
            permissionTopTips = showPermissionTopTips(context, context.getString(R.string.permission_xhangji), context.getString(R.string.permission_xiangji_desc));
        }
        // Copied into an effectively final local so the anonymous callback can capture it.
        BasePopupView finalPermissionTopTips = permissionTopTips;
        XXPermissions.with(context)
                .permission(permissions)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // Cancels the pending 300 ms show posted by showPermissionTopTips. If the
                        // result arrives before then, the tip never appears; dismiss() below
                        // covers the case where it already did.
                        handler.removeCallbacksAndMessages(null);
                        if (finalPermissionTopTips != null) {
                            finalPermissionTopTips.dismiss();
                        }
                        // Goes on to the audio step only when the whole camera/storage set was
                        // granted; a partial grant stops here.
                        if (!all) return;
                        checkVoicePermission(context, new PermissionCheckCallback() {
                            @Override
                            public void onSuccess() {
                                if (callback != null) {
                                    callback.onSuccess();
                                }
                            }
                        });
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        handler.removeCallbacksAndMessages(null);
                        if (finalPermissionTopTips != null) {
                            finalPermissionTopTips.dismiss();
                        }
                        // never is true when a permission was denied permanently, so asking again
                        // would not bring up the system prompt. Only then is the settings dialog
                        // offered; an ordinary denial ends silently.
                        if (never) {
                            showNotAskDialog(context, permissions);
                        }
                    }
                });
    }

    /**
     * Same permission set and tip as checkSystemVideoAndStart but without the microphone step.
     * callback runs only when every permission in the set was granted.
     */
    public static void checkSystemCameraAndStart(Activity context, PermissionCheckCallback callback) {
        String[] permissions = null;
        if (context.getApplicationInfo().targetSdkVersion >= 33) {
            permissions = new String[]{Permission.CAMERA, Permission.READ_MEDIA_IMAGES
                    , Permission.READ_MEDIA_VIDEO
                    , Permission.WRITE_EXTERNAL_STORAGE
            };
        } else {
            permissions = new String[]{Permission.CAMERA, Permission.READ_EXTERNAL_STORAGE
                    , Permission.WRITE_EXTERNAL_STORAGE
            };
        }
        BasePopupView permissionTopTips = null;
        if (!XXPermissions.isGranted(context, permissions)) {
            permissionTopTips = showPermissionTopTips(context, context.getString(R.string.permission_xhangji), context.getString(R.string.permission_xiangji_desc));
        }
        BasePopupView finalPermissionTopTips = permissionTopTips;
        XXPermissions.with(context)
                .permission(permissions)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        handler.removeCallbacksAndMessages(null);
                        if (finalPermissionTopTips != null) {
                            finalPermissionTopTips.dismiss();
                        }
                        if (callback != null && all) {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        handler.removeCallbacksAndMessages(null);
                        if (finalPermissionTopTips != null) {
                            finalPermissionTopTips.dismiss();
                        }
                        if (never) {
                            showNotAskDialog(context, permissions);
                        }
                    }
                });
    }

    /**
     * Requests CALL_PHONE and calls the given number; opens the dialer instead when the permission is not granted.
     */
    public static void checkSystemCallPhoneAndStart(Activity activity, String callPhone) {
        // The tip is scheduled before the empty-number check, which is why that early return
        // clears the handler: it cancels the pending show, so no popup appears for a call that is
        // never made.
        BasePopupView permissionTopTips = null;
        if (!XXPermissions.isGranted(activity, Permission.CALL_PHONE)) {
            permissionTopTips = showPermissionTopTips(activity, activity.getString(R.string.permission_photo), activity.getString(R.string.permission_photo_desc));
        }
        BasePopupView finalPermissionTopTips = permissionTopTips;
        String[] permissions = {Manifest.permission.CALL_PHONE};
        if (TextUtils.isEmpty(callPhone)) {
            handler.removeCallbacksAndMessages(null);
            return;
        }
        String phoneNumber = callPhone;
        // Strips everything up to and including the first marker, checking longer markers first:
        // "tel:12345", "tel//12345" and "tel12345" each give "12345". Checking plain "tel" first
        // would turn "tel:12345" into ":12345". Input with no marker is used as is.
        if (callPhone.contains("tel:")) {
            phoneNumber = callPhone.substring(callPhone.indexOf("tel:") + 4);
        } else if (callPhone.contains("tel//")) {
            phoneNumber = callPhone.substring(callPhone.indexOf("tel//") + 5);
        } else if (callPhone.contains("tel")){
            phoneNumber = callPhone.substring(callPhone.indexOf("tel") + 3);
        }
        String finalPhoneNumber = phoneNumber;
        new ReqPermissionPresenterImpl(new PresenterPhoneViewImpl() {
            @Override
            public void onPermissionGranted(PermissionRequestResult permissionRequestResult) {
                handler.removeCallbacksAndMessages(null);
                if (finalPermissionTopTips != null) {
                    finalPermissionTopTips.dismiss();
                }
                // ACTION_CALL places the call directly. The intent is started only if some
                // activity resolves it; otherwise nothing happens.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + finalPhoneNumber));
                if (intent.resolveActivity(activity.getPackageManager()) != null) {
                    activity.startActivity(intent);
                }
            }

            @Override
            public void onPermissionDenied() {
                handler.removeCallbacksAndMessages(null);
                if (finalPermissionTopTips != null) {
                    finalPermissionTopTips.dismiss();
                }
                // Every non-granted result lands here. The number goes to the dialer with
                // ACTION_DIAL, which needs no CALL_PHONE permission, so the user can still place
                // the call by hand.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + finalPhoneNumber));
                activity.startActivity(intent);
            }

            @Override
            public Activity getReqActivity() {
                return activity;
            }
        }).requestPermission(permissions);
    }


    /**
     * Opens the dialer with no permission request, using the same tel-marker stripping as
     * checkSystemCallPhoneAndStart; an empty or null number does nothing.
     */
    public static void goPhone(Activity activity, String callPhone) {
        if (TextUtils.isEmpty(callPhone)) {
            return;
        }
        String phoneNumber = callPhone;
        if (callPhone.contains("tel:")) {
            phoneNumber = callPhone.substring(callPhone.indexOf("tel:") + 4);
        } else if (callPhone.contains("tel//")) {
            phoneNumber = callPhone.substring(callPhone.indexOf("tel//") + 5);
        } else if (callPhone.contains("tel")){
            phoneNumber = callPhone.substring(callPhone.indexOf("tel") + 3);
        }
        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber)));
    }

    public static void checkNotification(Activity activity, PermissionCheckCallback callback) {
        // Below target SDK 33 the method returns at once without invoking callback, so callers
        // cannot rely on onSuccess to continue their flow on those targets.
        if (activity.getApplicationInfo().targetSdkVersion < 33) {
            return;
        }
        BasePopupView permissionTopTips = null;
        if (!XXPermissions.isGranted(activity, Permission.POST_NOTIFICATIONS)) {
            permissionTopTips = showPermissionTopTips(activity, activity.getString(R.string.permission_notification), activity.getString(R.string.permission_notification_desc));
        }
        BasePopupView finalPermissionTopTips = permissionTopTips;
        XXPermissions.with(activity)
                .permission(Permission.POST_NOTIFICATIONS)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        handler.removeCallbacksAndMessages(null);
                        if (finalPermissionTopTips != null) {
                            finalPermissionTopTips.dismiss();
                        }
                        // The all flag is not consulted here, unlike in the camera and voice
                        // checks.
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        handler.removeCallbacksAndMessages(null);
                        if (finalPermissionTopTips != null) {
                            finalPermissionTopTips.dismiss();
                        }
                        if (never) {
                            showNotAskDialog(activity, permissions);
                        }
                    }
                });
    }

    /**
     * Requests the media/storage read permissions with the same target-SDK split as the camera
     * checks, but without CAMERA and with a different tip text.
     */
    public static void checkStoragePermission(Activity activity, PermissionCheckCallback callback) {
        String[] permissions = null;
        if (activity.getApplicationInfo().targetSdkVersion >= 33) {
            permissions = new String[]{Permission.READ_MEDIA_IMAGES
                    , Permission.READ_MEDIA_VIDEO
                    , Permission.WRITE_EXTERNAL_STORAGE
            };
        } else {
            permissions = new String[]{Permission.READ_EXTERNAL_STORAGE
                    , Permission.WRITE_EXTERNAL_STORAGE
                    , Permission.WRITE_EXTERNAL_STORAGE
            };
        }
        BasePopupView permissionTopTips = null;
        if (!XXPermissions.isGranted(activity, permissions)) {
            permissionTopTips = showPermissionTopTips(activity, activity.getString(R.string.permission_picture), activity.getString(R.string.permission_picture_desc));
        }
        BasePopupView finalPermissionTopTips = permissionTopTips;
        XXPermissions.with(activity)
                .permission(permissions)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        handler.removeCallbacksAndMessages(null);
                        if (finalPermissionTopTips != null) {
                            finalPermissionTopTips.dismiss();
                        }
                        // callback runs whenever onGranted fires, even when all is false and only
                        // part of the set was granted.
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        handler.removeCallbacksAndMessages(null);
                        if (finalPermissionTopTips != null) {
                            finalPermissionTopTips.dismiss();
                        }
                        if (never) {
                            showNotAskDialog(activity, permissions);
                        }
                    }
                });
    }

    /**
     * Requests RECORD_AUDIO alone; it also serves as the second step of checkSystemVideoAndStart.
     */
    public static void checkVoicePermission(Activity activity, PermissionCheckCallback callback) {
        BasePopupView permissionTopTips = null;
        if (!XXPermissions.isGranted(activity, Permission.RECORD_AUDIO)) {
            permissionTopTips = showPermissionTopTips(activity, activity.getString(R.string.permission_voice), activity.getString(R.string.permission_voice_desc));
        }
        BasePopupView finalPermissionTopTips = permissionTopTips;
        XXPermissions.with(activity)
                .permission(Permission.RECORD_AUDIO)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        handler.removeCallbacksAndMessages(null);
                        if (finalPermissionTopTips != null) {
                            finalPermissionTopTips.dismiss();
                        }
                        if (callback != null && all) {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        handler.removeCallbacksAndMessages(null);
                        if (finalPermissionTopTips != null) {
                            finalPermissionTopTips.dismiss();
                        }
                        if (never) {
                            showNotAskDialog(activity, permissions);
                        }
                    }
                });
    }

    /**
     * Like checkVoicePermission, but reports denials through callback.error(). error() runs on
     * every denial, permanent or not, before any settings dialog is shown.
     */
    public static void checkVoicePermissionTwo(Activity activity, PermissionCheckCallbackTwo callback) {
        BasePopupView permissionTopTips = null;
        if (!XXPermissions.isGranted(activity, Permission.RECORD_AUDIO)) {
            permissionTopTips = showPermissionTopTips(activity, activity.getString(R.string.permission_voice), activity.getString(R.string.permission_voice_desc));
        }
        BasePopupView finalPermissionTopTips = permissionTopTips;
        XXPermissions.with(activity)
                .permission(Permission.RECORD_AUDIO)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        handler.removeCallbacksAndMessages(null);
                        if (finalPermissionTopTips != null) {
                            finalPermissionTopTips.dismiss();
                        }
                        if (all) {
                            if (callback != null && all) {
                                callback.onSuccess();
                            }
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        handler.removeCallbacksAndMessages(null);
                        if (finalPermissionTopTips != null) {
                            finalPermissionTopTips.dismiss();
                        }
                        if (callback != null) {
                            callback.error();
                        }
                        if (never) {
                            showNotAskDialog(activity, permissions);
                        }
                    }
                });
    }

    /**
     * deniedPermissions is the list of denied permissions. The settings button opens the
     * permission page for exactly those.
     */
    public static void showNotAskDialog(Activity activity, List<String> deniedPermissions) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.common_tip));
        builder.setMessage(activity.getString(R.string.permission_please));
        builder.setPositiveButton(activity.getString(R.string.permission_gosetting), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Hands the denied list to XXPermissions, which opens the system settings page for
                // them. Nothing here re-checks the result when the user returns, so the original
                // request is not retried.
                XXPermissions.startPermissionActivity(activity, deniedPermissions);
            }
        });
        builder.setNegativeButton(activity.getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Builds a centred, scale-and-fade popup, offset 100 downward, over a dimmed background,
     * without showing it yet. It is shown after 300 ms on the shared handler and returned at once
     * so the caller can dismiss it.
     */
    public static BasePopupView showPermissionTopTips(Context context, String title, String content) {
        BasePopupView popupView = new XPopup.Builder(context)
                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                .isCenterHorizontal(true).offsetY(100)
                .hasShadowBg(true).asCustom(new TopTipsPopView(context, title, content));
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                System.out.println(popupView.isDismiss());
                // Shows the popup only while isDismiss() reports it is not displayed. A result
                // callback that fired within the 300 ms will already have removed this runnable,
                // so it never runs.
                if (popupView.isDismiss()) {
                    popupView.show();
                }
            }
        }, 300);
        return popupView;
    }
}
