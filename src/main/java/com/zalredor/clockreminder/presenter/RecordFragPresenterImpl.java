/*
 * Loads reminder event records from the server one page at a time for the record list.
 * getRemindList sends the access token, a timestamp cursor and PAGE_SIZE. The observer passes each
 * page to the view, then reports whether loading succeeded and whether the last page has been
 * reached.
 */
package com.zalredor.clockreminder.presenter;

import com.zalredor.clockreminder.base.BaseObjectObserver;
import com.zalredor.clockreminder.base.BasePresenter;
import com.zalredor.clockreminder.bean.RemindEventBean;
import com.zalredor.clockreminder.contract.IRecordFragContract;
import com.zalredor.clockreminder.http.RetrofitUtils;
import com.zalredor.clockreminder.preferences.SpfUtils;

import io.reactivex.disposables.Disposable;

import java.util.List;

public class RecordFragPresenterImpl extends BasePresenter<IRecordFragContract.IView>
            implements IRecordFragContract.IPresenter{
    /**
     * A page shorter than this marks the end: 25 items means no more pages, while 40 means more
     * may follow.
     */
    public static final int PAGE_SIZE = 40;

    public RecordFragPresenterImpl(IRecordFragContract.IView iView) {
        attachView(iView);
    }

    @Override
    public void getRemindList(long timestamp) {
        String access = SpfUtils.getInstance().getAccessToken();
        RetrofitUtils.getSererApi().getRemindEvent(access, timestamp, PAGE_SIZE)
                .subscribe(new BaseObjectObserver<RemindEventBean>(getView()) {
                    // Per-request flag that starts false and is set only in onSuccess; both
                    // onWrong and onComplete report it to the view.
                    private boolean isCompleted;

                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onSuccess(List<RemindEventBean> listEntity, Integer totalNums) {
                        super.onSuccess(listEntity, totalNums);
                        getView().onListSuccess(listEntity);
                        isCompleted = listEntity.size()<PAGE_SIZE;
                    }

                    @Override
                    public void onWrong(int code, String msg) {
                        super.onWrong(code, msg);
                        // An error is reported as a failed load; the flag is still false unless
                        // onSuccess has already run for this request.
                        getView().onDataLoaded(isCompleted, false);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        getView().onDataLoaded(isCompleted, true);
                    }
                });
    }
}
