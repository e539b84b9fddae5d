package com.zalredor.clockreminder.contract;

import com.zalredor.clockreminder.base.IBaseView;

/**
 * 电池优化引导对话框
 */
public interface IBatteryOptDlgContract {

    interface IView extends IBaseView {
        /**
         * Receives the address of the stability guide page for this phone; an empty string when
         * the server gives none or the request fails.
         */
        void onPhoneDesc(String url);
    }

    interface IPresenter extends com.zalredor.clockreminder.base.IPresenter<IView> {
        /**
         * 获取当前机型的后台保活说明地址
         */
        void getPhoneDescription();
    }
}
