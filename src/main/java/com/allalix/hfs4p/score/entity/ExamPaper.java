/*
 * Serializable model of one paper in an exam: id, subject, name, score against full mark (manfen),
 * possible score rise, a SubjectWeakLevel rating, a teacherComment int and a visible int. Every
 * setter returns this, so a paper can be built in one chain such as
 * setPaperId(id).setScore(88).setManfen(100).
 */
package com.allalix.hfs4p.score.entity;

import com.allalix.networkmodule.enums.SubjectWeakLevel;

import java.io.Serializable;

/**
 * 考试试卷相关信息
 */
public class ExamPaper implements Serializable {
    /**
     * Object fields stay null and numeric ones 0 until their setters run.
     */
    private String paperId;
    private String subject;
    private float score;
    private float manfen;
    private String name;
    private float canRiseScore;
    /**
     * Typed as the SubjectWeakLevel enum, whereas ExamOverView keeps strengths and weaknesses as
     * nested string lists.
     */
    private SubjectWeakLevel weakAdvantage;
    private int teacherComment;
    private int visible;

    public SubjectWeakLevel getWeakAdvantage() {
        return weakAdvantage;
    }

    public ExamPaper setWeakAdvantage(SubjectWeakLevel weakAdvantage) {
        this.weakAdvantage = weakAdvantage;
        return this;
    }

    public float getCanRiseScore() {
        return canRiseScore;
    }

    public ExamPaper setCanRiseScore(float canRiseScore) {
        this.canRiseScore = canRiseScore;
        return this;
    }

    public String getPaperId() {
        return paperId;
    }

    public ExamPaper setPaperId(String paperId) {
        this.paperId = paperId;
        return this;
    }

    public String getSubject() {
        return subject;
    }

    public ExamPaper setSubject(String subject) {
        this.subject = subject;
        return this;
    }

    public float getScore() {
        return score;
    }

    public ExamPaper setScore(float score) {
        this.score = score;
        return this;
    }

    public float getManfen() {
        return manfen;
    }

    public ExamPaper setManfen(float manfen) {
        this.manfen = manfen;
        return this;
    }

    public String getName() {
        return name;
    }

    public ExamPaper setName(String name) {
        this.name = name;
        return this;
    }

    public int getTeacherComment() {
        return teacherComment;
    }

    public ExamPaper setTeacherComment(int teacherComment) {
        this.teacherComment = teacherComment;
        return this;
    }

    public int getVisible() {
        return visible;
    }

    public ExamPaper setVisible(int visible) {
        this.visible = visible;
        return this;
    }
}
