// Stand-in for XXPermissions' OnPermissionCallback: the answer to a permission request.
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {

    /** The permissions that are granted; all is true when every asked permission is. */
    void onGranted(List<String> permissions, boolean all);

    /** The permissions that are denied; never is true when the system will not ask again for one of them. */
    void onDenied(List<String> permissions, boolean never);
}
