package com.allalix.log.wrapper;

/**
 * The per-event fields LogWrapper writes before each record's content.
 */
public interface EventLogTemplate {
    String getTimestamp();

    String getNetworkType();

    String getOperatorName();

    String getExtraOne();

    String getExtraTwo();
}
