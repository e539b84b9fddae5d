/*
 * Static helpers that build Intents and start the app's own screens, system settings pages,
 * pickers and one external app. Screens whose result the caller handles are opened with
 * startActivityForResult and a fixed request code: 1001 login, 1004 membership, 1005 permission
 * management, 1006 web and battery optimization, 1007 link settings, 1008 repeat settings and 1009
 * ringtone picker. All other screens use plain startActivity. Inputs travel as extras keyed by
 * strings such as input_load_url and input_remind_bean. The two battery and do-not-disturb
 * settings helpers report failure through a boolean instead of throwing.
 */
package com.zalredor.clockreminder.manager;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;

import com.zalredor.clockreminder.R;
import com.zalredor.clockreminder.activity.AboutUsActivity;
import com.zalredor.clockreminder.activity.AccountManageActivity;
import com.zalredor.clockreminder.activity.AddRemindActivity;
import com.zalredor.clockreminder.activity.AutoSettingsActivity;
import com.zalredor.clockreminder.activity.AutoStartActivity;
import com.zalredor.clockreminder.activity.BatteryOptActivity;
import com.zalredor.clockreminder.activity.BuyVipActivity;
import com.zalredor.clockreminder.activity.GuideActivity;
import com.zalredor.clockreminder.activity.InviteShareActivity;
import com.zalredor.clockreminder.activity.InvitedListActivity;
import com.zalredor.clockreminder.activity.LinkSettingsActivity;
import com.zalredor.clockreminder.activity.LoginActivity;
import com.zalredor.clockreminder.activity.MainActivity;
import com.zalredor.clockreminder.activity.PermissionMagActivity;
import com.zalredor.clockreminder.activity.RepeatSettingsActivity;
import com.zalredor.clockreminder.activity.ShortcutsActivity;
import com.zalredor.clockreminder.activity.WebActivity;
import com.zalredor.clockreminder.activity.WifiAutoRecActivity;
import com.zalredor.clockreminder.bean.AppConfiguration;
import com.zalredor.clockreminder.bean.RemindBean;
import com.zalredor.clockreminder.preferences.SpfUtils;
import com.zalredor.clockreminder.utils.Utils;

/**
 * 页面跳转管理
 */
public class ActivityManager {

    /**
     * 启动引导页
     */
    public static void gotoGuideActivity(Context context) {
        Intent intent = new Intent(context, GuideActivity.class);
        context.startActivity(intent);
    }

    /**
     * 启动主页
     */
    public static void gotoMainActivity(Activity activity) {
        activity.startActivity(new Intent(activity, MainActivity.class));
    }

    /**
     * 前往权限管理页面
     */
    public static void gotoPermissionMagActivity(Activity activity) {
        // Request code 1005 is how the caller's onActivityResult recognizes the return from
        // permission management.
        activity.startActivityForResult(new Intent(activity, PermissionMagActivity.class),
                1005);
    }

    /**
     * 跳转到web页面
     */
    public static void gotoWebActivity(Activity activity, String url) {
        // Delegates to the three-argument overload with request code 1006, the same code
        // gotoBatteryOptActivity uses.
        gotoWebActivity(activity, url, 1006);
    }

    /**
     * 启动关于我们页面
     */
    public static void gotoAboutUsActivity(Activity activity) {
        activity.startActivity(new Intent(activity, AboutUsActivity.class));
    }

    /**
     * 前往添加提醒页面
     */
    public static void gotoAddRemindActivity(Activity activity, long remindId) {
        Intent intent = new Intent(activity, AddRemindActivity.class);
        // The remind id is passed through unchanged, and input_from_app is always true on this
        // path.
        intent.putExtra("input_remind_id", remindId);
        intent.putExtra("input_from_app", true);
        activity.startActivity(intent);
    }

    /**
     * 前往添加快捷方式页面
     */
    public static void gotoShortcutsActivity(Activity activity) {
        activity.startActivity(new Intent(activity, ShortcutsActivity.class));
    }

    /**
     * 前往登录页面
     */
    public static void gotoLoginActivity(Activity activity) {
        Intent intent = new Intent(activity, LoginActivity.class);
        // If a LoginActivity is already in the task, CLEAR_TOP closes the activities above it
        // instead of stacking a second login screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivityForResult(intent, 1001);
        // Called right after starting the activity, so the slide-up and fade pair replaces the
        // default animation for this launch.
        activity.overridePendingTransition(R.anim.slide_in_from_bottom, android.R.anim.fade_out);
    }

    /**
     * 前往账号管理页面
     */
    public static void gotoAccountManageActivity(Activity activity) {
        activity.startActivity(new Intent(activity, AccountManageActivity.class));
    }

    /**
     * 前往会员页面
     */
    public static void gotoBuyVipActivity(Activity activity) {
        activity.startActivityForResult(new Intent(activity, BuyVipActivity.class), 1004);
    }

    /**
     * 前往联动配置页面
     */
    public static void gotoLinkSettingsActivity(Activity activity, RemindBean remindBean) {
        // The bean travels as a JSON string extra, so the receiving screen has to parse it back
        // into a RemindBean.
        String json = Utils.convertObjectToJson(remindBean);
        Intent intent = new Intent(activity, LinkSettingsActivity.class);
        intent.putExtra("input_remind_bean", json);
        activity.startActivityForResult(intent, 1007);
    }

    /**
     * 前往重复设置页面
     */
    public static void gotoRepeatSettingsActivity(Activity activity, int repeatType) {
        Intent intent = new Intent(activity, RepeatSettingsActivity.class);
        intent.putExtra("input_repeat", repeatType);
        activity.startActivityForResult(intent, 1008);
    }

    /**
     * 前往电池优化页面
     */
    public static void gotoBatteryOptActivity(Activity activity, String loadUrl) {
        Intent intent = new Intent(activity, BatteryOptActivity.class);
        intent.putExtra("input_load_url", loadUrl);
        // Uses request code 1006, the same as the two-argument gotoWebActivity, so a result
        // handler sees the same code for both screens.
        activity.startActivityForResult(intent, 1006);
    }

    /**
     * 前往邀请好友页面
     */
    public static void gotoInviteShareActivity(Activity activity) {
        activity.startActivity(new Intent(activity, InviteShareActivity.class));
    }

    /**
     * 前往智能设置页面
     */
    public static void gotoAutoSettingsActivity(Activity activity) {
        activity.startActivity(new Intent(activity, AutoSettingsActivity.class));
    }

    /**
     * 前往自动启动页面
     * 添加AutoStartActivity.sIsCreate标记，保证该页面是单例的
     */
    synchronized public static void gotoAutoStartActivity(Context context, String remindJson, int taskId) {
        // The method is synchronized on the class, so concurrent callers check the flag one at a
        // time. A call made while the flag is set is dropped without any intent being sent.
        if (AutoStartActivity.sIsCreate) {
            return;
        }
        // isFromLauncher is false on this path; other callers can build the intent with true
        // through getAutoStartActivityIntent.
        context.startActivity(getAutoStartActivityIntent(context, remindJson, taskId, false));
    }

    /**
     * 获取AutoStartActivity的Intent
     */
    public static Intent getAutoStartActivityIntent(Context context, String remindJson, int taskId,
                                                    boolean isFromLauncher) {
        Intent intent = new Intent(context, AutoStartActivity.class);
        intent.putExtra("input_json", remindJson);
        intent.putExtra("input_task_id", taskId);
        intent.putExtra("input_is_from_launcher", isFromLauncher);
        // NEW_TASK is required because the context may not be an Activity. EXCLUDE_FROM_RECENTS
        // keeps this screen out of the recent-apps list.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        return intent;
    }

    /**
     * 前往WIFI自动识别页面
     */
    public static void gotoWifiAutoRecActivity(Activity activity) {
        activity.startActivity(new Intent(activity, WifiAutoRecActivity.class));
    }

    /**
     * 前往被邀请列表页面
     */
    public static void gotoInvitedListActivity(Activity activity) {
        activity.startActivity(new Intent(activity, InvitedListActivity.class));
    }

    /**
     * 打开Wifi设置页面
     */
    public static void gotoWifiSettingActivity(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }

    /**
     * 前往web页面
     */
    public static void gotoWebActivity(Activity activity, String url, int requestCode) {
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra("input_load_url", url);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 前往系统设置页面
     */
    public static void gotoSystemSetting(Context context) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package URI points the settings page at this app's details. Without it the action
        // has no app to show.
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        context.startActivity(intent);
    }

    /**
     * 前往用户协议页面
     */
    public static void gotoUserProtocolActivity(Activity activity) {
        Intent intent = new Intent(activity, WebActivity.class);
        // Falls back to the built-in URL in three cases: SpfUtils has no instance, no
        // configuration is stored, or the configured agreement URL is empty.
        AppConfiguration appConfiguration = SpfUtils.getInstance() != null ?
                SpfUtils.getInstance().getAppConfiguration() : null;
        String url = appConfiguration != null
                && !TextUtils.isEmpty(appConfiguration.getUser_protocol_url()) ?
                appConfiguration.getUser_protocol_url() :
                "http://docs.example/common/protocol/clock_reminder_agreement.html";
        intent.putExtra("input_load_url", url);
        activity.startActivity(intent);
    }

    /**
     * 前往隐私协议页面
     */
    public static void gotoPrivacyActivity(Activity activity) {
        Intent intent = new Intent(activity, WebActivity.class);
        AppConfiguration appConfiguration = SpfUtils.getInstance() != null ?
                SpfUtils.getInstance().getAppConfiguration() : null;
        // Applies the same three fallback cases as the user agreement, but to the privacy policy
        // URL.
        String url = appConfiguration != null
                && !TextUtils.isEmpty(appConfiguration.getPrivacy_policy_url()) ?
                appConfiguration.getPrivacy_policy_url() :
                "http://docs.example/common/protocol/clock_reminder_policy.html";
        intent.putExtra("input_load_url", url);
        activity.startActivity(intent);
    }

    /**
     * 退出应用
     */
    public static void exitApp(Context context, boolean finishAllActivity) {
        if (finishAllActivity) {
            // Closing everything is handed to MainActivity: it is relaunched with the
            // arg_finish_flag extra. NEW_TASK lets a non-Activity context start it.
            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtra("arg_finish_flag", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            // Without the flag only the given Activity finishes; any other context is left as it
            // is.
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
        }
    }

    /**
     * 前往图片选择页面
     */
    public static void gotoImageSelActivity(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // The picked image comes back through the caller's own request code.
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 获取打开钉钉首页的Intent
     */
    public static Intent getDingAppIntent(){
        // Builds an explicit intent for a fixed external package and activity, and only returns
        // it. Starting it throws ActivityNotFoundException when that app is not installed.
        Intent in = new Intent();
        ComponentName cn = new ComponentName("com.alibaba.android.rimet",
                "com.alibaba.android.rimet.biz.LaunchHomeActivity");
        in.setComponent(cn);
        // NEW_TASK lets any context start it. CLEAR_TOP closes activities above an existing
        // instance of the target.
        in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return in;
    }

    /**
     * 跳转到选择通知铃声页面
     */
    public static void gotoChooseRingtone(Activity activity, String selRingtoneUri) {
        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        // Limits the picker to notification sounds. The current sound is preselected only when a
        // non-empty URI string is given, and the choice returns under code 1009.
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "设置通知铃声");
        if (!TextUtils.isEmpty(selRingtoneUri)) {
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
                    Uri.parse(selRingtoneUri));
        }
        activity.startActivityForResult(intent, 1009);
    }

    /**
     * 前往定位服务权限设置页面
     */
    public static void gotoLocationServiceSetting(Context context) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // NEW_TASK is set because the context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    /**
     * 前往后台电池优化权限设置页面
     */
    public static boolean gotoPowerSystemSetting(Context context) {
        try {
            Intent intent = new Intent();
            final String packageName = context.getPackageName();
            PowerManager powerManager = (PowerManager) context.getSystemService(
                    Context.POWER_SERVICE);
            // If the app is already exempt, this opens the general battery optimization list.
            // Otherwise it opens the per-app exemption request, which needs this package as a
            // package: URI.
            if (powerManager.isIgnoringBatteryOptimizations(packageName)) {
                intent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
            } else {
                intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intent.setData(Uri.parse("package:" + packageName));
            }
            context.startActivity(intent);
        } catch (Exception e) {
            // Any exception here returns false, including a missing power service or a device
            // without the settings page. True only means the intent was started.
            return false;
        }
        return true;
    }

    /**
     * 前往勿扰模式权限设置页面
     */
    public static boolean gotoNoDisturbSetting(Context context) {
        try {
            final String packageName = context.getPackageName();
            // Opens the do-not-disturb access page with this package as data; like
            // gotoPowerSystemSetting, it returns false on any exception.
            Intent intent = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
            intent.setData(Uri.parse("package:" + packageName));
            context.startActivity(intent);
        } catch (Exception e) {
            return false;
        }
        return true;
    }
}
