/*
 * Holds one dimension of the subject analysis: the overall beat rate and rank grades, a note on
 * strong and weak subjects, and a list of per-subject entries of the nested type. It has no logic,
 * and every getter returns the field exactly as last set. Unset fields keep Java defaults: 0 for
 * the floats and null for the strings and the list.
 */
package com.allalix.exam.subjectAnalysis.bean;

import java.util.List;

/**
 * 学科分析的一个维度（同分数段、班级或年级）：总击败率、等第、优劣势学科与每科的数据
 */
public class ExamSubjectAnalysisItemData {

    private float beatRate;
    private String classRankPart;
    private String gradeRankPart;
    /** 该维度的优劣势学科说明 */
    private String subject;
    /**
     * Null until setSubjectList runs, so callers iterating it must handle that.
     */
    private List<ExamSubjectAnalysisItemScoreData> subjectList;

    public float getBeatRate() {
        return beatRate;
    }

    public void setBeatRate(float beatRate) {
        this.beatRate = beatRate;
    }

    public String getClassRankPart() {
        return classRankPart;
    }

    public void setClassRankPart(String classRankPart) {
        this.classRankPart = classRankPart;
    }

    public String getGradeRankPart() {
        return gradeRankPart;
    }

    public void setGradeRankPart(String gradeRankPart) {
        this.gradeRankPart = gradeRankPart;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public List<ExamSubjectAnalysisItemScoreData> getSubjectList() {
        return subjectList;
    }

    public void setSubjectList(List<ExamSubjectAnalysisItemScoreData> subjectList) {
        // Stores the caller's list itself, not a copy, so later changes to that list show through
        // getSubjectList.
        this.subjectList = subjectList;
    }

    /**
     * 一科：击败率、得分、该维度的平均分（adv）、满分与等第
     */
    public static class ExamSubjectAnalysisItemScoreData {
        /**
         * Score, adv and manfen are floats, so half marks such as 87.5 are kept as they are.
         */
        private float beatRate;
        private float score;
        private float adv;
        private float manfen;
        private String subject;
        /**
         * These per-subject rank grades are kept apart from the outer ones, so a subject can carry
         * a grade that differs from the dimension's.
         */
        private String classRankPart;
        private String gradeRankPart;

        public float getBeatRate() {
            return beatRate;
        }

        public void setBeatRate(float beatRate) {
            this.beatRate = beatRate;
        }

        public float getScore() {
            return score;
        }

        public void setScore(float score) {
            this.score = score;
        }

        public float getAdv() {
            return adv;
        }

        public void setAdv(float adv) {
            this.adv = adv;
        }

        public float getManfen() {
            return manfen;
        }

        public void setManfen(float manfen) {
            this.manfen = manfen;
        }

        public String getSubject() {
            return subject;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public String getClassRankPart() {
            return classRankPart;
        }

        public void setClassRankPart(String classRankPart) {
            this.classRankPart = classRankPart;
        }

        public String getGradeRankPart() {
            return gradeRankPart;
        }

        public void setGradeRankPart(String gradeRankPart) {
            this.gradeRankPart = gradeRankPart;
        }
    }
}
