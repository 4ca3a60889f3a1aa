package com.allalix.yxrequest.v3.exam.entity;

import java.io.Serializable;

public class ScoreTrend implements Serializable {
    private float beatRate;
    private String mode;
    private float groupBeat;
    private String groupClassRankPart;
    private String rankPart;

    public float getBeatRate() {
        return beatRate;
    }

    public String getMode() {
        return mode;
    }

    public float getGroupBeat() {
        return groupBeat;
    }

    public String getGroupClassRankPart() {
        return groupClassRankPart;
    }

    public String getRankPart() {
        return rankPart;
    }
}
