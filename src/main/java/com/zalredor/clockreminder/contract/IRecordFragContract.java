package com.zalredor.clockreminder.contract;

import com.zalredor.clockreminder.base.IBaseView;
import com.zalredor.clockreminder.bean.RemindEventBean;

import java.util.List;

/**
 * 提醒记录页面
 */
public interface IRecordFragContract {

    interface IView extends IBaseView {
        /**
         * Receives one page of reminder events.
         */
        void onListSuccess(List<RemindEventBean> dataList);

        /**
         * Ends one page load.
         *
         * @param isReachedEnd true when the page was the last one
         * @param success      false when the request failed
         */
        void onDataLoaded(boolean isReachedEnd, boolean success);

        /**
         * 登录状态改变
         */
        void onLoginChange();
    }

    interface IPresenter extends com.zalredor.clockreminder.base.IPresenter<IView> {
        /**
         * 获取提醒记录
         *
         * @param startTimestamp 起始时间戳(ms)
         */
        void getRemindList(long startTimestamp);
    }
}
