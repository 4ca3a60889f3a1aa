/*
 * Kit is a lazily created singleton whose init, biz-kit and event methods accept their arguments
 * and do nothing. It stores an H5DoorCallBack for later use and builds Chuck and Stetho
 * interceptors for OkHttp.
 */
package com.allalix.kit;

import android.app.Application;
import android.content.Context;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.readystatesoftware.chuck.ChuckInterceptor;

import java.util.List;

import okhttp3.Interceptor;

public class Kit {

    public static Kit instance;

    public H5DoorCallBack h5DoorCallBack;

    /**
     * The first call creates the instance; later calls return that same object.
     */
    public static Kit getInstance() {
        if (instance == null) {
            instance = new Kit();
        }
        return instance;
    }

    public void initApp(Application application) {
    }

    public void initDebugMode(Application application, boolean isDebug) {
    }

    public void initBizKits(Application application, List<IBizKit> allBizKits) {

    }

    /**
     * 业务方自定义Kit
     *
     * @param bizKit 自定义Kit
     */
    public void initBizKit(Application application, IBizKit bizKit) {

    }

    public void setH5DoorCallBack(H5DoorCallBack h5DoorCallBack) {
        this.h5DoorCallBack = h5DoorCallBack;
    }

    public void handleEvent(Object event) {

    }

    public interface H5DoorCallBack {
        void onDoorOpen(Context context, String url);
    }

    /**
     * The chunkTitle argument is not passed on. Chuck receives the application context even when
     * an Activity is passed in.
     */
    public Interceptor createChuckInterceptor(Context context, String chunkTitle) {
        return new ChuckInterceptor(context.getApplicationContext());
    }

    public StethoInterceptor createStethoInterceptor() {
        return new StethoInterceptor();
    }

}
