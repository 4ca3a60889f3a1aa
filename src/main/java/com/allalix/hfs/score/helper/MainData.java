/*
 * Wraps one AdData as an XBanner page model, or marks a placeholder page through the noData flag
 * when there is no ad to show.
 */
package com.allalix.hfs.score.helper;

import com.stx.xhb.xbanner.entity.SimpleBannerInfo;
import com.allalix.yxrequest.config.entity.AdData;

import java.io.Serializable;

public class MainData extends SimpleBannerInfo implements Serializable {

    private AdData adData;

    private boolean noData;

    public MainData(AdData adData) {
        this.adData = adData;
    }

    public AdData getAdData() {
        return adData;
    }

    @Override
    public Object getXBannerUrl() {
        // No URL is provided here; pages load their pictures from the wrapped AdData instead.
        return null;
    }

    public boolean isNoData() {
        return noData;
    }

    public void setAdData(AdData adData) {
        this.adData = adData;
    }

    public void setNoData(boolean noData) {
        this.noData = noData;
    }

    public MainData() {}
}
