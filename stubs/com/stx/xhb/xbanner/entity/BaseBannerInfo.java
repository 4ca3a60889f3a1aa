// Stand-in for XBanner (com.stx.xhb.xbanner): the banner item interface.
package com.stx.xhb.xbanner.entity;

public interface BaseBannerInfo {
    /** What the banner shows for this item (an image url or resource). */
    Object getXBannerUrl();

    String getXBannerTitle();
}
