/*
 * Flattens log metadata into "￥"-separated text, replacing each null or empty value with "@" so
 * every field keeps its slot. joinBaseFields takes nine values from the base template and ends
 * with a separator. joinEventFields joins timestamp, network state and the caller's event data
 * with no trailing separator.
 */
package com.allalix.fudaolog.wrapper;

import android.text.TextUtils;

import com.allalix.commonlog.template.BaseLogTemplate;

public class RtLogWrapper {
    public static final String SEPARATOR = "￥";
    private static final String EMPTY_PLACEHOLDER = "@";

    public static final String BASE_PREFIX = "base:";
    public static final String LOG_PREFIX = "log:";

    private BaseLogTemplate logTemplate;
    private RtEventLogTemplate eventTemplate;

    /**
     * Either template may be null; each join method checks its own one.
     */
    public RtLogWrapper(BaseLogTemplate logTemplate, RtEventLogTemplate eventTemplate) {
        this.logTemplate = logTemplate;
        this.eventTemplate = eventTemplate;
    }


    /**
     * Both null and "" become "@", so an empty field never leaves two separators side by side.
     */
    public static String valueOrPlaceholder(String value) {
        return TextUtils.isEmpty(value) ? EMPTY_PLACEHOLDER : value;
    }

    public String joinBaseFields() {
        // With no template the whole base block is the empty string rather than nine placeholders.
        if (logTemplate == null) {
            return "";
        }

        // The fields in the order RtLogDecoder reads them: account, user type, user id, device id, os name, os
        // version, device model, app id, app version.
        return valueOrPlaceholder(logTemplate.getAppKey()) +
                SEPARATOR +
                valueOrPlaceholder(logTemplate.getSessionId()) +
                SEPARATOR +
                valueOrPlaceholder(logTemplate.getUserId()) +
                SEPARATOR +
                valueOrPlaceholder(logTemplate.getDeviceId()) +
                SEPARATOR +
                valueOrPlaceholder(logTemplate.getPlatform()) +
                SEPARATOR +
                valueOrPlaceholder(logTemplate.getOsVersion()) +
                SEPARATOR +
                valueOrPlaceholder(logTemplate.getModel()) +
                SEPARATOR +
                valueOrPlaceholder(logTemplate.getAppSecret()) +
                SEPARATOR +
                valueOrPlaceholder(logTemplate.getChannel()) +
                SEPARATOR;

    }

    public String joinEventFields(String eventData) {
        // Example: timestamp "1050", network "n" and event data null give "1050￥n￥@".
        if (eventTemplate == null) {
            return "";
        }
        return valueOrPlaceholder(eventTemplate.getTimestamp()) +
                SEPARATOR +

                valueOrPlaceholder(eventTemplate.getNetworkState()) +
                SEPARATOR +

                valueOrPlaceholder(eventData);
    }
}
