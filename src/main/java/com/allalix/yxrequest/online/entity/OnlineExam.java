/*
 * Serializable container for a list of exams, each an ExamsBean holding ids, a status, a type,
 * three long timestamps and per-student fields. Values pass in and out unchanged through getters
 * and setters. Nothing is computed or checked, so unset numbers read as 0, and unset strings and
 * the list read as null.
 */
package com.allalix.yxrequest.online.entity;

import java.io.Serializable;
import java.util.List;

public class OnlineExam implements Serializable{
    /**
     * May be null when never set; getExams returns it as is, so callers must check before
     * iterating.
     */
    private List<ExamsBean> exams;

    public List<ExamsBean> getExams() {
        return exams;
    }

    public void setExams(List<ExamsBean> exams) {
        this.exams = exams;
    }

    /**
     * Static nested, so it can be built and serialized without an OnlineExam instance. It
     * implements Serializable itself, which Java serialization needs for the elements of the
     * enclosing list.
     */
    public static class ExamsBean implements Serializable{

        private String examId;
        private String paperId;
        private int status;
        private String schoolId;
        private int type;
        private String name;
        /**
         * startTime, endTime and updateTime are stored as given; no unit is assumed and no order
         * between them is checked.
         */
        private long startTime;
        private long endTime;
        private long updateTime;
        private String subject;
        private String kaohao;
        private String xuehao;
        private int answerStatus;

        public int getAnswerStatus() {
            return answerStatus;
        }

        public long getEndTime() {
            return endTime;
        }

        public String getExamId() {
            return examId;
        }

        /**
         * Second name for the same field as getExamId, so the properties examId and examid both
         * read one value.
         */
        public String getExamid() {
            return examId;
        }

        public String getKaohao() {
            return kaohao;
        }

        public String getName() {
            return name;
        }

        public String getPaperId() {
            return paperId;
        }

        public String getSchoolId() {
            return schoolId;
        }

        public long getStartTime() {
            return startTime;
        }

        public int getStatus() {
            return status;
        }

        public String getSubject() {
            return subject;
        }

        public int getType() {
            return type;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        public String getXuehao() {
            return xuehao;
        }

        public void setAnswerStatus(int answerStatus) {
            this.answerStatus = answerStatus;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public void setExamId(String examId) {
            this.examId = examId;
        }

        /**
         * Writes the same field as setExamId; when both are called, the later call wins.
         */
        public void setExamid(String examid) {
            examId = examid;
        }

        public void setKaohao(String kaohao) {
            this.kaohao = kaohao;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPaperId(String paperId) {
            this.paperId = paperId;
        }

        public void setSchoolId(String schoolId) {
            this.schoolId = schoolId;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }

        public void setXuehao(String xuehao) {
            this.xuehao = xuehao;
        }
    }
}
