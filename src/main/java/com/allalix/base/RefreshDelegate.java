package com.allalix.base;

/**
 * Receives refresh state changes forwarded by RefreshAble's default methods.
 */
public interface RefreshDelegate {
    void setRefreshing(boolean refreshing);

    void startRefresh();

    void stopRefresh();
}
