/*
 * Forwards online checks to NetWorkStateUtils and finds a local IP address by walking the device's
 * network interfaces.
 */
package com.allalix.utils;

import android.content.Context;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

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

    /** This device's first non-loopback address (IPv4 or IPv6 as asked), "" when it has none. */
    public static String getIPAddress(boolean useIPv4) {
        try {
            // Interfaces are visited in the order the platform lists them, so "first" follows that
            // order. Any exception, including one from getNetworkInterfaces, ends the search with
            // "".
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp() || ni.isLoopback()) continue;
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    // The instanceof result is compared with useIPv4: true keeps only
                    // Inet4Address, and false keeps every other address, such as IPv6, whose text
                    // may carry a "%interface" scope suffix.
                    if (!address.isLoopbackAddress() && (address instanceof Inet4Address) == useIPv4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }
}
