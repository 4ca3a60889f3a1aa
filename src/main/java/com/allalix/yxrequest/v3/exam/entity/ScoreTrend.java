/*
 * Read-only holder of two beat floats, an ExamMode, a long time and two rank-part strings. No
 * setter or constructor assigns them here, so unset fields read as 0, null or 0L.
 */
package com.allalix.yxrequest.v3.exam.entity;

import com.allalix.yxrequest.v3.enums.ExamMode;

import java.io.Serializable;

public class ScoreTrend implements Serializable {
    private float beatRate;
    private ExamMode mode;
    private long time;
    private float groupBeat;
    private String groupClassRankPart;
    private String rankPart;

    public float getBeatRate() {
        return beatRate;
    }

    public ExamMode getMode() {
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

    public long getTime() {
        return time;
    }
}
