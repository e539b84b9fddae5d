package com.zalredor.clockreminder.utils.DevicesId;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Package manager queries about this app.
 */
public class PackageManagerWrapper {

    private final Context mContext;

    public PackageManagerWrapper(Context context) {
        mContext = context;
    }

    /**
     * Whether this app has been granted the permission.
     */
    public boolean hasPermission(String permission) {
        return mContext.getPackageManager().checkPermission(permission, mContext.getPackageName())
                == PackageManager.PERMISSION_GRANTED;
    }
}
