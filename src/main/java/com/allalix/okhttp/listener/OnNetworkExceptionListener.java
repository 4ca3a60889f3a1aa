package com.allalix.okhttp.listener;

/**
 * Told when a request fails for want of a network.
 */
public interface OnNetworkExceptionListener {
    void onNetworkException(Throwable throwable);
}
