package com.wj.mobads.entity;

/**
 * One ad source of a placement in the WJ config: the platform (tag), its ad position and the
 * bidding terms.
 */
public final class AdItem {
    public String id;
    public String supplierId;
    public String tag;
    public String adspotId;
    public int bidding;
    public int priceFloor;
    public int timeout = 5000;
    public int platformNotify = 1;
    public double divideRatio = 1;
    public String contextId;
    /** 2: the reward is confirmed to the app's server with the user id and custom data. */
    public int callbackType;
}
