package com.allalix.log.wrapper;

/**
 * The device and app fields LogWrapper writes into the "base" record.
 */
public interface BaseLogTemplate {
    String getDeviceModel();

    String getCarrierName();

    String getOsVersion();

    String getBrand();

    String getScreenWidth();

    String getScreenHeight();

    String getAppId();

    String getChannelId();

    String getProductId();

    String getDeviceType();

    String getOsName();

    String getPackageName();

    String getAppKey();

    String getExtraOne();

    String getExtraTwo();

    String getExtraThree();
}
