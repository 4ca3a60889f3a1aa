package com.allalix.fudaolog.printer;

import com.allalix.fudaolog.wrapper.RtLogWrapper;
import com.elvishew.xlog.flattener.Flattener;

/**
 * RtLogPrinter passes the line prefix as the tag: "base:" gives the file's base line, "log:" an event line around
 * the message.
 */
public class RtLogFlattener implements Flattener {

    private final RtLogWrapper wrapper;

    public RtLogFlattener(RtLogWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public CharSequence flatten(int logLevel, String tag, String message) {
        if (RtLogWrapper.BASE_PREFIX.equals(tag)) {
            return RtLogWrapper.BASE_PREFIX + wrapper.joinBaseFields();
        }
        return RtLogWrapper.LOG_PREFIX + wrapper.joinEventFields(message);
    }
}
