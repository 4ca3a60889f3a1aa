package com.wj.mobads.manager.plat.baidu;

/**
 * The message of a failure, appended to the given builder.
 */
public final class ErrorHelper {

    public static String buildMessage(Throwable e, StringBuilder builder) {
        return builder.append(e.getClass().getSimpleName()).append(": ").append(e.getMessage()).toString();
    }
}
