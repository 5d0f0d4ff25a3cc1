// Stand-in for XXPermissions' OnPermissionCallback (not served by any registry): the request's result callback.
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {
    /**
     * Called with the granted permissions; all is true when every asked permission is granted.
     */
    void onGranted(List<String> granted, boolean all);

    /**
     * Called with the denied permissions; never is true when the system will not ask again.
     */
    void onDenied(List<String> denied, boolean never);
}
