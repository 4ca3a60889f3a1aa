package com.wj.mobads.entity;

import java.util.ArrayList;

/**
 * One placement of the WJ config: its ad type and whether it is a screen-switch ad.
 */
public final class AdGroup {
    public String adType;
    /** 0 a normal ad, 1 an ad shown when switching screens. */
    public int boxType;
    /** The waterfall's tiers, asked one after another until one has an ad. */
    public ArrayList<AdStage> stages;
    /** Sources added to every tier. */
    public AdStage extraStage;
    /** Rewarded videos: after this many a day, the ad of adType at adPosId follows (0 none). */
    public int showLimit;
    public String adPosId;
}
