/*
 * Serializable model of a paper's analysis: a paperBeatRate float plus lost and total points per
 * question type, lost points per difficulty, and a list of QuestionDetail entries. Every setter
 * returns this, so the object can be filled in one chain.
 */
package com.allalix.hfs4p.score.entity;

import com.allalix.networkmodule.enums.QuestionLevel;

import java.io.Serializable;
import java.util.List;

/**
 * 大题小题分析
 */
public class QuestionDetailAnalysis implements Serializable{
    /**
     * 打败比例
     */
    private float paperBeatRate;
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

    public float getPaperBeatRate() {
        return paperBeatRate;
    }

    public QuestionDetailAnalysis setPaperBeatRate(float paperBeatRate) {
        this.paperBeatRate = paperBeatRate;
        return this;
    }

    public List<QuestionTypeStat> getQuestionTypeStat() {
        return questionTypeStat;
    }

    public QuestionDetailAnalysis setQuestionTypeStat(List<QuestionTypeStat> questionTypeStat) {
        this.questionTypeStat = questionTypeStat;
        return this;
    }

    public List<QuestionLevelStat> getQuestionLevelStat() {
        return questionLevelStat;
    }

    public QuestionDetailAnalysis setQuestionLevelStat(List<QuestionLevelStat> questionLevelStat) {
        this.questionLevelStat = questionLevelStat;
        return this;
    }

    public List<QuestionDetail> getQuestionDetail() {
        return questionDetail;
    }

    public QuestionDetailAnalysis setQuestionDetail(List<QuestionDetail> questionDetail) {
        this.questionDetail = questionDetail;
        return this;
    }


    /**
     * Non-static inner class, so each instance carries a reference to its enclosing
     * QuestionDetailAnalysis, which Java serialization writes along with it.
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
         * Uses the networkmodule QuestionLevel enum, a different type from the yxrequest one in
         * PaperQuestionAnalysis.
         */
        public QuestionLevel level;
        /**
         * 丢分
         */
        public float lost;
    }
}
