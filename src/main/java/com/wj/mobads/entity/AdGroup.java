package com.wj.mobads.entity;

/**
 * One placement of the WJ config: its ad type and whether it is a screen-switch ad.
 */
public final class AdGroup {
    public String adType;
    /** 0 a normal ad, 1 an ad shown when switching screens. */
    public int boxType;
}
