package com.zalredor.clockreminder.contract;

import com.zalredor.clockreminder.base.IBaseView;
import com.zalredor.clockreminder.bean.WifiBean;

import java.util.List;

/**
 * WiFi历史管理页面
 */
public interface IWifiAutoRecActContract {

    interface IView extends IBaseView {
        /**
         * Receives the stored list of networks connected before.
         */
        void onWifiScan(List<WifiBean> list);
    }

    interface IPresenter extends com.zalredor.clockreminder.base.IPresenter<IView> {
        /**
         * 获取连接过的WiFi列表; called again whenever the list may have changed.
         */
        void scanWifi();
    }
}
