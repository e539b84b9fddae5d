// Stand-in for the XXPermissions request library, written from this app's callers.
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks and requests permissions. Runtime permissions go through the system prompt; the
 * special ones (overlay, notifications) are checked through their own platform calls and
 * granted in their settings pages.
 */
public final class XXPermissions {

    /** The interceptor every request goes through; the app sets it at start. */
    private static IPermissionInterceptor sInterceptor;

    private final Context mContext;
    private final List<String> mPermissions = new ArrayList<>();

    private XXPermissions(Context context) {
        mContext = context;
    }

    /**
     * Starts a request from an Activity, or from a context that wraps one.
     */
    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    /**
     * Sets the interceptor used by every later request.
     */
    public static void setInterceptor(IPermissionInterceptor interceptor) {
        sInterceptor = interceptor;
    }

    /**
     * Adds permissions to this request; repeated names are kept once.
     */
    public XXPermissions permission(String... permissions) {
        for (String permission : permissions) {
            if (!mPermissions.contains(permission)) {
                mPermissions.add(permission);
            }
        }
        return this;
    }

    /**
     * Runs the request. If everything is already granted the callback hears so at once;
     * otherwise the interceptor starts the request on the Activity.
     */
    public void request(OnPermissionCallback callback) {
        List<String> permissions = new ArrayList<>(mPermissions);
        if (isGranted(mContext, permissions.toArray(new String[0]))) {
            callback.onGranted(permissions, true);
            return;
        }
        sInterceptor.launchPermissionRequest(findActivity(mContext), permissions, callback);
    }

    /**
     * Whether every given permission is granted.
     */
    public static boolean isGranted(Context context, String... permissions) {
        for (String permission : permissions) {
            if (!isGrantedOne(context, permission)) {
                return false;
            }
        }
        return true;
    }

    private static boolean isGrantedOne(Context context, String permission) {
        switch (permission) {
            case Permission.SYSTEM_ALERT_WINDOW:
                return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
            case Permission.NOTIFICATION_SERVICE:
                return NotificationManagerCompat.from(context).areNotificationsEnabled();
            case Permission.ACCESS_BACKGROUND_LOCATION:
                // Before Android 10 location access had no separate background part.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    return isGrantedOne(context, Permission.ACCESS_FINE_LOCATION);
                }
                break;
            default:
                break;
        }
        return ContextCompat.checkSelfPermission(context, permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Whether the permission is granted in a settings page rather than a system prompt.
     */
    static boolean isSpecial(String permission) {
        return Permission.SYSTEM_ALERT_WINDOW.equals(permission)
                || Permission.NOTIFICATION_SERVICE.equals(permission);
    }

    /**
     * The settings page where the permission is granted; the app's details page for any other.
     */
    static Intent getSettingsIntent(Context context, String permission) {
        Uri packageUri = Uri.parse("package:" + context.getPackageName());
        if (Permission.SYSTEM_ALERT_WINDOW.equals(permission)
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, packageUri);
        }
        if (Permission.NOTIFICATION_SERVICE.equals(permission)
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        }
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);
    }

    /**
     * Opens the app's details page in the system settings.
     */
    public static void startPermissionActivity(Context context) {
        startPermissionActivity(context, (List<String>) null);
    }

    /**
     * Opens the page where the given permissions are granted: the special permission's own page
     * when it is the only one given, else the app's details page.
     */
    public static void startPermissionActivity(Context context, List<String> permissions) {
        String permission = permissions != null && permissions.size() == 1 ? permissions.get(0) : null;
        Intent intent = getSettingsIntent(context, permission);
        if (findActivity(context) == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The Activity behind the context, or null.
     */
    static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
