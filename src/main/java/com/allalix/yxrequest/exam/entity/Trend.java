/*
 * Serializable model of one exam entry in a trend: exam id, a sign flag, name, ExamType, time,
 * score, level, class name and two display strings. Every setter returns this for chaining, but
 * rankPart and scoreS have getters only.
 */
package com.allalix.yxrequest.exam.entity;

import com.allalix.yxrequest.enums.ExamType;

import java.io.Serializable;

/**
 * 趋势信息。
 */

public class Trend implements Serializable {

    /**
     * 考试id
     */
    private String examId;
    /**
     * Accessors follow the boolean pattern isSign() and setSign(), so the property name differs
     * from the field name.
     */
    private boolean isSign;
    /**
     * 试卷名称
     */
    private String name;
    /**
     * 试卷类型
     */
    private ExamType type;
    /**
     * 试卷时间
     */
    private long time;
    /**
     * 总体成绩
     */
    private float score;
    private float level;
    /**
     * 班级名称
     */
    private String className;
    /**
     * Grade band such as "A+", shown instead of a score when the score is hidden.
     */
    private String rankPart;
    /**
     * The score as the server formats it for display.
     */
    private String scoreS;

    public boolean isSign() {
        return isSign;
    }

    /**
     * The parameter is named sign, so the plain assignment below writes the field isSign without
     * needing this.
     */
    public Trend setSign(boolean sign) {
        isSign = sign;
        return this;
    }

    public String getExamId() {
        return examId;
    }

    public Trend setExamId(String examId) {
        this.examId = examId;
        return this;
    }

    public String getName() {
        return name;
    }

    public Trend setName(String name) {
        this.name = name;
        return this;
    }

    public ExamType getType() {
        return type;
    }

    public Trend setType(ExamType type) {
        this.type = type;
        return this;
    }

    public long getTime() {
        return time;
    }

    public Trend setTime(long time) {
        this.time = time;
        return this;
    }

    /**
     * Returns the numeric score; getScoreS returns the separate string form, and no code here
     * keeps the two in step.
     */
    public float getScore() {
        return score;
    }

    public Trend setScore(float score) {
        this.score = score;
        return this;
    }

    public float getLevel() {
        return level;
    }

    public Trend setLevel(float level) {
        this.level = level;
        return this;
    }

    public String getClassName() {
        return className;
    }

    public Trend setClassName(String className) {
        this.className = className;
        return this;
    }

    public String getRankPart() {
        return rankPart;
    }

    /**
     * No setter exists for scoreS or rankPart, so nothing in this class assigns them.
     */
    public String getScoreS() {
        return scoreS;
    }
}
