/*
 * Supplies the device and app fields that LogWrapper joins into its base log line. Build, model,
 * brand and OS release come from android.os.Build. Carrier and screen size come through
 * CommonUtils using the stored Context. The remaining identifiers are fixed strings, and the three
 * extras are empty, which LogWrapper turns into its "@" placeholder.
 */
package com.allalix.log.wrapper;

import android.content.Context;
import android.os.Build;

import com.allalix.commonlog.utils.CommonUtils;

public class DefaultBaseLogTemplate implements BaseLogTemplate {

    /**
     * Kept for the object's lifetime and passed to each CommonUtils lookup.
     */
    private Context context;

    public DefaultBaseLogTemplate(Context context){
        this.context = context;
    }

    @Override
    public String getDeviceModel() {
        return Build.MODEL;
    }

    @Override
    public String getCarrierName() {
        return CommonUtils.getCarrierName(context);
    }

    @Override
    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    @Override
    public String getBrand() {
        return Build.BRAND;
    }

    @Override
    public String getScreenWidth() {
        // Converted with String.valueOf because every template getter returns text.
        return String.valueOf(CommonUtils.getScreenWidth(context));
    }

    @Override
    public String getScreenHeight() {
        return String.valueOf(CommonUtils.getScreenHeight(context));
    }

    @Override
    public String getAppId() {
        return "100";
    }

    @Override
    public String getChannelId() {
        return "123";
    }

    @Override
    public String getProductId() {
        return "123";
    }

    @Override
    public String getDeviceType() {
        return "phone";
    }

    @Override
    public String getOsName() {
        return "android";
    }

    @Override
    public String getPackageName() {
        return "com.allalix.hfs.debug";
    }

    @Override
    public String getAppKey() {
        return "123456";
    }

    @Override
    public String getExtraOne() {
        return "";
    }

    @Override
    public String getExtraTwo() {
        return "";
    }

    @Override
    public String getExtraThree() {
        return "";
    }
}
