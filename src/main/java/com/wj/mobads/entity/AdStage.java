package com.wj.mobads.entity;

import java.util.ArrayList;

/**
 * One tier of a placement's waterfall: the ad sources asked together and how long to wait for them.
 */
public final class AdStage {
    public ArrayList<AdItem> ads;
    public long timeout = 5000;
}
