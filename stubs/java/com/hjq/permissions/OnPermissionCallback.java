// Stand-in for XXPermissions' OnPermissionCallback, written from this app's callers.
package com.hjq.permissions;

import java.util.List;

/**
 * Result of a permission request. A request where only some permissions were given reports
 * both: first the granted ones, then the denied ones.
 */
public interface OnPermissionCallback {

    /**
     * Some or all permissions were granted.
     *
     * @param permissions the granted permissions
     * @param all         whether every requested permission was granted
     */
    void onGranted(List<String> permissions, boolean all);

    /**
     * Some permissions were denied.
     *
     * @param permissions the denied permissions
     * @param never       whether a denied runtime permission can no longer be asked for
     *                    (the system will not show its prompt again)
     */
    void onDenied(List<String> permissions, boolean never);
}
