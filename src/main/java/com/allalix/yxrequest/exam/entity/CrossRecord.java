/*
 * Carries one student's ranking record for an exam: class name, rank, rank part, defeat ratio,
 * time, a left count and a rank type. Only className has an explicit Gson key, "class_name".
 * setLeft and setRecord return this, so those two can be chained while the other setters return
 * void.
 */
package com.allalix.yxrequest.exam.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CrossRecord implements Serializable {

    /**
     * Gson reads and writes this field under the JSON key class_name instead of the field name.
     */
    @SerializedName("class_name")
    private String className;
    private boolean isRecord;
    private String rankPart;
    private float defeatRatio;
    private long time;
    private int rank;
    private int left;
    private int rankType;

    public String getClassName() {
        return className;
    }

    public float getDefeatRatio() {
        return defeatRatio;
    }

    public int getLeft() {
        return left;
    }

    public int getRank() {
        return rank;
    }

    public String getRankPart() {
        return rankPart;
    }

    public int getRankType() {
        return rankType;
    }

    public void setRankType(int rank_type) {
        this.rankType = rank_type;
    }

    public long getTime() {
        return time;
    }

    public boolean isRecord() {
        return isRecord;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setDefeatRatio(float defeatRatio) {
        this.defeatRatio = defeatRatio;
    }

    /**
     * Returns this so it can be chained, for example new CrossRecord().setLeft(3).setRecord(true).
     */
    public CrossRecord setLeft(int left) {
        this.left = left;
        return this;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setRankPart(String rankPart) {
        this.rankPart = rankPart;
    }

    public CrossRecord setRecord(boolean record) {
        isRecord = record;
        return this;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
