package com.allalix.utils;

import android.content.Context;

/** Whether the device is online; see {@link NetWorkStateUtils}. */
public final class NetworkUtils {

    private NetworkUtils() {
    }

    public static boolean isConnected(Context context) {
        return NetWorkStateUtils.isNetworkConnected(context);
    }

    public static boolean isNetworkConnected(Context context) {
        return NetWorkStateUtils.isNetworkConnected(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetWorkStateUtils.isNetworkConnected(context);
    }

    public static boolean isWifiConnected(Context context) {
        return NetWorkStateUtils.isWifiConnected(context);
    }
}
