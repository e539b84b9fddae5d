/*
 * Presenter for the wifi selection dialog. scanWifi performs no scan; it builds a list holding
 * only the currently connected wifi, with quotes stripped and a "current connection" hint. The
 * list is empty when wifi is not connected. The WifiManager comes from the application context and
 * is exposed to the view through getWifiManager.
 */
package com.zalredor.clockreminder.presenter;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.zalredor.clockreminder.base.BasePresenter;
import com.zalredor.clockreminder.bean.WifiBean;
import com.zalredor.clockreminder.contract.ISelectWifiDlgContract;

import java.util.ArrayList;
import java.util.List;

public class SelectWifiDlgPresenterImpl extends BasePresenter<ISelectWifiDlgContract.IView>
                implements ISelectWifiDlgContract.IPresenter{
    private WifiManager mWifiManager;
    private ConnectivityManager mConnectivityManager;

    public SelectWifiDlgPresenterImpl(ISelectWifiDlgContract.IView iView) {
        attachView(iView);

        mWifiManager = ((WifiManager) iView.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE));
        mConnectivityManager = (ConnectivityManager) iView.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Override
    public void scanWifi() {
        String wifiName = "";
        NetworkInfo wifiInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // The name is read only when the connectivity check passes and the connection info is
        // non-null; otherwise it stays empty and no entry is added.
        if(wifiInfo!=null && wifiInfo.isConnected()){
            WifiInfo currentWifi = mWifiManager.getConnectionInfo();
            if(currentWifi!=null){
                wifiName = currentWifi.getSSID();
            }
        }

        List<WifiBean> allWifi = new ArrayList<>();
        if(!TextUtils.isEmpty(wifiName)){
            WifiBean bean = new WifiBean(wifiName.replace("\"", ""));
            bean.setHint("当前连接");
            allWifi.add(bean);
        }

        // The second argument is the raw SSID, still quoted, while the list entry has the quotes
        // removed.
        getView().onWifiScan(allWifi, wifiName);
    }

    @Override
    public WifiManager getWifiManager() {
        return mWifiManager;
    }

}
