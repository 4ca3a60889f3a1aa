// Stand-in for Tencent Bugly crash reporting (com.tencent.bugly:crashreport): the real SDK reports to its own servers,
// which no run may reach. Members the app calls only; reports go to the log, user data stays in memory.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class CrashReport {

    private static final String TAG = "CrashReport";
    private static final Map<String, String> userData = new HashMap<>();
    private static String userId = "";

    public static class UserStrategy {
        private String appChannel;

        public UserStrategy(Context context) {
        }

        public void setAppChannel(String channel) {
            appChannel = channel;
        }

        public String getAppChannel() {
            return appChannel;
        }
    }

    public static void initCrashReport(Context context, String appId, boolean debug, UserStrategy strategy) {
        Log.i(TAG, "crash reporting started for " + appId + " (reports stay in the log)");
    }

    public static void postCatchedException(Throwable e) {
        Log.w(TAG, "caught exception of user " + userId, e);
    }

    public static void setUserId(String id) {
        userId = id;
    }

    public static void putUserData(Context context, String key, String value) {
        userData.put(key, value);
    }

    public static void removeUserData(Context context, String key) {
        userData.remove(key);
    }
}
