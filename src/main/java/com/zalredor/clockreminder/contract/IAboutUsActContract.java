package com.zalredor.clockreminder.contract;

import com.zalredor.clockreminder.base.IBaseView;
import com.zalredor.clockreminder.bean.UpgradeConfig;

/**
 * 关于我们页面
 */
public interface IAboutUsActContract {

    interface IView extends IBaseView {
        /**
         * Receives the server's upgrade information, so the page can tell whether a newer version
         * exists.
         */
        void onUpgrade(UpgradeConfig upgradeConfig);
    }

    interface IPresenter extends com.zalredor.clockreminder.base.IPresenter<IView> {
        /**
         * 检查最新版本，结果回调 {@link IView#onUpgrade(UpgradeConfig)}
         */
        void checkNewVersion();
    }
}
