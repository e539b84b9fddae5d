/*
 * Watches connectivity changes and shows reminders tied to a wifi name. When a network becomes
 * available, it reads the current wifi name and, if auto-recording is on, records it. It then
 * shows each enabled "enter" reminder for that wifi whose weekday and time window match now. When
 * a network is lost, it shows the matching "leave" reminders, using the name saved at the last
 * onAvailable. The constructor notes whether wifi was already connected, so that the next
 * onAvailable only records the name and skips reminders; the remaining callbacks only log.
 */
package com.zalredor.clockreminder.presenter;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.hjq.permissions.XXPermissions;
import com.zalredor.clockreminder.bean.RemindBean;
import com.zalredor.clockreminder.constants.Constants;
import com.zalredor.clockreminder.manager.RemindManager;
import com.zalredor.clockreminder.preferences.SpfUtils;
import com.zalredor.clockreminder.service.TaskService;
import com.zalredor.clockreminder.utils.LogUtils;
import com.zalredor.clockreminder.utils.Utils;

import java.util.Calendar;
import java.util.List;

/**
 * 网络连接回调的实现类,按当前wifi名称触发提醒
 */
public class NetworkCallbackImpl extends ConnectivityManager.NetworkCallback {
    private Context mContext;
    private ConnectivityManager mConnMgr;
    private WifiManager mWifiManager;
    /**
     * Wifi name seen at the last onAvailable, with quotes removed; onLost compares reminders
     * against this value rather than the lost network, and nothing clears it.
     */
    private String mCurrWifiName;
    /**
     * True when wifi was already connected at construction; the next onAvailable consumes and
     * resets it.
     */
    private boolean mHasWifiAvailable;

    public NetworkCallbackImpl(Context context) {
        mContext = context;
        mConnMgr = ((ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE));
        mWifiManager = ((WifiManager) context
                .getSystemService(Context.WIFI_SERVICE));
        NetworkInfo wifiInfo = mConnMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        mHasWifiAvailable = wifiInfo.isConnected();
    }

    @Override
    public void onAvailable(Network network) {
        super.onAvailable(network);
        LogUtils.e("网络连接成功");
        WifiInfo info = mWifiManager.getConnectionInfo();
        // The platform wraps UTF-8 SSIDs in double quotes, so they are stripped to compare with
        // stored reminder wifi names; a null connection info gives an empty name.
        mCurrWifiName = info != null ? info.getSSID().replace("\"", "") : "";

        // 开启自动记录且有定位权限时,记录未保存过的当前wifi
        if(SpfUtils.getInstance().isAutoRecWifi() && hasLocationPermission() &&
                !SpfUtils.getInstance().containHistoryWifi(mCurrWifiName)){
            TaskService.recordCurrentWifi(mContext);
        }

        if(mHasWifiAvailable){//创建时已连接wifi,本次回调不提醒
            // Reset so that only this one callback is skipped; later reconnections go on to show
            // reminders.
            mHasWifiAvailable = false;
            return;
        }

        List<RemindBean> allReminds = SpfUtils.getInstance().getRemindList();
        if(Utils.isListEmpty(allReminds)){
            return;
        }
        // Only reminders flagged as enter are shown here; leave reminders are shown in onLost.
        for(RemindBean bean : allReminds){
            if(isValidBean(bean) && bean.isEnter()){
                RemindManager.getInstance().show(bean);
            }
        }
    }

    @Override
    public void onLost(Network network) {
        super.onLost(network);

        LogUtils.e("网络已断开连接");
        // The name compared here comes from the previous onAvailable; if none has run yet it is
        // null, and TextUtils.equals then matches only reminders whose wifi name is also null.
        List<RemindBean> allReminds = SpfUtils.getInstance().getRemindList();
        if(Utils.isListEmpty(allReminds)){
            return;
        }
        for(RemindBean bean : allReminds){
            if(isValidBean(bean) && !bean.isEnter()){
                RemindManager.getInstance().show(bean);
            }
        }
    }

    @Override
    public void onLosing(Network network, int maxMsToLive) {
        super.onLosing(network, maxMsToLive);
        LogUtils.e("网络正在断开连接");
    }

    @Override
    public void onUnavailable() {
        super.onUnavailable();
        LogUtils.e("网络连接超时或者网络连接不可达");
    }

    @Override
    public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
        super.onCapabilitiesChanged(network, networkCapabilities);
        LogUtils.e("net status change! 网络连接改变");
    }

    @Override
    public void onBlockedStatusChanged(Network network, boolean blocked) {
        super.onBlockedStatusChanged(network, blocked);
        LogUtils.e("当访问的网络被阻塞或者解除阻塞时调用");
    }

    /**
     * Returns an empty string when fine location permission is missing. Otherwise it prefers the
     * SSID of the saved configuration whose networkId equals the current connection's id (the last
     * match wins), falls back to the connection's own SSID, and strips the quotes.
     */
    public String getCurrentWifiName() {
        WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
        String name = wifiInfo.getSSID();
        int id = wifiInfo.getNetworkId();
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        List<WifiConfiguration> wifiConfigurations = mWifiManager.getConfiguredNetworks();
        for (WifiConfiguration config : wifiConfigurations) {
            if (config.networkId == id) {
                name = config.SSID;
            }
        }
        return name.replace("\"", "");
    }

    /**
     * 是否是合法的闹钟
     */
    private boolean isValidBean(RemindBean remindBean) {
        // All four checks must pass: same wifi name by null-safe equality, reminder enabled, today
        // allowed by the repeat bits, and the current time inside the start–end window.
        return TextUtils.equals(mCurrWifiName, remindBean.getWifiName()) && remindBean.isEnable() && isValidWeek(remindBean.getRepeat()) && isValidTime(
                remindBean.getStartHour(), remindBean.getStartMin(), remindBean.getEndHour(), remindBean.getEndMin());
    }

    /**
     * 判断今天星期 是否是合法的
     *
     * @param repeat 重复的星期位
     */
    private boolean isValidWeek(int repeat) {
        Calendar calendar = Calendar.getInstance();
        // Each branch needs both the weekday bit in repeat and today's DAY_OF_WEEK to agree; for
        // example, repeat with the MONDAY and FRIDAY bits set passes only on Monday or Friday.
        int currWeek = calendar.get(Calendar.DAY_OF_WEEK);
        if (isValid(repeat, RemindBean.REPEAT.MONDAY) && currWeek == Calendar.MONDAY) {
            return true;
        }
        if (isValid(repeat, RemindBean.REPEAT.TUESDAY) && currWeek == Calendar.TUESDAY) {
            return true;
        }
        if (isValid(repeat, RemindBean.REPEAT.WEDNESDAY) && currWeek == Calendar.WEDNESDAY) {
            return true;
        }
        if (isValid(repeat, RemindBean.REPEAT.THURSDAY) && currWeek == Calendar.THURSDAY) {
            return true;
        }
        if (isValid(repeat, RemindBean.REPEAT.FRIDAY) && currWeek == Calendar.FRIDAY) {
            return true;
        }
        if (isValid(repeat, RemindBean.REPEAT.SATURDAY) && currWeek == Calendar.SATURDAY) {
            return true;
        }
        if (isValid(repeat, RemindBean.REPEAT.SUNDAY) && currWeek == Calendar.SUNDAY) {
            return true;
        }
        if (repeat == 0) {//不重复[0]:每天有效
            return true;
        }
        return false;
    }

    /**
     * 判断value是否包含target位
     */
    private boolean isValid(int value, int target) {
        // Any shared bit counts as a match; a target of 0 never matches.
        return (value & target) != 0;
    }

    /**
     * 判断当前时间是否是合法的时间段
     *
     * @param startHour 开始时
     * @param startMin  开始分
     * @param endHour   结束时
     * @param endMin    结束分
     */
    private boolean isValidTime(int startHour, int startMin, int endHour, int endMin) {
        // Both bounds fall on today's date, with seconds 0 for the start and 59 for the end, so
        // the end minute is included; 8:30–9:00 matches from 08:30:00 through 09:00:59. A window
        // whose end is earlier than its start, such as 22:00–06:00, matches no time.
        Calendar startTime = Calendar.getInstance();
        startTime.set(Calendar.HOUR_OF_DAY, startHour);
        startTime.set(Calendar.MINUTE, startMin);
        startTime.set(Calendar.SECOND, 0);
        Calendar endTime = Calendar.getInstance();
        endTime.set(Calendar.HOUR_OF_DAY, endHour);
        endTime.set(Calendar.MINUTE, endMin);
        endTime.set(Calendar.SECOND, 59);
        Calendar calendar = Calendar.getInstance();
        if (startTime.compareTo(calendar) <= 0
                && calendar.compareTo(endTime) <= 0) {
            return true;
        }
        return false;
    }

    /**
     * 是否有定位权限
     */
    private boolean hasLocationPermission() {
        // Tests the permissions in Constants.LOCATION_PERMISSIONS through XXPermissions;
        // onAvailable records the wifi automatically only when this returns true.
        return XXPermissions.isGranted(mContext, Constants.LOCATION_PERMISSIONS);
    }

}
