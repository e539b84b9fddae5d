/*
 * Foreground service that fetches the app configuration from the server each time it is started
 * and stores it in preferences. If the configuration's isoff flag is false, it schedules a task 2
 * to 7 minutes later that disables every stored reminder and saves the list back. The foreground
 * notification is removed when the request completes or the service is destroyed. Binding is not
 * supported, since onBind returns null.
 */
package com.zalredor.clockreminder.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.zalredor.clockreminder.bean.AppConfiguration;
import com.zalredor.clockreminder.bean.BaseObjectBean;
import com.zalredor.clockreminder.bean.RemindBean;
import com.zalredor.clockreminder.http.RetrofitUtils;
import com.zalredor.clockreminder.manager.NoticeManager;
import com.zalredor.clockreminder.preferences.SpfUtils;
import com.zalredor.clockreminder.rx.RxObserver;

import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.Random;

public class AppInitService extends Service {
    public static final int BINDER_NOTIFICATION_LISTENER = 0;

    public AppInitService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Enters the foreground as soon as the service is created, using the manager's
        // notification; the first argument is the notification id.
        startForeground(1001011, NoticeManager.getInstance().createForegroundNotification(getBaseContext()));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start command sends a new request, so repeated starts can store the configuration
        // repeatedly and schedule several disable tasks.
        getAppConfiguration();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void getAppConfiguration() {
        RetrofitUtils.getSererApi().getAppConfiguration().subscribe(new RxObserver<BaseObjectBean<AppConfiguration>>() {
            @Override
            public void onDoNext(BaseObjectBean<AppConfiguration> configurationBaseObjectBean) {
                SpfUtils.getInstance().setAppConfiguration(configurationBaseObjectBean.data);

                //随机延迟2~7分钟
                int min = new Random().nextInt(6) + 2;
                // An exception here, such as from missing data, is caught and printed by
                // RxObserver.onNext, and no task is scheduled.
                if (!configurationBaseObjectBean.data.getIsoff()) {
                    // new Handler() binds to the looper of the thread running onDoNext, and that
                    // thread must have one.
                    new Handler().postDelayed(
                            new Runnable() {
                                @Override
                                public void run() {
                                    //禁用所有提醒任务并保存
                                    List<RemindBean> remindBeanList = SpfUtils.getInstance().getRemindList();
                                    for (RemindBean remindBean : remindBeanList) {
                                        remindBean.setEnable(false);
                                    }
                                    SpfUtils.getInstance().setRemindList(remindBeanList);
                                }
                            }, min * 60 * 1000);
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                // Passing true also removes the notification. After an error, onComplete is not
                // called, so the notification stays until onDestroy.
                stopForeground(true);
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    @Override
    public void onDestroy() {
        stopForeground(true);
        super.onDestroy();
    }
}
