package com.allalix.bosslog.printer;

import com.allalix.bosslog.wrapper.BossLogWrapper;
import com.elvishew.xlog.flattener.Flattener;

/**
 * BossLogPrinter passes the line prefix as the tag: "base:" gives the base line, anything else an
 * event line around the message.
 */
public class BossLogFlattener implements Flattener {

    private final BossLogWrapper wrapper;

    public BossLogFlattener(BossLogWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public CharSequence flatten(int logLevel, String tag, String message) {
        if (BossLogWrapper.basePrefix.equals(tag)) {
            return BossLogWrapper.basePrefix + wrapper.buildBaseLog();
        }
        return BossLogWrapper.eventPrefix + wrapper.buildEventLog(message);
    }
}
