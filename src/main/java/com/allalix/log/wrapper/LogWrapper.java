/*
 * Joins the fields of a BaseLogTemplate or an EventLogTemplate into "&"-separated lines. Every
 * field passes through replaceEmpty first, so an empty or null value becomes "@" and the field
 * count stays fixed: 15 fields for the base line and 6 for the event line. A template left null
 * produces an empty string instead of a line.
 */
package com.allalix.log.wrapper;

import android.text.TextUtils;

public class LogWrapper {
    public static final String BASE_PREFIX = "base:";
    public static final String EVENT_PREFIX = "event:";
    public static final String SEPARATOR = "&";
    public static final String EMPTY_PLACEHOLDER = "@";

    private BaseLogTemplate baseTemplate;
    private EventLogTemplate eventTemplate;

    /**
     * Leaves both templates null, so both builders return "" until a template-taking constructor
     * is used instead.
     */
    public LogWrapper() {
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so replaceEmpty(null) and replaceEmpty("") both
     * give "@". Any other value is returned unchanged.
     */
    public static String replaceEmpty(String input) {
        if (TextUtils.isEmpty(input)) {
            return EMPTY_PLACEHOLDER;
        }
        return input;
    }

    /**
     * Field order is the line's format, because a reader can only tell fields apart by position
     * after splitting on "&". Reordering or inserting a field shifts every later one. getAppId is
     * not part of the line. Example: with only the carrier empty, the line starts "@&".
     */
    public String buildBaseInfo() {
        if (baseTemplate == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        builder.append(replaceEmpty(baseTemplate.getCarrierName())).append(SEPARATOR)//运营商
                .append(replaceEmpty(baseTemplate.getProductId())).append(SEPARATOR)//产品id
                .append(replaceEmpty(baseTemplate.getDeviceType())).append(SEPARATOR)//设备类型
                .append(replaceEmpty(baseTemplate.getOsName())).append(SEPARATOR)//操作系统
                .append(replaceEmpty(baseTemplate.getOsVersion())).append(SEPARATOR)// 操作系统版本
                .append(replaceEmpty(baseTemplate.getScreenWidth())).append(SEPARATOR)// 屏宽
                .append(replaceEmpty(baseTemplate.getScreenHeight())).append(SEPARATOR)// 屏高
                .append(replaceEmpty(baseTemplate.getBrand())).append(SEPARATOR)// 手机品牌
                .append(replaceEmpty(baseTemplate.getDeviceModel())).append(SEPARATOR)// 手机型号
                .append(replaceEmpty(baseTemplate.getAppKey())).append(SEPARATOR)
                .append(replaceEmpty(baseTemplate.getChannelId())).append(SEPARATOR)
                .append(replaceEmpty(baseTemplate.getPackageName())).append(SEPARATOR)// 包名
                .append(replaceEmpty(baseTemplate.getExtraThree())).append(SEPARATOR)// extra3
                .append(replaceEmpty(baseTemplate.getExtraTwo())).append(SEPARATOR)// extra2
                .append(replaceEmpty(baseTemplate.getExtraOne()));// extra1
        return builder.toString();
    }


    public LogWrapper(BaseLogTemplate baseLogTemplate, EventLogTemplate eventLogTemplate) {
        this.baseTemplate = baseLogTemplate;
        this.eventTemplate = eventLogTemplate;
    }

    /**
     * Uses the same placeholder rule as buildBaseInfo, with the caller's content always last.
     * Example: an empty content ends the line with "&@".
     */
    public String buildEventInfo(String content) {
        if (eventTemplate == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        builder.append(replaceEmpty(eventTemplate.getTimestamp())).append(SEPARATOR)//时间戳
                .append(replaceEmpty(eventTemplate.getExtraTwo())).append(SEPARATOR)// extra2
                .append(replaceEmpty(eventTemplate.getExtraOne())).append(SEPARATOR)// extra1
                .append(replaceEmpty(eventTemplate.getNetworkType())).append(SEPARATOR)// 网络类型
                .append(replaceEmpty(eventTemplate.getOperatorName())).append(SEPARATOR)// 运营商名字
                .append(replaceEmpty(content));// 日志内容
        return builder.toString();
    }

}
