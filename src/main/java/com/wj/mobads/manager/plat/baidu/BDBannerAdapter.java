/*
 * Banner adapter that stores its BannerCenter and otherwise does no ad work: it reports no price
 * and is never ready, and its load, show, bidding and destroy hooks have empty bodies, so doLoadAD
 * calls none of the base class's success or failure handlers.
 */
package com.wj.mobads.manager.plat.baidu;

import android.app.Activity;

import com.wj.mobads.manager.center.banner.BannerCenter;
import com.wj.mobads.manager.custom.BaseCustomAd;

import java.lang.ref.SoftReference;

public class BDBannerAdapter extends BaseCustomAd {
    private BannerCenter setting;

    public BDBannerAdapter(SoftReference<Activity> activityRef, BannerCenter setting) {
        super(activityRef, setting);
        this.setting = setting;
    }

    @Override
    public int getECPM() {
        // -1 matches what the other Baidu adapters here return when no price can be read.
        return -1;
    }

    @Override
    public boolean isAdReady() {
        return false;
    }

    @Override
    public void doShowAD() {
    }

    @Override
    public void thirdPlatformBiddingResult(boolean isSucceed, int winBid) {
    }

    @Override
    public void biddingSuccess(long winPrice, long biddingType) {
    }

    @Override
    public void biddingFailed(String bidId, int reason, int winBid, String secondAdnName) {
    }

    @Override
    public void doLoadAD() {
    }

    @Override
    public void doDestroy() {
    }
}
