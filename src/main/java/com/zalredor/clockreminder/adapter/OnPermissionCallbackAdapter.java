/*
 * Handles permission denials by toasting the names of the refused permissions. When the denial is
 * permanent it also opens the permission settings screen, and grants are ignored here.
 */
package com.zalredor.clockreminder.adapter;

import android.content.Context;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.zalredor.clockreminder.R;
import com.zalredor.clockreminder.listener.XXPermissionInterceptor;
import com.zalredor.clockreminder.utils.ToastUtils;
import com.zalredor.clockreminder.utils.Utils;

import java.util.List;

/**
 * 权限申请结果回调
 */
public class OnPermissionCallbackAdapter implements OnPermissionCallback {

    /** 上下文 */
    private Context mContext;

    /**
     * 构造函数
     */
    public OnPermissionCallbackAdapter(Context context){
        mContext = context;
    }

    @Override
    public void onGranted(List<String> permissions, boolean all) {
    }

    @Override
    public void onDenied(List<String> permissions, boolean never) {
        // For a permanent denial the settings page opens even when the list is empty, because only
        // the toast checks the list.
        if (never) {
            if (Utils.isListNotEmpty(permissions)) {
                ToastUtils.show(mContext.getString(R.string.permission_dialog_rationale, XXPermissionInterceptor.getPermissionNames(permissions)));
            }
            // 跳转到权限设置界面
            XXPermissions.startPermissionActivity(mContext, permissions);
        } else {
            // A plain denial only shows a toast and opens nothing.
            if (Utils.isListNotEmpty(permissions)) {
                ToastUtils.show(mContext.getString(R.string.permission_denied, XXPermissionInterceptor.getPermissionNames(permissions)));
            }
        }
    }
}
