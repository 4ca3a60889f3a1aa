/*
 * Serializable model of one exam's overview: total score, badges, score-rise figures, per-subject
 * strengths and weaknesses, answer stats, class rank, full mark (manfen) and the list of ExamPaper
 * entries. It only stores values; nothing here computes or checks them. Some setters return this
 * so they can be chained, as in setVisible(1).setClassRank(3). setScore, setBadge, setGrowUp,
 * setTeacherComment and setWeakAdvantage return void, so any chain ends at them.
 */
package com.allalix.hfs4p.score.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 考试概览。（考试Item）
 */
public class ExamOverView implements Serializable {
    /**
     * 成绩总分
     */
    private float score;
    /**
     * 奖牌
     */
    private List<Integer> badge;
    /**
     * 是否提分
     */
    private int growUp;
    /**
     * 老师评论
     */
    private int teacherComment;
    /**
     *强弱项，科目 + 强弱
     */
    private List<List<String>> weakAdvantage;
    /**
     * 答题情况
     */
    private List<Float> questionStats;

    /**
     * 是否可见
     */
    private int visible;


    /**
     * 可提分
     */
    private float canRiseScore;

    private int canRiseRank;

    private int classRank;

    private float manfen;

    /**
     * Each ExamPaper carries its own score, manfen, canRiseScore, teacherComment and visible
     * values next to the exam-wide ones here.
     */
    private List<ExamPaper> papers;

    public int getVisible() {
        return visible;
    }

    /**
     * Returns this so further setters can be chained.
     */
    public ExamOverView setVisible(int visible) {
        this.visible = visible;
        return this;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public List<Integer> getBadge() {
        return badge;
    }

    public void setBadge(List<Integer> badge) {
        this.badge = badge;
    }

    public int getGrowUp() {
        return growUp;
    }

    public void setGrowUp(int growUp) {
        this.growUp = growUp;
    }

    public int getTeacherComment() {
        return teacherComment;
    }

    public void setTeacherComment(int teacherComment) {
        this.teacherComment = teacherComment;
    }

    public List<List<String>> getWeakAdvantage() {
        return weakAdvantage;
    }

    public void setWeakAdvantage(List<List<String>> weakAdvantage) {
        this.weakAdvantage = weakAdvantage;
    }

    /**
     * Returns the stored list itself, so changes made through it by a caller show up in this
     * object.
     */
    public List<Float> getQuestionStats() {
        return questionStats;
    }

    public ExamOverView setQuestionStats(List<Float> questionStats) {
        this.questionStats = questionStats;
        return this;
    }

    public float getCanRiseScore() {
        return canRiseScore;
    }

    public ExamOverView setCanRiseScore(float canRiseScore) {
        this.canRiseScore = canRiseScore;
        return this;
    }

    public int getCanRiseRank() {
        return canRiseRank;
    }

    public ExamOverView setCanRiseRank(int canRiseRank) {
        this.canRiseRank = canRiseRank;
        return this;
    }

    public int getClassRank() {
        return classRank;
    }

    public ExamOverView setClassRank(int classRank) {
        this.classRank = classRank;
        return this;
    }

    public float getManfen() {
        return manfen;
    }

    public ExamOverView setManfen(float manfen) {
        this.manfen = manfen;
        return this;
    }

    public List<ExamPaper> getPapers() {
        return papers;
    }

    public ExamOverView setPapers(List<ExamPaper> papers) {
        this.papers = papers;
        return this;
    }
}
