/*
 * Feed ad entry that carries a single AdData under ad-type code 109, which BaseFeedAd maps to
 * FEED_OTHER_AD.
 */
package com.allalix.yxrequest.feed.entity;

import com.allalix.yxrequest.config.entity.AdData;

public class OtherFeedAd extends BaseFeedAd<AdData>{

    public OtherFeedAd(AdData adData) {
        super.adDate = adData;
    }

    @Override
    public int getAdType() {
        return 109;
    }
}
