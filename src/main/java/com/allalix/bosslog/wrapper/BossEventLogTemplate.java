package com.allalix.bosslog.wrapper;

/**
 * The per-event fields of a boss_log event line.
 */
public interface BossEventLogTemplate {
    String getTimestamp();

    String getNetworkState();

    String getLatitude();

    String getLongitude();

    String getOperatorName();
}
