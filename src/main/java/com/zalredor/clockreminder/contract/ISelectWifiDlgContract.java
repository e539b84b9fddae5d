package com.zalredor.clockreminder.contract;

import android.net.wifi.WifiManager;

import com.zalredor.clockreminder.base.IBaseView;
import com.zalredor.clockreminder.bean.WifiBean;

import java.util.List;

/**
 * 选择WiFi对话框
 */
public interface ISelectWifiDlgContract {

    interface IView extends IBaseView {
        /**
         * Receives the networks found.
         *
         * @param list    the connected network, if any
         * @param curWifi the raw SSID of the connected network, still in quotes; empty when none
         */
        void onWifiScan(List<WifiBean> list, String curWifi);
    }

    interface IPresenter extends com.zalredor.clockreminder.base.IPresenter<IView> {
        /**
         * 获取WiFi列表
         */
        void scanWifi();

        WifiManager getWifiManager();
    }
}
