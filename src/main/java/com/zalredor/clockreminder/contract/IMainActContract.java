package com.zalredor.clockreminder.contract;

import com.zalredor.clockreminder.base.IBaseView;
import com.zalredor.clockreminder.bean.UpgradeConfig;

/**
 * 主页面
 */
public interface IMainActContract {

    interface IView extends IBaseView {
        /**
         * Receives the server's upgrade information.
         */
        void onUpgrade(UpgradeConfig upgradeInfo);

        /**
         * 切换底部页面
         *
         * @param pageIdx index of the bottom page to show
         */
        void onPageChange(int pageIdx);
    }

    interface IPresenter extends com.zalredor.clockreminder.base.IPresenter<IView> {
        /**
         * 检查最新版本
         */
        void checkNewVersion();
    }
}
