package com.wj.mobads.manager.plat.baidu;

import com.wj.mobads.manager.utils.DebugLog;

/**
 * Logs an adapter event under the adapter's tag, building the line in the given builder.
 */
public final class LogHelper {

    public static void log(StringBuilder builder, String tag, String msg) {
        DebugLog.logDebug(builder.append(tag).append(msg).toString());
    }
}
