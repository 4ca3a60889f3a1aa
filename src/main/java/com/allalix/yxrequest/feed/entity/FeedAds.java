/*
 * Feed ad entry that carries a list of AdData under ad-type code 108.
 */
package com.allalix.yxrequest.feed.entity;

import com.allalix.yxrequest.config.entity.AdData;

import java.util.ArrayList;
import java.util.List;

public class FeedAds extends BaseFeedAd<List<AdData>> {

    public FeedAds(List<AdData> adDatas) {
        super.adDate = adDatas;
    }

    @Override
    public int getAdType() {
        return 108;
    }

    public List<AdData> getAdDataList() {
        // A null list is replaced by a stored empty one, so later calls return that same list and
        // additions to it persist.
        if (adDate == null) {
            adDate = new ArrayList<>();
        }
        return adDate;
    }
}
