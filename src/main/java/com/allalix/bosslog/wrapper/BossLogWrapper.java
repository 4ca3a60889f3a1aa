/*
 * Flattens a device-level base record and a per-event record into &-separated strings, writing @
 * for every null or empty field. Each builder reads its own template and returns an empty string
 * when that template is null. Otherwise it emits its fields in a fixed order.
 */
package com.allalix.bosslog.wrapper;

import android.text.TextUtils;

import com.allalix.commonlog.template.BaseLogTemplate;

/**
 * 拼接基础日志与事件日志，空值以 @ 占位
 */
public class BossLogWrapper {

    private BaseLogTemplate baseTemplate;
    private BossEventLogTemplate eventTemplate;

    public static final String basePrefix = "base:";
    public static final String eventPrefix = "event:";
    public static final String separator = "&";
    /**
     * Written in place of a null or empty value, so each field position still holds a non-empty
     * token.
     */
    private static final String emptyPlaceholder = "@";

    /**
     * Either template may be null; a null template only affects the builder that reads it.
     */
    public BossLogWrapper(BaseLogTemplate baseTemplate,
                          BossEventLogTemplate eventTemplate) {
        this.baseTemplate = baseTemplate;
        this.eventTemplate = eventTemplate;
    }

    /**
     * Both null and "" give "@", while a value such as "0" is returned unchanged.
     */
    public static String valueOrPlaceholder(String input) {
        if (TextUtils.isEmpty(input)) {
            return emptyPlaceholder;
        }
        return input;
    }

    /**
     * Twelve base fields in the order BossLogDecoder reads them, each followed by "&", so the
     * result ends with a separator. Returns "" when there is no base template.
     */
    public String buildBaseLog() {
        if (baseTemplate == null) {
            return "";
        }
        return new StringBuilder()
                .append(valueOrPlaceholder(baseTemplate.getDeviceId()))
                .append(separator)
                .append(valueOrPlaceholder(baseTemplate.getUserId()))
                .append(separator)
                .append(valueOrPlaceholder(baseTemplate.getDeviceType()))
                .append(separator)
                .append(valueOrPlaceholder(baseTemplate.getPlatform()))
                .append(separator)
                .append(valueOrPlaceholder(baseTemplate.getOsVersion()))
                .append(separator)
                .append(valueOrPlaceholder(baseTemplate.getScreenWidth()))
                .append(separator)
                .append(valueOrPlaceholder(baseTemplate.getScreenHeight()))
                .append(separator)
                .append(valueOrPlaceholder(baseTemplate.getBrand()))
                .append(separator)
                .append(valueOrPlaceholder(baseTemplate.getModel()))
                .append(separator)
                .append(valueOrPlaceholder(baseTemplate.getAppId()))
                .append(separator)
                .append(valueOrPlaceholder(baseTemplate.getChannel()))
                .append(separator)
                .append(valueOrPlaceholder(baseTemplate.getPackageName()))
                .append(separator)
                .toString();
    }

    /**
     * Emits timestamp, longitude, latitude, network state and operator name, each followed by &,
     * then the event JSON with no trailing separator. With timestamp "100", empty longitude and
     * latitude, network "wifi", a null operator and JSON "{}", the result is 100&@&@&wifi&@&{}.
     */
    public String buildEventLog(String eventJson) {
        if (eventTemplate == null) {
            return "";
        }
        return new StringBuilder()
                .append(valueOrPlaceholder(eventTemplate.getTimestamp()))
                .append(separator)
                .append(valueOrPlaceholder(eventTemplate.getLongitude()))
                .append(separator)
                .append(valueOrPlaceholder(eventTemplate.getLatitude()))
                .append(separator)
                .append(valueOrPlaceholder(eventTemplate.getNetworkState()))
                .append(separator)
                .append(valueOrPlaceholder(eventTemplate.getOperatorName()))
                .append(separator)
                .append(valueOrPlaceholder(eventJson)).toString();
    }
}
