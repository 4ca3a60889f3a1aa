/*
 * Asks ConnectivityManager for the capabilities of the active network and answers each question
 * from them. "Connected" means the INTERNET capability, while Wi-Fi and mobile mean the matching
 * transport. The Wi-Fi name and signal come from WifiManager's connection info, and the operator
 * name comes from TelephonyManager. Each query looks up the system services again, and nothing is
 * kept between calls.
 */
package com.allalix.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/** The device's current network: connected or not, Wi-Fi or mobile, and what kind. */
public final class NetWorkStateUtils {

    /**
     * getNetworkType returns only these four strings.
     */
    public static final String TYPE_NONE = "NONE";
    public static final String TYPE_WIFI = "WIFI";
    public static final String TYPE_MOBILE = "MOBILE";
    public static final String TYPE_OTHER = "OTHER";

    private NetWorkStateUtils() {
    }

    private static NetworkCapabilities capabilities(Context context) {
        // The service lookup always goes through the application context, whatever context the
        // caller passes.
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return null;
        }
        Network network = cm.getActiveNetwork();
        // Gives null when the service is missing, there is no active network, or its capabilities
        // cannot be read. Every caller treats null as not connected.
        return network == null ? null : cm.getNetworkCapabilities(network);
    }

    /** A network is active and can reach the internet. */
    public static boolean isNetworkConnected(Context context) {
        NetworkCapabilities caps = capabilities(context);
        // The INTERNET capability says the network claims internet access; it is a separate flag
        // from the network having been validated.
        return caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    public static boolean isNetworkAvailable(Context context) {
        return isNetworkConnected(context);
    }

    public static boolean isConnected(Context context) {
        return isNetworkConnected(context);
    }

    public static boolean isWifiConnected(Context context) {
        NetworkCapabilities caps = capabilities(context);
        // Only the active network is checked, so a Wi-Fi network that is up but not active gives
        // false.
        return caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
    }

    public static boolean isWifi(Context context) {
        return isWifiConnected(context);
    }

    public static boolean isMobileConnected(Context context) {
        NetworkCapabilities caps = capabilities(context);
        return caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
    }

    private static WifiInfo wifiInfo(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wm == null ? null : wm.getConnectionInfo();
    }

    /** The connected Wi-Fi network's name, or "" when unknown. */
    @SuppressLint("MissingPermission")
    public static String getWifiSsid(Context context) {
        WifiInfo info = wifiInfo(context);
        String ssid = info == null ? null : info.getSSID();
        // A null SSID and the platform's UNKNOWN_SSID value both become "". A known SSID is
        // returned as the platform gives it, which may include surrounding double quotes.
        return ssid == null || WifiManager.UNKNOWN_SSID.equals(ssid) ? "" : ssid;
    }

    /** The connected Wi-Fi network's signal strength in dBm, or 0 when unknown. */
    @SuppressLint("MissingPermission")
    public static int getWifiRssi(Context context) {
        WifiInfo info = wifiInfo(context);
        // Real readings are negative dBm values, so the 0 returned for a missing WifiInfo cannot
        // be confused with a reading.
        return info == null ? 0 : info.getRssi();
    }

    /** WIFI, MOBILE, OTHER or NONE. */
    public static String getNetworkType(Context context) {
        NetworkCapabilities caps = capabilities(context);
        if (caps == null) {
            return TYPE_NONE;
        }
        // Wi-Fi is tested before cellular, so a network with both transports reports WIFI; an
        // Ethernet-only network, for example, falls through to OTHER.
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return TYPE_WIFI;
        }
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            return TYPE_MOBILE;
        }
        return TYPE_OTHER;
    }

    /** The mobile operator's name, or "" when unknown. */
    @SuppressLint("MissingPermission")
    public static String getNetworkProvider(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        String name = tm == null ? null : tm.getNetworkOperatorName();
        // A null name and an empty name both become "".
        return TextUtils.isEmpty(name) ? "" : name;
    }
}
