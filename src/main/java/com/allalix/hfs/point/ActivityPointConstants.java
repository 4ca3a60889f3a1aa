/*
 * Holds shared string values used to name activity tracking points, kept in a holder class with a
 * private constructor.
 */
package com.allalix.hfs.point;

import org.jetbrains.annotations.NotNull;

public final class ActivityPointConstants {
    @NotNull
    public static final String CLICK = "click";
    @NotNull
    public static final String SY_TC = "sy_tc";//首页-弹窗
    @NotNull
    public static final ActivityPointConstants INSTANCE = new ActivityPointConstants();

    private ActivityPointConstants() {
    }

}
