/*
 * Reads device identifiers and display properties from Android system services, combines some of
 * them into a cached fingerprint, and parses numbers leniently. The identifier lookups return an
 * empty string rather than null when the platform gives nothing, so their results can be
 * concatenated directly. getDeviceInfo hashes IMEI, Android ID and MAC address with MD5Utils and
 * keeps the result in a static field for the life of the process.
 */
package com.allalix.commonlog.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;

/**
 * 获取设备信息
 */
public class CommonUtils {


    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context ctx) {
        // Maps both null and empty to "".
        String androidID = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(androidID)) {
            androidID = "";
        }
        return androidID;
    }


    /**
     * Cache for getDeviceInfo, rebuilt only while it is null or empty.
     */
    private static String deviceInfo = null;

    /**
     * Returns "<uppercase MD5 hex>|<imei>"; when the IMEI is empty the string ends with "|".
     * Because the cached value always contains "|", it is computed once and later changes to the
     * inputs are not seen.
     */
    public static String getDeviceInfo(Context context) {
        if (TextUtils.isEmpty(deviceInfo)) {
            String imei = getImei(context);
            String androidId = getAndroidId(context);
            String macAddress = getMacAddress(context);
            String md5 = "";
            try {
                // md5 stays "" if UTF-8 is reported unsupported, giving "|" followed by the IMEI.
                md5 = MD5Utils.md5Digest((imei + androidId + macAddress).getBytes("utf-8"), true);
            } catch (UnsupportedEncodingException e) {
                e.getMessage();
            }
            deviceInfo = md5 + "|" + imei;
            return deviceInfo;
        }
        return deviceInfo;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = "";
        if (tm != null) {
            try {
                // Any exception, such as a SecurityException when the phone-state permission is
                // missing, leaves imei as "".
                imei = tm.getDeviceId();
            } catch (Exception e) {
                e.getMessage();
            }

            if (TextUtils.isEmpty(imei))
                imei = "";
        }
        return imei;
    }

    private static String getMacAddress(Context context) {
        // need 'android.permission.ACCESS_WIFI_STATE'
        if (context == null) {
            return "";
        }
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            // A null connection info throws NullPointerException, which the catch below turns into
            // "".
            String macAdd = (wifiManager != null) ? wifiManager.getConnectionInfo().getMacAddress() : null;
            if (TextUtils.isEmpty(macAdd)) {
                macAdd = "";
            }
            return macAdd;
        } catch (NullPointerException e) {
            return "";
        }
    }

    //>>>>>>>>>> 基本设备信息 <<<<<<<<<<<//

    /**
     * @return 屏幕的像素高
     */
    /**
     * The name of the mobile network operator, or "" when there is no telephony service.
     */
    public static String getCarrierName(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return manager == null ? "" : manager.getNetworkOperatorName();
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * @return true 为平板
     */
    public static boolean isTablet(Context context) {
        // Keeps only the size class bits of screenLayout. SMALL, NORMAL, LARGE and XLARGE are
        // increasing constants, so both LARGE and XLARGE count as a tablet.
        int config = context.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK;
        return config >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }


    /**
     * Returns defaut for null, empty or non-numeric input: "42" gives 42, while "4x" and "" give
     * defaut. Out-of-range input such as "3000000000" also gives defaut, because parseInt throws.
     */
    public static int parseIntOrDefault(String intString, int defaut) {
        if (TextUtils.isEmpty(intString))
            return defaut;

        try {
            return Integer.parseInt(intString);
        } catch (NumberFormatException e) {
            e.getMessage();
            return defaut;
        }
    }

    /**
     * Same rules as parseIntOrDefault, applied to the long range.
     */
    public static long parseLongOrDefault(String intString, long defaut) {
        if (TextUtils.isEmpty(intString))
            return defaut;

        try {
            return Long.parseLong(intString);
        } catch (NumberFormatException e) {
            e.getMessage();
            return defaut;
        }
    }

}
