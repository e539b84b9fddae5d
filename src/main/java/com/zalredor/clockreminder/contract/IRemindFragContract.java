/*
 * Connects the reminder tab to its presenter through three requests. getRemindList returns the
 * reminders stored on the device, and probation refreshes the trial state and signals onProbation.
 * refreshUserInfo reports either onInfoSuccess or onInfoFailed.
 */
package com.zalredor.clockreminder.contract;

import com.zalredor.clockreminder.base.IBaseView;
import com.zalredor.clockreminder.bean.RemindBean;

import java.util.List;

/**
 * 提醒列表页面
 */
public interface IRemindFragContract {

    /**
     * Only onRemindList carries data; the other three callbacks just signal that a request ended.
     */
    interface IView extends IBaseView {
        /**
         * Receives the reminders stored on this device.
         */
        void onRemindList(List<RemindBean> remindList);

        /**
         * 试用状态已更新
         */
        void onProbation();

        /**
         * 获取用户信息成功
         */
        void onInfoSuccess();

        /**
         * 获取用户信息失败
         */
        void onInfoFailed();
    }

    interface IPresenter extends com.zalredor.clockreminder.base.IPresenter<IView> {
        /**
         * 刷新用户信息
         */
        void refreshUserInfo();

        /**
         * 获取本地提醒列表
         */
        void getRemindList();

        /**
         * 查询试用状态
         */
        void probation();
    }
}
