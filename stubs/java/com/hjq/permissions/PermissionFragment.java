// Stand-in for XXPermissions' PermissionFragment, written from this app's callers.
package com.hjq.permissions;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Headless fragment that runs one request on its Activity: first the system prompt for the
 * runtime permissions (background location in a second prompt from Android 11 on, as the
 * platform requires), then the settings page of each special permission in turn. When all steps
 * are done it reports to the callback and removes itself.
 */
public final class PermissionFragment extends Fragment {

    private static final int REQUEST_CODE = 0x3A1;

    private ArrayList<String> mPermissions;
    private OnPermissionCallback mCallback;
    /** Permissions already asked for in this request. */
    private final List<String> mAsked = new ArrayList<>();

    /**
     * Adds a request fragment to the Activity, which must be a FragmentActivity.
     *
     * @param interceptor the interceptor that started the request; it has no part in the
     *                    results, which go to the callback
     */
    public static void launch(Activity activity, ArrayList<String> permissions,
                              IPermissionInterceptor interceptor, OnPermissionCallback callback) {
        PermissionFragment fragment = new PermissionFragment();
        fragment.mPermissions = permissions;
        fragment.mCallback = callback;
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .add(fragment, PermissionFragment.class.getName())
                .commitAllowingStateLoss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mPermissions == null) {
            // Recreated by the system without its request: nothing to report to.
            remove();
            return;
        }
        nextStep();
    }

    /**
     * Asks for the next group of permissions, or finishes when none is left.
     */
    private void nextStep() {
        Activity activity = requireActivity();
        boolean separateBackground = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
        List<String> runtime = new ArrayList<>();
        for (String permission : mPermissions) {
            if (XXPermissions.isSpecial(permission) || mAsked.contains(permission)
                    || XXPermissions.isGranted(activity, permission)) {
                continue;
            }
            if (separateBackground && Permission.ACCESS_BACKGROUND_LOCATION.equals(permission)) {
                continue;
            }
            runtime.add(permission);
        }
        if (runtime.isEmpty() && separateBackground
                && mPermissions.contains(Permission.ACCESS_BACKGROUND_LOCATION)
                && !mAsked.contains(Permission.ACCESS_BACKGROUND_LOCATION)
                && !XXPermissions.isGranted(activity, Permission.ACCESS_BACKGROUND_LOCATION)
                && (XXPermissions.isGranted(activity, Permission.ACCESS_FINE_LOCATION)
                || XXPermissions.isGranted(activity, Permission.ACCESS_COARSE_LOCATION))) {
            runtime.add(Permission.ACCESS_BACKGROUND_LOCATION);
        }
        if (!runtime.isEmpty()) {
            mAsked.addAll(runtime);
            requestPermissions(runtime.toArray(new String[0]), REQUEST_CODE);
            return;
        }
        for (String permission : mPermissions) {
            if (XXPermissions.isSpecial(permission) && !mAsked.contains(permission)
                    && !XXPermissions.isGranted(activity, permission)) {
                mAsked.add(permission);
                startActivityForResult(XXPermissions.getSettingsIntent(activity, permission), REQUEST_CODE);
                return;
            }
        }
        finishRequest(activity);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CODE) {
            nextStep();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == REQUEST_CODE) {
            nextStep();
        }
    }

    /**
     * Sorts the requested permissions into granted and denied and reports both parts.
     */
    private void finishRequest(Activity activity) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        boolean never = false;
        for (String permission : mPermissions) {
            if (XXPermissions.isGranted(activity, permission)) {
                granted.add(permission);
            } else {
                denied.add(permission);
                // A runtime permission the system will no longer prompt for.
                if (!XXPermissions.isSpecial(permission) && mAsked.contains(permission)
                        && !shouldShowRequestPermissionRationale(permission)) {
                    never = true;
                }
            }
        }
        remove();
        if (!granted.isEmpty()) {
            mCallback.onGranted(granted, denied.isEmpty());
        }
        if (!denied.isEmpty()) {
            mCallback.onDenied(denied, never);
        }
    }

    private void remove() {
        getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }
}
