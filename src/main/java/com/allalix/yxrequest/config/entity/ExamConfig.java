/*
 * Read-only serializable settings for one exam: a handful of ranking and score fields are returned
 * as raw ints, while every other switch is turned into a boolean by comparing it with SHOW. Only
 * the exact value 2 counts as shown, so 1, 0 or any other number reads as hidden.
 */
package com.allalix.yxrequest.config.entity;

import java.io.Serializable;

/**
 * One exam's own display settings, overriding the school-wide ones in SchoolConfig. Each switch is
 * SHOW (2) when the part is shown.
 */
public class ExamConfig implements Serializable {
    /**
     * The single value meaning shown; every is-getter compares against it with ==.
     */
    public static final int SHOW = 2;

    private String examId;
    /**
     * Each switch starts at SHOW, so an instance whose field is never overwritten reports the part
     * as shown, e.g. a new ExamConfig returns true from isScore.
     */
    private int classRank = SHOW;
    private int gradeRank = SHOW;
    private int stageRank = SHOW;
    private int liankaoReportRank = SHOW;
    private int rankType = SHOW;
    private int scoreType = SHOW;
    private int answerPic = SHOW;
    private int classAvg = SHOW;
    private int cross = SHOW;
    private int examAnalysisReport = SHOW;
    private int examPK = SHOW;
    private int gossipReport = SHOW;
    private int gradeAvg = SHOW;
    private int liankaoReport = SHOW;
    private int liankaoReportAvg = SHOW;
    private int liankaoReportMax = SHOW;
    private int liankaoReportStage = SHOW;
    private int paperInspection = SHOW;
    private int score = SHOW;
    private int scoreStage = SHOW;
    private int simulation = SHOW;

    public String getExamId() {
        return examId;
    }

    public int getClassRank() {
        return classRank;
    }

    public int getGradeRank() {
        return gradeRank;
    }

    public int getStageRank() {
        return stageRank;
    }

    public int getLiankaoReportRank() {
        return liankaoReportRank;
    }

    /**
     * rankType and scoreType, like the three rank fields above, are returned as raw ints; the
     * caller decides how to read them.
     */
    public int getRankType() {
        return rankType;
    }

    public int getScoreType() {
        return scoreType;
    }

    public boolean isAnswerPic() {
        return answerPic == SHOW;
    }

    public boolean isClassAvg() {
        return classAvg == SHOW;
    }

    public boolean isCross() {
        return cross == SHOW;
    }

    public boolean isExamAnalysisReport() {
        return examAnalysisReport == SHOW;
    }

    public boolean isExamPK() {
        return examPK == SHOW;
    }

    public boolean isGossipReport() {
        return gossipReport == SHOW;
    }

    public boolean isGradeAvg() {
        return gradeAvg == SHOW;
    }

    public boolean isLiankaoReport() {
        return liankaoReport == SHOW;
    }

    public boolean isLiankaoReportAvg() {
        return liankaoReportAvg == SHOW;
    }

    public boolean isLiankaoReportMax() {
        return liankaoReportMax == SHOW;
    }

    /**
     * liankaoReportRank is offered both raw, through getLiankaoReportRank, and as a boolean here;
     * e.g. a value of 2 gives true, 1 gives false.
     */
    public boolean isLiankaoReportRank() {
        return liankaoReportRank == SHOW;
    }

    public boolean isLiankaoReportStage() {
        return liankaoReportStage == SHOW;
    }

    public boolean isPaperInspection() {
        return paperInspection == SHOW;
    }

    public boolean isScore() {
        return score == SHOW;
    }

    public boolean isScoreStage() {
        return scoreStage == SHOW;
    }

    public boolean isSimulation() {
        return simulation == SHOW;
    }
}
