/*
 * Implemented by the refresh control: finishes, shows, or enables refreshing.
 */
package com.allalix.base;

public interface RefreshDelegate {
    void finishRefresh();

    void showRefresh();

    void enableRefresh(boolean enable);
}
