// Stand-in for the libpermission SDK's PermissionRequestResult: the outcome of a permission request as a code.
package com.wellevio.android.sdk.libpermission;

public class PermissionRequestResult {

    /** Every asked permission is granted. */
    public static final int GRANTED = 814;
    /** Some permission is denied; the system may still ask again. */
    public static final int DENIED = 521;
    /** Some permission is denied and the system will not ask again (only the settings page can grant it). */
    public static final int DENIED_FOREVER = 968;

    private final int mResultCode;

    public PermissionRequestResult(int resultCode) {
        mResultCode = resultCode;
    }

    public int getResultCode() {
        return mResultCode;
    }
}
