package com.allalix.fudaolog.wrapper;

/**
 * The fields an RT log event line carries besides its message: when (server-corrected time) and on which network.
 */
public interface RtEventLogTemplate {
    String getTimestamp();

    String getNetworkState();
}
