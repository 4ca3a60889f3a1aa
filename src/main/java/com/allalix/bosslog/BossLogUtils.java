package com.allalix.bosslog;

import com.allalix.bosslog.wrapper.BossLogWrapper;
import com.allalix.commonlog.BaseLog;

/**
 * Writes boss_log event messages: eventId&resourceModule&resourceId[&stayTime], empty values as "@".
 */
class BossLogUtils extends BaseLog {

    @Override
    public String getTagPrefix() {
        return BossLog.LOG_NAME;
    }

    public void log(String eventId, String resourceModule, String resourceId) {
        log(join(eventId, resourceModule, resourceId));
    }

    public void log(String eventId, String resourceModule, String resourceId, String stayTime) {
        log(join(eventId, resourceModule, resourceId) + BossLogWrapper.separator
                + BossLogWrapper.valueOrPlaceholder(stayTime));
    }

    private static String join(String eventId, String resourceModule, String resourceId) {
        return BossLogWrapper.valueOrPlaceholder(eventId) + BossLogWrapper.separator
                + BossLogWrapper.valueOrPlaceholder(resourceModule) + BossLogWrapper.separator
                + BossLogWrapper.valueOrPlaceholder(resourceId);
    }
}
