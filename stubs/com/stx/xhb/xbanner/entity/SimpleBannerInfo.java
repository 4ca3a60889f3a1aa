// Stand-in for XBanner (com.stx.xhb.xbanner): a banner item without a title.
package com.stx.xhb.xbanner.entity;

public abstract class SimpleBannerInfo implements BaseBannerInfo {
    @Override
    public String getXBannerTitle() {
        return null;
    }
}
