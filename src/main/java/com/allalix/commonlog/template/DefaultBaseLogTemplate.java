/*
 * Supplies the device and app attributes a log template exposes. Device fields come from
 * android.os.Build or from CommonUtils lookups against the stored Context, while the app, identity
 * and session fields return fixed literals. Screen sizes are returned as decimal strings, and the
 * device type is chosen from the screen layout size class.
 */
package com.allalix.commonlog.template;

import android.content.Context;
import android.os.Build;

import com.allalix.commonlog.utils.CommonUtils;

public class DefaultBaseLogTemplate implements BaseLogTemplate {

    /**
     * Used only for the CommonUtils lookups and held for the object's lifetime.
     */
    private Context context;

    public DefaultBaseLogTemplate(Context context) {
        this.context = context;
    }

    @Override
    public String getModel() {
        return Build.MODEL;
    }

    @Override
    public String getDeviceId() {
        // Empty string when there is no telephony service or the ID cannot be read, following
        // CommonUtils.getImei.
        String deviceInfo = CommonUtils.getImei(context);
        String message = "getDeviceId = " + deviceInfo;
        return deviceInfo;
    }

    @Override
    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    @Override
    public String getDeviceType() {
        // "tablet" when the screen layout size class is LARGE or above, otherwise "phone".
        return CommonUtils.isTablet(context) ? "tablet" : "phone";
    }

    @Override
    public String getBrand() {
        return Build.BRAND;
    }

    @Override
    public String getScreenWidth() {
        // For example, a display 1080 pixels wide yields "1080".
        return String.valueOf(CommonUtils.getScreenWidth(context));
    }

    @Override
    public String getScreenHeight() {
        return String.valueOf(CommonUtils.getScreenHeight(context));
    }

    @Override
    public Boolean isEnabled() {
        return true;
    }

    @Override
    public String getChannel() {
        return "123";
    }

    @Override
    public String getAppKey() {
        return "";
    }

    @Override
    public String getToken() {
        return "";
    }

    @Override
    public String getPlatform() {
        return "android";
    }

    @Override
    public String getPackageName() {
        return "com.allalix.hfs.debug";
    }

    @Override
    public String getAppSecret() {
        return "hfsfd";
    }

    @Override
    public String getUserId() {
        return "";
    }

    @Override
    public String getSessionId() {
        return "";
    }
}
