/*
 * Posts the app's notifications through two channels, which are created up front on Android 8.0
 * and later. Reminders go to a high-importance channel with sound, lights, vibration and badge
 * turned off. The ongoing notification goes to a low-importance channel. init must run before
 * getInstance, which otherwise returns null. showNotification builds a reminder from a RemindBean,
 * can make a tap start TaskService, and posts it under the reminder's id, so showing the same
 * reminder again replaces the earlier one. createForegroundNotification returns a notification for
 * the caller to use, and tapping it opens the app's notification settings.
 */
package com.zalredor.clockreminder.manager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.zalredor.clockreminder.R;
import com.zalredor.clockreminder.bean.RemindBean;
import com.zalredor.clockreminder.service.TaskService;
import com.zalredor.clockreminder.utils.CalendarUtil;
import com.zalredor.clockreminder.utils.Utils;

import java.util.UUID;

/**
 * 通知栏通知
 */
public class NoticeManager {


    /** 静音的通知栏通道id */
    private static final String CHANNEL_SILENT_ID = "zalredor_remind_slient_channel1";
    /** 普通的通知栏通道id */
    private static final String CHANNEL_NORMAL_ID = "zalredor_remind_normal_channel1";

    private static volatile NoticeManager instance;

    private Context mContext;
    /** 通知 */
    private NotificationManager mNotificationManager;


    /**
     * Double-checked locking; the channels are created once, in the constructor, before any
     * notification can be posted.
     */
    public static void init(Context context){
        if (instance == null) {
            synchronized (NoticeManager.class) {
                if (instance == null) {
                    instance = new NoticeManager(context);
                }
            }
        }
    }

    public static NoticeManager getInstance(){
        return instance;
    }

    private NoticeManager(Context context){
        this.mContext = context.getApplicationContext();
        this.mNotificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        //通知栏通道对于安卓8.0之后的版本是必须初始化的
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            // The user-visible name of the channel.
            CharSequence name = "notification";
            NotificationChannel channel;
            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
            int importance = NotificationManager.IMPORTANCE_HIGH;
            //普通的消息通道
            channel = new NotificationChannel(CHANNEL_NORMAL_ID, name, importance);
            //桌面launcher的消息角标
            channel.setShowBadge(false);
            //通知栏通道的声音
            channel.setSound(null, null);
            //闪光灯,锁屏亮提示灯
            channel.enableLights(false);
            //震动
            channel.enableVibration(false);
            // Once a channel exists on a device, creating it again does not change its importance
            // or sound, so these settings only apply on first creation.
            mNotificationManager.createNotificationChannel(channel);


            //一个静音的消息通道
            importance = NotificationManager.IMPORTANCE_LOW;
            // Same name and variable; only the id and importance differ, and IMPORTANCE_LOW makes
            // no sound even though setSound is not called here.
            channel = new NotificationChannel(CHANNEL_SILENT_ID, name, importance);
            //桌面launcher消息角标
            channel.setShowBadge(false);
            //闪光灯,锁屏亮提示灯
            channel.enableLights(false);
            //震动
            channel.enableVibration(false);
            mNotificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * 获取通知栏构造器
     * @param notifyChannelId 通道id
     * @return {@link NotificationCompat.Builder}
     */
    private NotificationCompat.Builder getNotificationBuilder(String notifyChannelId){
        // Below 8.0 there are no channels, so the id is dropped and the older constructor is used.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            //8.0或更高版本
            return new NotificationCompat.Builder(mContext, notifyChannelId);
        }else{
            //8.0以下版本
            return new NotificationCompat.Builder(mContext);
        }
    }

    /**
     * 展示提醒通知
     * @param remindBean 提醒对象
     * @param showTime 显示提醒的时间
     * @param autoClick 是否需要自动执行触发动作
     * @param remainRetryCount 剩余重试次数
     * @param extendText 扩展文字
     */
    public synchronized void showNotification(RemindBean remindBean, long showTime, boolean autoClick,
                                              int remainRetryCount, String extendText){
        // Reminders always use the normal, high-importance channel.
        NotificationCompat.Builder builder = getNotificationBuilder(CHANNEL_NORMAL_ID);

        String showTitle = remindBean.getShowTitle();
        String showContent = remindBean.getShowContent();

        //处理通知栏显示触发事件
        if(autoClick){
            String json = Utils.convertObjectToJson(remindBean.getLinkAutoTitles());
            // The auto titles go in as JSON text, together with the remaining retry count; tapping
            // the notification starts TaskService with this intent.
            Intent intent = TaskService.getDingAutoClickIntent(mContext, json, remainRetryCount);
            // A random request code keeps each reminder's PendingIntent separate; with a fixed
            // code, FLAG_UPDATE_CURRENT would overwrite the extras of an earlier reminder that is
            // still shown.
            PendingIntent pendingIntent =
                    PendingIntent.getService(mContext, UUID.randomUUID().hashCode(), intent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pendingIntent);
        }

        if(!TextUtils.isEmpty(extendText)){
            // Appended with no separator, e.g. content "Meeting" plus " (2)" shows "Meeting (2)".
            showContent = showContent + extendText;
        }

        //附加消息标题与消息内容
        builder.setSound(null)
                .setContentTitle(showTitle)
                .setContentText(showContent)
                .setPriority(Notification.PRIORITY_MAX)
                .setSmallIcon(R.drawable.ic_app_logo)
                .setTicker(showTitle + "~" + showContent)
                .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_app_logo))
                .setWhen(showTime);
        //关联notification Id
        mNotificationManager.notify((int) remindBean.getId(), builder.build());
    }

    /**
     * 设置远程RemoteViews内容
     * @param remoteViews RemoteViews
     * @param title 消息标题
     * @param content 消息内容
     */
    private void setRemoteViews(RemoteViews remoteViews, String title, String content){
        // Fills three text views of a custom layout; the time is the moment this runs, formatted
        // "HH:mm" (e.g. 09:05).
        remoteViews.setTextViewText(R.id.tv_NotificationTitle, title);
        remoteViews.setTextViewText(R.id.tv_NotificationContent, content);
        remoteViews.setTextViewText(R.id.tv_NotificationTime, CalendarUtil.dateToString("HH:mm", System
                .currentTimeMillis()));
    }

    /**
     * 生成保活的通知
     * @param context 上下文
     * @return {@link Notification}
     */
    public Notification createForegroundNotification(Context context){

        // Uses the low-importance channel so this notification makes no sound.
        NotificationCompat.Builder builder = getNotificationBuilder(CHANNEL_SILENT_ID);

        Intent notificationIntent = new Intent();
        //跳转到应用的通知设置页面
        notificationIntent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        //8.0以下
        notificationIntent.putExtra("app_package", context.getPackageName());
        //8.0及以上
        notificationIntent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        // The settings screen gets the package and uid under the older keys and the package under
        // EXTRA_APP_PACKAGE, so one intent serves both sides of 8.0.
        notificationIntent.putExtra("app_uid", context.getApplicationInfo().uid);
        // Request code 0 with an unchanging intent gives the same PendingIntent identity on every
        // call.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

        // Ongoing and not auto-cancelled, so the user cannot swipe it away and a tap does not
        // remove it.
        builder.setAutoCancel(false)
                .setOngoing(true)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setWhen(System.currentTimeMillis())
                .setVisibility(Notification.VISIBILITY_SECRET) //锁屏上不显示该通知
                .setSound(Uri.parse(""))
                .setContentTitle("APP正在运行")
                .setContentText("点击进入通知权限管理页面")
                .setContentIntent(pendingIntent)
                //必须设置的属性
                .setSmallIcon(R.drawable.ic_notification_tip);

        return  builder.build();
    }
}
