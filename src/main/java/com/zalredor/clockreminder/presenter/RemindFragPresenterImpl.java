/*
 * Presenter for the reminder list screen. The constructor attaches the view and subscribes, on the
 * main thread, to FetchUserInfoEvent from RxBus. getRemindList reads reminders from local
 * preferences synchronously. probation asks the server for this device's trial state and stores
 * the result in MyApplication.
 */
package com.zalredor.clockreminder.presenter;

import com.zalredor.clockreminder.MyApplication;
import com.zalredor.clockreminder.base.BaseObjectObserver;
import com.zalredor.clockreminder.base.BasePresenter;
import com.zalredor.clockreminder.bean.ProbationBean;
import com.zalredor.clockreminder.bean.RemindBean;
import com.zalredor.clockreminder.contract.IRemindFragContract;
import com.zalredor.clockreminder.http.RetrofitUtils;
import com.zalredor.clockreminder.manager.DeviceManager;
import com.zalredor.clockreminder.preferences.SpfUtils;
import com.zalredor.clockreminder.rx.RxBus;
import com.zalredor.clockreminder.rx.RxSubscriber;
import com.zalredor.clockreminder.rx.event.FetchUserInfoEvent;
import com.zalredor.clockreminder.utils.CalendarUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;

import org.reactivestreams.Subscription;

public class RemindFragPresenterImpl extends BasePresenter<IRemindFragContract.IView>
        implements IRemindFragContract.IPresenter {

    public RemindFragPresenterImpl(IRemindFragContract.IView iView) {
        attachView(iView);

        initEvent();
    }

    private void initEvent(){
        RxBus.getDefault().register(FetchUserInfoEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<FetchUserInfoEvent>() {
                    @Override
                    public void onStart(Subscription s) {
                        addSubscription(s);
                    }

                    @Override
                    public void onDoNext(FetchUserInfoEvent fetchUserInfoEvent) {
                        // A null bean in the event is treated as a failed refresh; in both cases
                        // the loading dialog is hidden afterwards.
                        if(fetchUserInfoEvent.getBean() == null){
                            getView().onInfoFailed();
                        }else{
                            getView().onInfoSuccess();
                        }
                        getView().hideLoadingDialog();
                    }
                });
    }

    @Override
    public void refreshUserInfo() {
        // Reports nothing to the view itself; the view learns of user-info results only in the
        // FetchUserInfoEvent handler set up in initEvent.
        MyApplication.getInstance().refreshUserInfo();
    }

    @Override
    public void getRemindList() {
        // Read from local preferences rather than the server, so the view gets the list
        // synchronously and unchecked, including when it is empty.
        List<RemindBean> allReminds = SpfUtils.getInstance().getRemindList();
        getView().onRemindList(allReminds);
    }

    @Override
    public void probation() {
        String deviceId = DeviceManager.getInstance(getView().getContext()).getDid();
        RetrofitUtils.getSererApi().probation(deviceId)
                .subscribe(new BaseObjectObserver<ProbationBean>(getView()) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onSuccess(ProbationBean bean) {
                        super.onSuccess(bean);
                        // The server returns the end time as a formatted string, which
                        // CalendarUtil converts to a timestamp before it is stored with the trial
                        // flag.
                        long probationEnd = CalendarUtil.getTimestampByFormatStr(bean.getEndTime());
                        MyApplication.getInstance().setProbation(bean.isIsProbation(), probationEnd);
                        getView().onProbation();
                    }

                    @Override
                    public void onWrong(int code, String msg) {
                        // On any error, the device is treated as not on trial with the end set to
                        // now. onProbation is still called, so the view proceeds as it does on
                        // success, and an empty message is passed to the base handler.
                        super.onWrong(code, "");
                        MyApplication.getInstance().setProbation(false, System.currentTimeMillis());
                        getView().onProbation();
                    }
                });
    }
}
