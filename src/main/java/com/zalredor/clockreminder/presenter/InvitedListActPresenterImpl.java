/*
 * Loads one page of invited users for a list screen. Records go to the view as soon as they
 * arrive. The view is then told whether loading finished and whether there is nothing more to page
 * through, which the code judges by how many records came back.
 */
package com.zalredor.clockreminder.presenter;

import com.zalredor.clockreminder.base.BaseObjectObserver;
import com.zalredor.clockreminder.base.BasePresenter;
import com.zalredor.clockreminder.bean.InviterBean;
import com.zalredor.clockreminder.contract.IInvitedListActContract;
import com.zalredor.clockreminder.http.HttpConstant;
import com.zalredor.clockreminder.http.RetrofitUtils;
import com.zalredor.clockreminder.preferences.SpfUtils;

import io.reactivex.disposables.Disposable;

public class InvitedListActPresenterImpl extends BasePresenter<IInvitedListActContract.IView> implements IInvitedListActContract.IPresenter {

    public InvitedListActPresenterImpl(IInvitedListActContract.IView view) {
        super();
    }

    @Override
    public void queryInviteUser(int pageNo) {
        String token = SpfUtils.getInstance().getAccessToken();
        // The page size is fixed at 20, and pageNo is forwarded unchanged.
        RetrofitUtils.getSererApi().getAllInviter(token, pageNo, HttpConstant.PAGE_SIZE)
            .subscribe(new BaseObjectObserver<InviterBean>(getView()) {
                // A fresh flag for each request, because every queryInviteUser call creates a new
                // observer; it stays false unless onSuccess runs.
                boolean isCompleted = false;
                @Override
                public void onSuccess(InviterBean inviterBean) {
                    super.onSuccess(inviterBean);
                    getView().onDataList(inviterBean.getRecords());
                    // A short page means the end of the data. With a page size of 20, 13 records
                    // give true, while a full page of 20 gives false, so the caller may request
                    // the next page.
                    isCompleted = inviterBean.getRecords().size() < HttpConstant.PAGE_SIZE;
                }

                @Override
                public void onWrong(int errCode, String errMsg) {
                    super.onWrong(errCode, errMsg);
                    // After the base error handling, the view gets false as the second argument,
                    // where onComplete passes true; isCompleted is still false if no page arrived.
                    getView().onDataLoaded(isCompleted, false);
                }

                @Override
                public void onSubscribe(Disposable d) {
                    addDisposable(d);
                }

                @Override
                public void onComplete() {
                    // Reports the flag set in onSuccess together with true as the second argument.
                    getView().onDataLoaded(isCompleted, true);
                }
            });
    }
}
