package com.allalix.fudao.v4;

import android.content.Context;

import com.allalix.fudao.v4.api.entity.AppInfo;
import com.allalix.network.GsonHolder;

/**
 * The v4 classroom SDK's settings (written from its callers): the app's context, the signed-in
 * user, the app's description, the folder of the classroom's caches (its board operations and
 * pages), the name of its class cache, the lesson being entered, and the live servers.
 */
public class YxFudaoConfig {
    /** The live classroom's RTC app id (the RTC stand-in takes any). */
    private static final String APP_KEY = "YOUR_APP_ID";
    private static final String RTC_URL = "http://rt.fudao.example/";
    private static final String QOS_URL = "http://qos.fudao.example/";

    private final Context context;
    private final UserInfo userInfo;
    private final AppInfoProvider appInfoProvider;
    private final String classCacheName;
    private String cacheDir;
    private String lessonId = "";

    public YxFudaoConfig(Context context, UserInfo userInfo, AppInfoProvider appInfoProvider, String cacheDir,
                         String classCacheName) {
        this.context = context;
        this.userInfo = userInfo;
        this.appInfoProvider = appInfoProvider;
        this.cacheDir = cacheDir;
        this.classCacheName = classCacheName;
    }

    public Context getContext() {
        return context;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public AppInfoProvider getAppInfoProvider() {
        return appInfoProvider;
    }

    public String getClassCacheName() {
        return classCacheName;
    }

    public String getCacheDir() {
        return cacheDir;
    }

    public void setCacheDir(String cacheDir) {
        this.cacheDir = cacheDir;
    }

    /** The lesson being entered, kept from the version check until the class closes ("" for none). */
    public void saveLesson(String lessonId) {
        this.lessonId = lessonId;
    }

    public String getLessonId() {
        return lessonId;
    }

    /** The RT-ClientInfo header of the live server's calls: this device and app, the user and the lesson. */
    public String getClientInfo() {
        AppInfo info = new AppInfo(appInfoProvider.clientType(), appInfoProvider.appCode(), appInfoProvider.appVersion(),
                appInfoProvider.deviceModel(), appInfoProvider.netType(), appInfoProvider.deviceId(),
                appInfoProvider.osVersion(), appInfoProvider.userId(), lessonId);
        return GsonHolder.INSTANCE.getGson().toJson(info);
    }

    public String getToken() {
        return userInfo.getUserToken();
    }

    public String getAppKey() {
        return APP_KEY;
    }

    /** The server's clock minus this device's (none is set), added to the board operations' and QoS timestamps. */
    public long getServerTimeOffset() {
        return 0L;
    }

    public String getRtcUrl() {
        return RTC_URL;
    }

    public String getQosUrl() {
        return QOS_URL;
    }

    /** The live server the SDK's services are made for. */
    public String getBaseUrl() {
        return RTC_URL;
    }
}
