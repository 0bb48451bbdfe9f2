// Stand-in for XXPermissions' Permission: names of the Android permissions the app asks for.
package com.hjq.permissions;

import android.Manifest;

/**
 * Only eight permission names, each its Manifest.permission value; XXPermissions' Permission
 * defines many more.
 */
public final class Permission {

    public static final String CAMERA = Manifest.permission.CAMERA;
    public static final String READ_MEDIA_IMAGES = Manifest.permission.READ_MEDIA_IMAGES;
    public static final String READ_MEDIA_VIDEO = Manifest.permission.READ_MEDIA_VIDEO;
    public static final String READ_EXTERNAL_STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE;
    public static final String WRITE_EXTERNAL_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    public static final String CALL_PHONE = Manifest.permission.CALL_PHONE;
    public static final String POST_NOTIFICATIONS = Manifest.permission.POST_NOTIFICATIONS;
    public static final String RECORD_AUDIO = Manifest.permission.RECORD_AUDIO;

    private Permission() {
    }
}
