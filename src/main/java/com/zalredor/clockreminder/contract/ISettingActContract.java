/*
 * The settings presenter can check for a new version and fetch configuration, and its view adds no
 * callbacks of its own.
 */
package com.zalredor.clockreminder.contract;

import com.zalredor.clockreminder.base.IBaseView;

/**
 * 设置页面
 */
public interface ISettingActContract {

    interface IView extends IBaseView {
    }

    interface IPresenter extends com.zalredor.clockreminder.base.IPresenter<IView> {
        /**
         * 检查最新版本
         */
        void checkNewVersion();

        /**
         * 获取配置
         */
        void getConfiguration();
    }
}
