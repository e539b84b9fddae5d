package com.zalredor.clockreminder.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.levine.abllib.AblStepRunner;
import com.levine.abllib.entity.AccessBean;
import com.zalredor.clockreminder.bean.AutoBean;
import com.zalredor.clockreminder.bean.WifiBean;
import com.zalredor.clockreminder.preferences.SpfUtils;
import com.zalredor.clockreminder.rx.RxBus;
import com.zalredor.clockreminder.rx.event.TaskServiceEvent;
import com.zalredor.clockreminder.utils.LogUtils;
import com.zalredor.clockreminder.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务服务</br>
 * 运行联动的自动流程（通知栏点击经PendingIntent启动本服务），以及记录当前连接的WiFi
 */
public class TaskService extends Service {

    private static final String ACTION_DING_AUTO_CLICK = "com.zalredor.clockreminder.action.DING_AUTO_CLICK";
    /** 自动流程标题列表的json */
    private static final String EXTRA_JSON = "input_json";
    /** 流程失败时剩余的重试次数 */
    private static final String EXTRA_RETRY_COUNT = "input_remain_retry_count";

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        if (intent != null && ACTION_DING_AUTO_CLICK.equals(intent.getAction())) {
            runAuto(this, intent.getStringExtra(EXTRA_JSON),
                    intent.getIntExtra(EXTRA_RETRY_COUNT, 0), new Runnable() {
                        @Override
                        public void run() {
                            stopSelf(startId);
                        }
                    });
        } else {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 开始联动的自动流程
     *
     * @param json   自动流程标题列表的json，按顺序依次执行
     * @param remainRetryCount 流程失败时剩余的重试次数
     */
    public static void startDingAutoClick(Context context, String json, int remainRetryCount) {
        runAuto(context.getApplicationContext(), json, remainRetryCount, null);
    }

    /**
     * 通知栏点击时启动本服务执行自动流程的Intent（用于PendingIntent.getService）
     */
    public static Intent getDingAutoClickIntent(Context context, String json, int remainRetryCount) {
        return new Intent(context, TaskService.class)
                .setAction(ACTION_DING_AUTO_CLICK)
                .putExtra(EXTRA_JSON, json)
                .putExtra(EXTRA_RETRY_COUNT, remainRetryCount);
    }

    /**
     * 开启了自动记录时，把当前连接的WiFi加入历史列表（已有的不重复添加），新增后发出TaskServiceEvent
     */
    public static void recordCurrentWifi(Context context) {
        if (!SpfUtils.getInstance().isAutoRecWifi()) {
            return;
        }
        WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        if (info == null || info.getNetworkId() == -1) {
            return;
        }
        // SSID带引号；无定位权限或未连接时为"<unknown ssid>"
        String wifiName = info.getSSID().replace("\"", "");
        if (TextUtils.isEmpty(wifiName) || "<unknown ssid>".equals(wifiName)
                || SpfUtils.getInstance().containHistoryWifi(wifiName)) {
            return;
        }
        SpfUtils.getInstance().addHistoryWifiIfNo(new WifiBean(wifiName, ""));
        RxBus.getDefault().post(new TaskServiceEvent());
    }

    /**
     * 按标题顺序收集本地自动流程的步骤并执行；失败且还有重试次数时重新执行
     */
    private static void runAuto(final Context context, final String json, final int remainRetryCount,
                                final Runnable onEnd) {
        List<String> titles = TextUtils.isEmpty(json) ? null
                : Utils.convertJsonToObject(json, new TypeToken<List<String>>() {
                });
        List<AccessBean> steps = new ArrayList<>();
        List<AutoBean> autoList = SpfUtils.getInstance().getAutoList();
        if (titles != null && autoList != null) {
            for (String title : titles) {
                for (AutoBean bean : autoList) {
                    if (TextUtils.equals(title, bean.getTitle()) && bean.getActions() != null) {
                        steps.addAll(bean.getActions());
                        break;
                    }
                }
            }
        }
        if (steps.isEmpty()) {
            LogUtils.e("没有可执行的自动流程：" + json);
            if (onEnd != null) {
                onEnd.run();
            }
            return;
        }
        AblStepRunner.run(context, steps, new AblStepRunner.OnFinishListener() {
            @Override
            public void onFinish(boolean success) {
                if (!success && remainRetryCount > 0) {
                    runAuto(context, json, remainRetryCount - 1, onEnd);
                    return;
                }
                LogUtils.i("自动流程结束：" + (success ? "完成" : "未完成"));
                if (onEnd != null) {
                    onEnd.run();
                }
            }
        });
    }
}
