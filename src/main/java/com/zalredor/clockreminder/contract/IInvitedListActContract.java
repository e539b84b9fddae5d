package com.zalredor.clockreminder.contract;

import com.zalredor.clockreminder.base.IBaseView;
import com.zalredor.clockreminder.bean.UserInfoBean;

import java.util.List;

/**
 * 已邀请用户列表页面
 */
public interface IInvitedListActContract {

    interface IView extends IBaseView {
        /**
         * Receives one page of invited users.
         */
        void onDataList(List<UserInfoBean> data);

        /**
         * Ends one page load.
         *
         * @param noMoreData true when the page was the last one
         * @param success    false when the request failed
         */
        void onDataLoaded(boolean noMoreData, boolean success);
    }

    interface IPresenter extends com.zalredor.clockreminder.base.IPresenter<IView> {
        /**
         * 分页查询已邀请的用户
         *
         * @param pageNo 页码
         */
        void queryInviteUser(int pageNo);
    }
}
