/*
 * Mutable container whose totals sit beside two lists: semesterList of WrongSemester and examList
 * of nested WrongExam. Totals and per-entry counts are stored, not computed, so wrongNum here need
 * not equal the sum of the semester or exam wrongNum values unless whoever fills the object keeps
 * them matching. Setters replace whole lists by reference, and getters return those same lists.
 */
package com.allalix.yxrequest.wrongItems.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A subject's wrong-question book: questions not yet reviewed, per-semester counts, the exams they came from, and whether the newest wrong questions were seen.
 */
public class WrongSubject implements Serializable {
    private String subject;
    /**
     * Stored apart from wrongNum. For example, wrongNum 12 with noReview 5 would imply 7 reviewed,
     * but nothing here computes or checks that.
     */
    private int noReview;
    private int wrongNum;
    /**
     * rank is kept as a String, so no numeric ordering is applied to it here.
     */
    private String rank;
    private boolean isNewWrongRead;
    private List<WrongSemester> semesterList;
    private List<WrongExam> examList;

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public int getNoReview() {
        return noReview;
    }

    public void setNoReview(int noReview) {
        this.noReview = noReview;
    }

    public int getWrongNum() {
        return wrongNum;
    }

    public void setWrongNum(int wrongNum) {
        this.wrongNum = wrongNum;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public boolean isNewWrongRead() {
        return isNewWrongRead;
    }

    public void setIsNewWrongRead(boolean isNewWrongRead) {
        this.isNewWrongRead = isNewWrongRead;
    }

    public List<WrongSemester> getSemesterList() {
        return semesterList;
    }

    public void setSemesterList(List<WrongSemester> semesterList) {
        this.semesterList = semesterList;
    }

    public List<WrongExam> getExamList() {
        return examList;
    }

    public void setExamList(List<WrongExam> examList) {
        this.examList = examList;
    }

    /**
     * One exam's share of the subject: its id, int type, long time, and wrong and reviewed counts.
     * No setter caps reviewNum at wrongNum or rejects negative counts.
     */
    public static class WrongExam implements Serializable {
        private String examId;
        private int examType;
        private long examTime;
        private int wrongNum;
        private int reviewNum;

        public String getExamId() {
            return examId;
        }

        public void setExamId(String examId) {
            this.examId = examId;
        }

        public int getExamType() {
            return examType;
        }

        public void setExamType(int examType) {
            this.examType = examType;
        }

        public long getExamTime() {
            return examTime;
        }

        public void setExamTime(long examTime) {
            this.examTime = examTime;
        }

        public int getWrongNum() {
            return wrongNum;
        }

        public void setWrongNum(int wrongNum) {
            this.wrongNum = wrongNum;
        }

        public int getReviewNum() {
            return reviewNum;
        }

        public void setReviewNum(int reviewNum) {
            this.reviewNum = reviewNum;
        }
    }
}
