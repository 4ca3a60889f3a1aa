package com.allalix.commonlog.template;

/**
 * The fixed fields a logger writes with its records and into its file names.
 */
public interface BaseLogTemplate {
    String getModel();

    String getDeviceId();

    String getOsVersion();

    String getDeviceType();

    String getBrand();

    String getScreenWidth();

    String getScreenHeight();

    Boolean isEnabled();

    String getChannel();

    String getAppKey();

    String getToken();

    String getPlatform();

    String getPackageName();

    String getAppSecret();

    String getUserId();

    String getSessionId();

    default String getAppId() {
        return getAppKey();
    }

    /**
     * Log files are named appId&userId-timestamp, so a file of another user does not match.
     */
    default String getFileNamePrefix() {
        return getAppId() + "&" + getUserId() + "-";
    }

    default boolean shouldUpload() {
        return Boolean.TRUE.equals(isEnabled());
    }
}
