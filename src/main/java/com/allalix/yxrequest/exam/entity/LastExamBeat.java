/*
 * Response of getLastExamBeat: the exam id, a mock flag and per-subject figures. Each SubjectsBean
 * holds its own gradeDefeatRatio and gradeRankPart. It also holds a list of ComparisonBean entries
 * that carry the same two figures for each studyLevel. All fields are read-only.
 */
package com.allalix.yxrequest.exam.entity;

import java.io.Serializable;
import java.util.List;

public class LastExamBeat implements Serializable {
    private String examId;
    private boolean isMock;
    private List<SubjectsBean> subjects;

    public String getExamId() {
        return examId;
    }

    /**
     * isIsMock() below returns this same field, so the two getter names read one value.
     */
    public boolean isMock() {
        return isMock;
    }

    public boolean isIsMock() {
        return isMock;
    }

    public List<SubjectsBean> getSubjects() {
        return subjects;
    }

    public static class SubjectsBean implements Serializable {
        /**
         * This is a double, not an int, and nothing here bounds its range.
         */
        private double gradeDefeatRatio;
        private List<ComparisonBean> comparison;
        private boolean isWeakness;
        private String subject;
        private String gradeRankPart;

        public double getGradeDefeatRatio() {
            return gradeDefeatRatio;
        }

        public List<ComparisonBean> getComparison() {
            return comparison;
        }

        /**
         * The getter is named isIsWeakness, not isWeakness.
         */
        public boolean isIsWeakness() {
            return isWeakness;
        }

        public String getSubject() {
            return subject;
        }

        public String getGradeRankPart() {
            return gradeRankPart;
        }
    }

    /** One study level's figures for a subject (the level the parent compares the child with). */
    public static class ComparisonBean implements Serializable {
        private int studyLevel;
        private double gradeDefeatRatio;
        private String gradeRankPart;

        public int getStudyLevel() {
            return studyLevel;
        }

        public double getGradeDefeatRatio() {
            return gradeDefeatRatio;
        }

        public String getGradeRankPart() {
            return gradeRankPart;
        }
    }
}
