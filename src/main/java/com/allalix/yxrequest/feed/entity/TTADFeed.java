/*
 * Feed entry of type FEED_TTAD_INFO that holds an ad position and, optionally, an Android View for
 * the ad. The one-argument constructor leaves the view null until setTtAdView is called.
 */
package com.allalix.yxrequest.feed.entity;

import android.view.View;

import com.allalix.yxrequest.feed.enums.FeedCustomType;

public class TTADFeed implements Feed {

    private int adPosition;
    private View ttAdView;

    public TTADFeed(int adPosition) {
        this.adPosition = adPosition;
    }

    public TTADFeed(int adPosition, View ttAdView) {
        this.adPosition = adPosition;
        this.ttAdView = ttAdView;
    }

    public int getAdPosition() {
        return adPosition;
    }

    @Override
    public FeedCustomType getFeedType() {
        return FeedCustomType.FEED_TTAD_INFO;
    }

    @Override
    public int getPosition() {
        // Returns 0 regardless of adPosition, which is read only through getAdPosition.
        return 0;
    }

    public View getTtAdView() {
        return ttAdView;
    }

    public void setAdPosition(int adPosition) {
        this.adPosition = adPosition;
    }

    public void setTtAdView(View ttAdView) {
        this.ttAdView = ttAdView;
    }
}
