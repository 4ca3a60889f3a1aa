/*
 * Read-only holder of a rank string and two raise values. Nothing here assigns them, so unset
 * reads give null, 0.0 and 0.
 */
package com.allalix.yxrequest.v3.exam.entity;

import java.io.Serializable;

public class LianKaoSingleOverview implements Serializable {
    private String rankS;
    private float raiseScore;
    private int raiseRank;

    public String getRankS() {
        return rankS;
    }

    public float getRaiseScore() {
        return raiseScore;
    }

    public int getRaiseRank() {
        return raiseRank;
    }
}
