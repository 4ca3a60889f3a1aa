/*
 * Serializable model of a paper's question analysis in three lists: lost and total points per
 * question type, lost points per difficulty, and per-question score rates for the student and the
 * whole grade. The three row types are inner classes with public fields and no accessors. All
 * three setters return this for chaining.
 */
package com.allalix.hfs4p.score.entity;

import com.allalix.yxrequest.enums.QuestionLevel;

import java.io.Serializable;
import java.util.List;

/**
 * 大题小题分析
 */
public class PaperQuestionAnalysis implements Serializable{
    /**
     * 题型分析
     */
    private List<QuestionTypeStat> questionTypeStat;
    /**
     * 难度分析
     */
    private List<QuestionLevelStat> questionLevelStat;
    /**
     * 题详情
     */
    private List<QuestionDetail> questionDetail;

    public List<QuestionTypeStat> getQuestionTypeStat() {
        return questionTypeStat;
    }

    public PaperQuestionAnalysis setQuestionTypeStat(List<QuestionTypeStat> questionTypeStat) {
        this.questionTypeStat = questionTypeStat;
        return this;
    }

    public List<QuestionLevelStat> getQuestionLevelStat() {
        return questionLevelStat;
    }

    public PaperQuestionAnalysis setQuestionLevelStat(List<QuestionLevelStat> questionLevelStat) {
        this.questionLevelStat = questionLevelStat;
        return this;
    }

    public List<QuestionDetail> getQuestionDetail() {
        return questionDetail;
    }

    public PaperQuestionAnalysis setQuestionDetail(List<QuestionDetail> questionDetail) {
        this.questionDetail = questionDetail;
        return this;
    }
    /**
     * A non-static inner class, so each instance holds a hidden reference to its enclosing
     * PaperQuestionAnalysis. Java serialization writes that outer object too, and code elsewhere
     * must create one as outer.new QuestionTypeStat().
     */
    public class QuestionTypeStat implements Serializable{
        /**
         * 丢分
         */
        public float lost;
        /**
         * 总分
         */
        public float total;
        /**
         * 名称
         */
        public String type;
    }

    public class QuestionLevelStat implements Serializable{
        /**
         * This QuestionLevel comes from the yxrequest enums package, while QuestionDetailAnalysis
         * uses the one in networkmodule.
         */
        public QuestionLevel level;
        /**
         * 丢分
         */
        public float lost;
    }

    /**
     * Holds only two rates, a difficulty and a short name, with no score values, so one question's
     * myRate can be set beside gradeRate.
     */
    public class QuestionDetail implements Serializable{
        /**
         * 全年级得分率
         */
        public float gradeRate;

        /**
         * 难度
         */
        public QuestionLevel level;
        /**
         * 名称
         */
        public String shortName;
        /**
         * 我的得分率
         */
        public float myRate;
    }
}
