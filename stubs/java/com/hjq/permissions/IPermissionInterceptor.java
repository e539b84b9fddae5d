// Stand-in for XXPermissions' IPermissionInterceptor, written from this app's callers.
package com.hjq.permissions;

import android.app.Activity;

import java.util.List;

/**
 * Hook at the start of a permission request; set with {@link XXPermissions#setInterceptor}.
 */
public interface IPermissionInterceptor {

    /**
     * Starts the request for permissions that are not all granted yet, typically through
     * {@link PermissionFragment#launch}.
     */
    void launchPermissionRequest(Activity activity, List<String> allPermissions,
                                 OnPermissionCallback callback);
}
