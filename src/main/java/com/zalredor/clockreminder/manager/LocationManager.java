/*
 * Wraps one AMapLocationClient set up for a single high-accuracy, GPS-first fix that refuses mock
 * locations. init must run before getInstance, which otherwise returns null. startLocation
 * attaches the caller's listener and starts the fix, and onDestroy stops and releases the client.
 */
package com.zalredor.clockreminder.manager;

import android.content.Context;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * 高德定位封装类
 */
public class LocationManager {

    private static volatile LocationManager instance;

    /** 声明AMapLocationClient类对象 */
    private AMapLocationClient mLocationClient = null;
    /** 声明mLocationOption对象 */
    private AMapLocationClientOption mLocationOption = null;
    /** 上下文 */
    private Context mContext;
    /** 设备ID */
    private String mDeviceId;
    private static long sLastUploadTimestamp = 0L;

    /**
     * Double-checked locking on the volatile instance; only the first context is used, and the
     * constructor turns it into the application context.
     */
    public static void init(Context context){
        if (instance == null) {
            synchronized (LocationManager.class) {
                if (instance == null) {
                    instance = new LocationManager(context);
                }
            }
        }
    }

    /**
     * Returns null until init has been called.
     */
    public static LocationManager getInstance(){
        return instance;
    }

    private LocationManager(Context context) {
        mContext = context.getApplicationContext();

        initAMapLocation();
    }


    private void initAMapLocation(){
        // Any failure is swallowed: the client may stay null, which startLocation and onDestroy
        // check for, or exist without these options if the failure comes later.
        try {
            //初始化定位
            mLocationClient = new AMapLocationClient(mContext);
            //初始化AMapLocationClientOption对象
            mLocationOption = new AMapLocationClientOption();
            //设置定位场景，目前支持三种场景（签到、出行、运动，默认无场景）
            mLocationOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn);
            //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //获取一次定位结果
            mLocationOption.setOnceLocation(true);
            //单次定位最新 定位精度更高，但是耗时更新，不适合连续定位
            mLocationOption.setOnceLocationLatest(true);
            //开启wifi扫描
            mLocationOption.setWifiScan(true);
            //优先返回GPS定位结果
            mLocationOption.setGpsFirst(true);
            //不允许模拟位置
            mLocationOption.setMockEnable(false);
            //给定位客户端对象设置定位参数
            mLocationClient.setLocationOption(mLocationOption);

        } catch (Exception e) {

        }
    }

    /**
     * 开始定位
     */
    public void startLocation(AMapLocationListener listener){
        // Null only when the client constructor threw; the request is then dropped and the
        // listener never gets a result.
        if (mLocationClient == null) {
            return;
        }

        //设置定位回调监听
        mLocationClient.setLocationListener(listener);
        //启动定位
        mLocationClient.startLocation();
    }

    /**
     * 销毁定位
     */
    public void onDestroy() {
        // Same null guard; stopping before onDestroy ends any running request before the client is
        // released.
        if (mLocationClient == null) {
            return;
        }
        //停止定位
        mLocationClient.stopLocation();
        //销毁定位客户端，同时销毁本地定位服务。
        mLocationClient.onDestroy();
    }

}
