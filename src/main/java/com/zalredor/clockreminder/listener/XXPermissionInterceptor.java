/*
 * Shows an explanation dialog before the XXPermissions library requests runtime permissions, and
 * maps permission strings to display names. When the library calls launchPermissionRequest,
 * getPermissionSummary lists the permissions that are still missing and PermissionDialog shows
 * that list. PermissionFragment is launched with this interceptor and the caller's callback only
 * after the user confirms, so the system request always comes after the dialog. getPermissionNames
 * is a static helper that joins the known display names of a list.
 */
package com.zalredor.clockreminder.listener;

import android.Manifest;
import android.app.Activity;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.hjq.permissions.IPermissionInterceptor;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.PermissionFragment;
import com.hjq.permissions.XXPermissions;
import com.zalredor.clockreminder.dialog.PermissionDialog;
import com.zalredor.clockreminder.utils.ToastUtils;
import com.zalredor.clockreminder.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class XXPermissionInterceptor implements IPermissionInterceptor {
    @Override
    public void launchPermissionRequest(final Activity activity,
                                        final List<String> allPermissions, final OnPermissionCallback callback) {
        // The dialog needs a FragmentManager, so for any other Activity type the method returns at
        // once: no dialog, no permission request and no callback call.
        if (!(activity instanceof FragmentActivity)) {
            return;
        }

        PermissionDialog.OnConfirmListener confirmListener =
                new PermissionDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // Overlay permission is switched on from a system settings page, not a
                        // runtime prompt, so a long centered toast tells the user where to find it
                        // before that page opens.
                        if (allPermissions.contains(Manifest.permission.SYSTEM_ALERT_WINDOW)) {
                            ToastUtils.show("请在权限管理页面，找到「打卡提醒」APP，打开悬浮窗权限", Gravity.CENTER, Toast.LENGTH_LONG);
                        }
                        // The fragment gets a copy of the list, together with this interceptor and
                        // the caller's callback, which the library reports the outcome to.
                        PermissionFragment.launch(activity, new ArrayList<>(allPermissions),
                                XXPermissionInterceptor.this, callback);
                    }
                };

        // The summary starts from an empty builder. If every requested permission is already
        // granted or has no entry in getPermissionSummary, the dialog still shows, with empty
        // text.
        PermissionDialog permissionDialog =
                PermissionDialog.getInstance(getPermissionSummary(activity, new SpannableStringBuilder(""),
                        allPermissions), confirmListener);
        permissionDialog.show(((FragmentActivity) activity).getSupportFragmentManager());

    }

    /**
     * Works in a fixed order: audio, camera, storage, overlay, coarse location. For each of these
     * that is requested and not yet granted, it appends a bold name line and then a plain reason
     * line. It returns the same builder it was given, and other permissions add nothing.
     */
    private SpannableStringBuilder getPermissionSummary(final Activity activity,
                                                        SpannableStringBuilder permissionSummary,
                                                        List<String> allPermissions) {
        if (allPermissions.contains(Permission.RECORD_AUDIO) &&
                !XXPermissions.isGranted(activity, Permission.RECORD_AUDIO)) {
            SpannableString spannableString = new SpannableString(getPermissionName(
                    Permission.RECORD_AUDIO) + "\n");
            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps the bold style from spreading onto the reason text
            // appended right after it.
            spannableString.setSpan(styleSpan, 0, spannableString.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            permissionSummary.append(spannableString);
            permissionSummary.append("音频录制需要此权限\n");
        }

        if (allPermissions.contains(Permission.CAMERA) &&
                !XXPermissions.isGranted(activity, Permission.CAMERA)) {
            SpannableString spannableString = new SpannableString(getPermissionName(
                    Permission.CAMERA) + "\n");
            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
            spannableString.setSpan(styleSpan, 0, spannableString.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            permissionSummary.append(spannableString);
            permissionSummary.append("拍照和录制视频需要此权限\n");
        }

        // Storage is a single entry. It appears when either read or write is requested and
        // isGranted is false for the pair, and it always uses the write permission's name.
        if ((allPermissions.contains(Permission.WRITE_EXTERNAL_STORAGE)
                || allPermissions.contains(Permission.READ_EXTERNAL_STORAGE))
                && !XXPermissions.isGranted(activity,
                Permission.WRITE_EXTERNAL_STORAGE, Permission.READ_EXTERNAL_STORAGE)) {
            SpannableString spannableString = new SpannableString(getPermissionName(
                    Permission.WRITE_EXTERNAL_STORAGE) + "\n");
            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
            spannableString.setSpan(styleSpan, 0, spannableString.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            permissionSummary.append(spannableString);
            permissionSummary.append("保存照片、视频和录音是需要此权限\n");
        }

        if (allPermissions.contains(Permission.SYSTEM_ALERT_WINDOW) &&
                !XXPermissions.isGranted(activity, Permission.SYSTEM_ALERT_WINDOW)){
            SpannableString spannableString = new SpannableString(getPermissionName(
                    Permission.SYSTEM_ALERT_WINDOW) + "\n");
            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
            spannableString.setSpan(styleSpan, 0, spannableString.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            permissionSummary.append(spannableString);
            permissionSummary.append("创建桌面悬浮控件需要此权限" +
                    " (注：需要在权限管理页面找到此权限并打开)\n");
        }

        if (allPermissions.contains(Permission.ACCESS_COARSE_LOCATION)
        && !XXPermissions.isGranted(activity, Permission.ACCESS_COARSE_LOCATION)){
            SpannableString spannableString = new SpannableString(getPermissionName(
                    Permission.ACCESS_COARSE_LOCATION) + "\n");
            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
            spannableString.setSpan(styleSpan, 0, spannableString.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            permissionSummary.append(spannableString);
            permissionSummary.append("车速、地址水印需要此权限\n");
        }
        return permissionSummary;
    }

    /**
     * 获取权限的名称
     */
    private static String getPermissionName(String permission) {
        // Only five permissions have a name here. Any other string, READ_EXTERNAL_STORAGE
        // included, gets an empty string, which getPermissionNames treats as "skip".
        if (Permission.RECORD_AUDIO.equals(permission)) {
            return "录音权限";
        } else if (Permission.CAMERA.equals(permission)) {
            return "相机权限";
        } else if (Permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
            return "存储权限";
        } else if (Permission.SYSTEM_ALERT_WINDOW.equals(permission)) {
            return "悬浮窗权限";
        }
        else if (Permission.ACCESS_COARSE_LOCATION.equals(permission)){
            return "位置权限";
        }
        return "";
    }

    /**
     * Joins the names of known permissions with 、 in list order. For example, [CAMERA, INTERNET,
     * RECORD_AUDIO] gives 相机权限、录音权限, because INTERNET maps to an empty name. A duplicate
     * permission gives a duplicate name.
     */
    public static String getPermissionNames(List<String> permissions) {
        if (Utils.isListEmpty(permissions)) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        for (String permission : permissions) {
            if (TextUtils.isEmpty(getPermissionName(permission))) {
                continue;
            }
            sb.append(getPermissionName(permission));
            sb.append("、");
        }

        // Drops the separator left after the last name. If no name was added, the builder is empty
        // and nothing is removed.
        if (sb.toString().endsWith("、")) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }
}
