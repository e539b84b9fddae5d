/*
 * Lets the user pin two home-screen shortcuts: one opens AddRemindActivity, and the other opens
 * the auto-start screen built by ActivityManager. It also adds a tappable hint that opens the
 * permission settings page through XXPermissions. initViews wires both rows to one shared click
 * listener. On API 25 and above, that listener first asks the system ShortcutManager for this
 * app's pinned shortcuts and requests a new pin only when none carries the matching id constant.
 * Below API 25 it always requests the pin through ShortcutManagerCompat.
 */
package com.zalredor.clockreminder.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.hjq.permissions.XXPermissions;
import com.zalredor.clockreminder.R;
import com.zalredor.clockreminder.base.AppBaseActivity;
import com.zalredor.clockreminder.manager.ActivityManager;
import com.zalredor.clockreminder.utils.Utils;

import java.util.Arrays;
import java.util.List;

/**
 * @desp:设置快捷方式界面
 */
public class ShortcutsActivity extends AppBaseActivity {

    /**
     * These ids are how isShortcutPinned recognizes an already pinned shortcut, so renaming one
     * makes shortcuts pinned earlier no longer count as created.
     */
    private static final String ID_SHORTCUT_ADD_REMIND = "id_shortcut_add_remind";
    private static final String ID_SHORTCUT_DING_AUTO = "id_shortcut_ding_auto";

    @Override
    protected void initVariables() {
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        initTopTitle();
        TextView tvShortcutsHint = findViewById(R.id.tv_ShortcutsHint);
        // The span runs from 0 to the full length, so a tap anywhere on this appended sentence
        // opens the permission page; it is appended after whatever text the layout already gives
        // the view.
        SpannableString spannableString = new SpannableString("请点我去权限管理里开启「桌面快捷方式」权限；");
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);  //显示下划线
                ds.setColor(mRes.getColor(R.color.textGrayColor3));
            }

            @Override
            public void onClick(@NonNull View widget) {
                XXPermissions.startPermissionActivity(mContext);
            }
        }, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvShortcutsHint.append(spannableString);
        // Without LinkMovementMethod the TextView would not pass touches to the ClickableSpan, so
        // the hint would be drawn underlined but would not react.
        tvShortcutsHint.setMovementMethod(LinkMovementMethod.getInstance());

        // A single listener serves both rows and tells them apart by view id inside
        // createClickListener.
        OnClickListener listener = createClickListener();
        //快速添加
        findViewById(R.id.ll_IconAdd).setOnClickListener(listener);
        //定咚自启
        findViewById(R.id.ll_IconDingAuto).setOnClickListener(listener);
    }

    private void initTopTitle() {
        LinearLayout rlTitle = findViewById(R.id.rl_Title);
        rlTitle.setFitsSystemWindows(true);
        TextView tvTitle = findViewById(R.id.tv_TitleName);
        tvTitle.setText("创建快捷方式");
        ImageView ivLeft = findViewById(R.id.iv_Left);
        ivLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Both shortcut rows follow the same check-then-pin pattern and show the same toast when the
     * id is already pinned; a view id matching no case falls through the switch and does nothing.
     */
    private OnClickListener createClickListener() {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.ll_IconAdd:
                        // ShortcutManager exists only from API 25 (N_MR1), and the short-circuit
                        // keeps isShortcutPinned from running below it. On older devices the pin
                        // request is always made because no existing shortcut can be detected.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1
                                && isShortcutPinned(ID_SHORTCUT_ADD_REMIND)) {
                            showToast("快捷方式已创建");
                        } else {
                            enableAddRemindShortcut();
                        }
                        break;
                    case R.id.ll_IconDingAuto:
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1
                                && isShortcutPinned(ID_SHORTCUT_DING_AUTO)) {
                            showToast("快捷方式已创建");
                        } else {
                            enableDingAutoShortcut();
                        }
                        break;
                    case R.id.tv_ShortcutsHint:
                        XXPermissions.startPermissionActivity(mContext);
                        break;
                }
            }
        };
    }

    private void enableAddRemindShortcut() {
        ShortcutManagerCompat.isRequestPinShortcutSupported(mContext);
        // The intent is fired by the launcher rather than from inside an activity, so NEW_TASK is
        // needed; together with MULTIPLE_TASK, each launch of the shortcut can start a separate
        // task for AddRemindActivity.
        Intent shortcutIntent = new Intent(mContext, AddRemindActivity.class);
        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        // The platform rejects shortcut intents that have no action, so ACTION_VIEW is set
        // explicitly.
        shortcutIntent.setAction(Intent.ACTION_VIEW);
        ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(mContext, ID_SHORTCUT_ADD_REMIND)
                .setIcon(IconCompat.createWithResource(mContext, R.drawable.ic_launcher_add))
                .setShortLabel(getString(R.string.add_remind))
                .setLongLabel(getString(R.string.add_remind))
                .setIntent(shortcutIntent)
                .build();
        // With a null callback nothing reports whether the user accepted the launcher's pin
        // prompt, so only a later tap on API 25+ finds out, through isShortcutPinned, that the
        // shortcut now exists.
        ShortcutManagerCompat.requestPinShortcut(mContext, shortcut, null);
    }

    private void enableDingAutoShortcut() {
        // The one title string is wrapped in a single-element list and serialized to JSON, then
        // passed with 0 and true to build the intent the shortcut will fire.
        String jsonString = Utils.convertObjectToJson(Arrays.asList(getString(R.string.ding_auto_title)));
        Intent shortcutIntent = ActivityManager.getAutoStartActivityIntent(mContext, jsonString, 0, true);
        // This overwrites whatever action the returned intent carried, so the shortcut intent
        // always has an action, as the platform requires.
        shortcutIntent.setAction(Intent.ACTION_VIEW);
        ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(mContext, ID_SHORTCUT_DING_AUTO)
                .setIcon(IconCompat.createWithResource(mContext, R.mipmap.ic_launcher_ding_auto))
                .setShortLabel(getString(R.string.ding_auto))
                .setLongLabel(getString(R.string.ding_auto))
                .setIntent(shortcutIntent)
                .build();
        ShortcutManagerCompat.requestPinShortcut(mContext, shortcut, null);
    }

    /**
     * 判断快捷方式是否已经创建过
     */
    private boolean isShortcutPinned(String shortcutId) {
        // Reached only on API 25+, because ShortcutManager and getPinnedShortcuts do not exist
        // earlier. It scans this app's pinned shortcuts in order and stops at the first id match.
        // A list that Utils.isListEmpty treats as empty leaves the result false, and so does a
        // list without the id.
        boolean isShortcutCreated = false;
        ShortcutManager shortcutManager = (ShortcutManager) getSystemService(Context.SHORTCUT_SERVICE);
        List<ShortcutInfo> shortcutInfoList = shortcutManager.getPinnedShortcuts();
        if (!Utils.isListEmpty(shortcutInfoList)) {
            for (ShortcutInfo shortcutInfo : shortcutInfoList) {
                if (shortcutId.equals(shortcutInfo.getId())) {
                    isShortcutCreated = true;
                    break;
                }
            }
        }
        return isShortcutCreated;
    }

    @Override
    protected Object createPresenter() {
        return null;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_shortcuts;
    }
}
