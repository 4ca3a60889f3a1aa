/*
 * Holds one student's results, with each numeric value also stored as a string form. These are
 * score, class rank and grade rank, plus rank types, a left count and bought and share flags.
 * getGradeRankS and getClassRanks turn null into "", but getScoreS does not. setLeft, setHasBought
 * and setShare return this for chaining.
 */
package com.allalix.yxrequest.exam.entity;

import java.io.Serializable;

public class SimulateInfo implements Serializable {
    private int left;
    private int classRankType;
    private int gradeRankType;
    private int classRank;
    private float score;
    private int gradeRank;

    public int getClassRankType() {
        return classRankType;
    }

    public void setClassRankType(int rank_type) {
        this.classRankType = rank_type;
    }

    public int getGradeRankType() {
        return gradeRankType;
    }

    public void setGradeRankType(int gradeRankType) {
        this.gradeRankType = gradeRankType;
    }

    public int getClassRank() {
        return classRank;
    }

    public void setClassRank(int classRank) {
        this.classRank = classRank;
    }

    public int getGradeRank() {
        return gradeRank;
    }

    public void setGradeRank(int gradeRank) {
        this.gradeRank = gradeRank;
    }

    public int getLeft() {
        return left;
    }

    public float getScore() {
        return score;
    }

    public String getScoreS() {
        // Unlike the two rank string getters below, this returns scoreS unguarded, so it is null
        // until setScoreS is called.
        return scoreS;
    }

    public void setScoreS(String scoreS) {
        this.scoreS = scoreS;
    }

    public String getGradeRankS() {
        return gradeRankS == null ? "" : gradeRankS;
    }

    public void setGradeRankS(String ranks) {
        this.gradeRankS = ranks;
    }

    /**
     * getClassRanks and setClassRanks read and write classRankS, despite the lowercase s in their
     * names.
     */
    public String getClassRanks() {
        return classRankS == null ? "" : classRankS;
    }

    public void setClassRanks(String classRanks) {
        this.classRankS = classRanks;
    }

    private String scoreS;

    public boolean isHasBought() {
        return hasBought;
    }

    public SimulateInfo setHasBought(boolean hasBought) {
        this.hasBought = hasBought;
        return this;
    }

    private boolean hasBought;
    private String gradeRankS;
    private String classRankS;
    private boolean isShare;

    /**
     * Stores into the left field and returns this, so it chains with the other fluent setters, for
     * example new SimulateInfo().setLeft(2).setHasBought(true).setShare(false).
     */
    public SimulateInfo setLeft(int leftCount) {
        this.left = leftCount;
        return this;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public boolean isShare() {
        return isShare;
    }

    public SimulateInfo setShare(boolean share) {
        isShare = share;
        return this;
    }
}
