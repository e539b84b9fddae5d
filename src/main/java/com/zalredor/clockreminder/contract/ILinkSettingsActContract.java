package com.zalredor.clockreminder.contract;

import com.zalredor.clockreminder.base.IBaseView;

/**
 * 联动设置页面
 */
public interface ILinkSettingsActContract {

    interface IView extends IBaseView {
        /**
         * Called whenever a user info refresh ends, whether or not it succeeded.
         */
        void onInfoReceive();
    }

    interface IPresenter extends com.zalredor.clockreminder.base.IPresenter<IView> {
    }
}
