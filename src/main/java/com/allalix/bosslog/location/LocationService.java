/*
 * Wraps one location client and its options: the constructor creates the client and a default
 * option set, and LocationHandler registers itself, applies the default option, starts and later
 * stops the client through it. start and stop check the client's started state under the lock, so
 * repeated calls have no extra effect, and setOption stops a running client before changing
 * options and remembers them as the current option.
 */
package com.allalix.bosslog.location;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class LocationService {

    /**
     * Set in the constructor and never cleared afterwards.
     */
    private LocationClient locationClient = null;
    private LocationClientOption defaultOption;
    /**
     * Null until setOption is first called with a non-null option; getOption returns it.
     */
    private LocationClientOption currentOption;
    private final Object lock = new Object();

    /**
     * 创建定位客户端并设置默认定位参数
     *
     * @param context
     *            - 上下文
     */
    LocationService(Context context ) {
        synchronized (lock) {
            if (locationClient == null) {
                locationClient = new LocationClient(context);
                defaultOption = new LocationClientOption();
                defaultOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式：高精度
                defaultOption.setCoorType("");//设置返回的定位结果坐标系
                defaultOption.setScanSpan(3000);//设置发起定位请求的间隔(毫秒)
                defaultOption.setIsNeedAddress(true);//设置需要地址信息
                defaultOption.setIsNeedLocationDescribe(true);//设置需要地址描述
                defaultOption.setNeedDeviceDirect(false);//设置不需要设备方向结果
                defaultOption.setLocationNotify(false);//设置GPS有效时不按固定频率输出GPS结果
                defaultOption.setIgnoreKillProcess(true);//设置stop时不杀死定位进程
                defaultOption.setIsNeedLocationDescribe(true);//设置需要位置语义化结果
                defaultOption.setIsNeedLocationPoiList(true);//设置需要POI结果
                defaultOption.SetIgnoreCacheException(false);//设置是否忽略CRASH信息收集
                defaultOption.setIsNeedAltitude(false);//设置不需要海拔信息
                // The defaults are applied at once, so a client started without setOption already
                // uses them.
                locationClient.setLocOption(defaultOption);
            }
        }
    }

    /**
     * 注册监听函数
     */
    void registerListener(BDAbstractLocationListener listener) {
        // A null listener is ignored rather than passed to the client.
        if (listener != null) {
            locationClient.registerLocationListener(listener);
        }

    }

    /**
     * 注销监听函数
     */
    void unregisterListener(BDAbstractLocationListener listener) {
        if (listener != null) {
            locationClient.unRegisterLocationListener(listener);
        }
    }

    public boolean isHotSpotEnabled(){
        return  locationClient.requestHotSpotState();
    }

    /**
     * 开始定位
     */
   public  void start() {
        synchronized (lock) {
            // Starting an already started client is skipped, so a second start while one is
            // running does nothing.
            if (locationClient != null && !locationClient.isStarted()) {
                locationClient.start();
            }
        }
    }
    /**
     * 停止定位
     */
   public  void stop() {
        synchronized (lock) {
            if (locationClient != null && locationClient.isStarted()) {
                locationClient.stop();
            }
        }
    }
    /**
     * 设置定位参数，已在定位时先停止定位
     */
    void setOption(LocationClientOption option) {
        if (option != null) {
            // Options are only changed on a stopped client; the caller must call start again
            // afterwards, as LocationHandler does.
            if (locationClient.isStarted())
                locationClient.stop();
            currentOption = option;
            locationClient.setLocOption(option);
        }

    }

    public  LocationClientOption getOption() {
        return currentOption;
    }

    /**
     * Returns the same object each time, so a caller that changes it also changes the defaults.
     */
    LocationClientOption getDefaultOption() {
        return defaultOption;
    }

}
