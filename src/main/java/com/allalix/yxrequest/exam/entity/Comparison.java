package com.allalix.yxrequest.exam.entity;

import java.io.Serializable;
import java.util.List;

public class Comparison implements Serializable {
    private AllSubjectBean allSubject;
    private int left;
    private List<SubjectsBean> subjects;

    public AllSubjectBean getAllSubject() {
        return allSubject;
    }

    public int getLeft() {
        return left;
    }

    public List<SubjectsBean> getSubjects() {
        return subjects;
    }

    /** The result over all subjects: 大胜, 略胜, 胜利, 平手, 惜败, 完败 or 失败, and both sides' ratios (0..100). */
    public static class AllSubjectBean implements Serializable {
        private String result;
        private int myRatio;
        private int targetRatio;

        public String getResult() {
            return result;
        }

        public int getMyRatio() {
            return myRatio;
        }

        public int getTargetRatio() {
            return targetRatio;
        }
    }

    /** The result in one subject. */
    public static class SubjectsBean extends AllSubjectBean {
        private String subject;

        public String getSubject() {
            return subject;
        }
    }
}
