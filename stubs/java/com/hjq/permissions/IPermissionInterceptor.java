// Stand-in for XXPermissions' IPermissionInterceptor, written from this app's callers.
package com.hjq.permissions;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Hooks around a permission request: the start of the request and the delivery of its results.
 * The defaults start the request at once and pass the results to the callback unchanged.
 */
public interface IPermissionInterceptor {

    /**
     * Starts the request for permissions that are not all granted yet.
     */
    default void launchPermissionRequest(Activity activity, List<String> allPermissions,
                                         OnPermissionCallback callback) {
        PermissionFragment.launch(activity, new ArrayList<>(allPermissions), this, callback);
    }

    /**
     * Delivers the granted part of a finished request.
     */
    default void grantedPermissions(Activity activity, List<String> allPermissions,
                                    List<String> grantedPermissions, boolean all,
                                    OnPermissionCallback callback) {
        if (callback != null) {
            callback.onGranted(grantedPermissions, all);
        }
    }

    /**
     * Delivers the denied part of a finished request.
     */
    default void deniedPermissions(Activity activity, List<String> allPermissions,
                                   List<String> deniedPermissions, boolean never,
                                   OnPermissionCallback callback) {
        if (callback != null) {
            callback.onDenied(deniedPermissions, never);
        }
    }
}
