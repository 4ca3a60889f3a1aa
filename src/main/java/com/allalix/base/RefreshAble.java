/*
 * Gives a screen refresh behaviour through a RefreshDelegate: the DefaultImpls helpers forward
 * setRefreshing, startRefresh and stopRefresh to whatever getRefreshDelegate returns when they are
 * called.
 */
package com.allalix.base;

import org.jetbrains.annotations.NotNull;

public interface RefreshAble {
    void setRefreshDelegate(@NotNull RefreshDelegate delegate);

    @NotNull
    RefreshDelegate getRefreshDelegate();

    void setRefreshing(boolean refreshing);

    void startRefresh();

    void stopRefresh();

    final class DefaultImpls {
        public static void setRefreshing(RefreshAble $this, boolean refreshing) {
            $this.getRefreshDelegate().setRefreshing(refreshing);
        }

        public static void startRefresh(RefreshAble $this) {
            $this.getRefreshDelegate().startRefresh();
        }

        public static void stopRefresh(RefreshAble $this) {
            $this.getRefreshDelegate().stopRefresh();
        }
    }
}
