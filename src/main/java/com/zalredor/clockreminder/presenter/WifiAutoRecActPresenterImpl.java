/*
 * Presenter that reads the stored list of previously connected wifi networks from preferences and
 * passes it to the attached view. It reloads that list whenever a TaskServiceEvent is posted on
 * the shared bus. The constructor attaches the view before subscribing, so a reload triggered by
 * an event can reach getView().
 */
package com.zalredor.clockreminder.presenter;

import com.zalredor.clockreminder.base.BasePresenter;
import com.zalredor.clockreminder.bean.WifiBean;
import com.zalredor.clockreminder.contract.IWifiAutoRecActContract;
import com.zalredor.clockreminder.preferences.SpfUtils;
import com.zalredor.clockreminder.rx.RxBus;
import com.zalredor.clockreminder.rx.RxSubscriber;
import com.zalredor.clockreminder.rx.event.TaskServiceEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

import org.reactivestreams.Subscription;

public class WifiAutoRecActPresenterImpl extends BasePresenter<IWifiAutoRecActContract.IView> implements IWifiAutoRecActContract.IPresenter {
    public WifiAutoRecActPresenterImpl(IWifiAutoRecActContract.IView view) {
        super();
        // Must come before initEvent so that an event delivered right after subscribing finds a
        // view in scanWifi.
        attachView(view);
        initEvent();
    }

    @Override
    public void scanWifi() {
        //获取储存的连接过的wifi集合
        List<WifiBean> list = SpfUtils.getInstance().getHistoryWifiList();
        // No live scan happens; the view receives only the saved history, in the order the
        // preferences return it.
        getView().onWifiScan(list);
    }

    private void initEvent() {
        //收到任务服务事件时刷新wifi列表
        RxBus.getDefault().register(TaskServiceEvent.class).observeOn(
                AndroidSchedulers.mainThread()).subscribe(new RxSubscriber<TaskServiceEvent>() {
            @Override
            public void onStart(Subscription s) {
                addSubscription(s);
            }

            @Override
            public void onDoNext(TaskServiceEvent taskServiceEvent) {
                scanWifi();
            }
        });
    }
}
