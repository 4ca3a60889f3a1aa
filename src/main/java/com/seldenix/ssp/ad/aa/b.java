package com.seldenix.ssp.ad.aa;

/**
 * Hears how a rendered ad is shown: how long, whether attached to a window, whether visible.
 */
public interface b {
    void onShowTimeDidChange(int showTimeMillis);

    void onViewAttachStateChange(boolean isAttached);

    void onViewShowStatusChange(boolean isShown);
}
