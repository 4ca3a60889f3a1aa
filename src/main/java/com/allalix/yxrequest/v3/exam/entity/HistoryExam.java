/*
 * Holds a page of past-exam rows as ListBean objects, with totalCount, limitTip and time beside
 * them. Unlike the getter-only types around it, every field of both classes has a setter, so code
 * can build or change the list on the client, for example by swapping in a new row list or marking
 * a row through setItemType.
 */
package com.allalix.yxrequest.v3.exam.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A page of the student's past exams, with a note on any limit, and when the cached copy expires.
 */
public class HistoryExam implements Serializable {
    /**
     * list is null until set; setList stores the reference it is given, so later changes to that
     * list show through here.
     */
    private List<ListBean> list;
    /**
     * totalCount is a separate field from list, so its value need not equal list.size(); for
     * example, totalCount can be 20 while the list holds 10 rows.
     */
    private int totalCount;
    private String limitTip;
    private long time;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public String getLimitTip() {
        return limitTip;
    }

    public void setLimitTip(String limitTip) {
        this.limitTip = limitTip;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * Static nested row type; it is Serializable so the whole page, rows included, can pass
     * through Java serialization.
     */
    public static class ListBean implements Serializable {
        private String examId;
        private String examName;
        private int type;
        private long time;
        private String className;
        private float score;
        /**
         * Only score also has a numeric form; the class and grade ranks exist here only as text in
         * classRankS and gradeRankS.
         */
        private String scoreS;
        private String classRankS;
        private String gradeRankS;
        private int ctbPaperCount;
        /**
         * ctbPaperCount and liankaoStatus are plain ints and read 0 until their setters run.
         */
        private int liankaoStatus;
        /**
         * 0 marks the newest exam of a refreshed list; the other rows keep 1
         */
        private int itemType = 1;

        /**
         * Returns 1 for a row whose setItemType was never called, because the field starts at 1
         * rather than the int default of 0.
         */
        public int getItemType() {
            return itemType;
        }

        /**
         * Stores any int as given; nothing here limits it to 0 or 1.
         */
        public void setItemType(int itemType) {
            this.itemType = itemType;
        }

        public String getExamId() {
            return examId;
        }

        public void setExamId(String examId) {
            this.examId = examId;
        }

        public String getExamName() {
            return examName;
        }

        public void setExamName(String examName) {
            this.examName = examName;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public String getClassName() {
            return className;
        }

        public void setClassName(String className) {
            this.className = className;
        }

        public float getScore() {
            return score;
        }

        public void setScore(float score) {
            this.score = score;
        }

        public String getScoreS() {
            return scoreS;
        }

        public void setScoreS(String scoreS) {
            this.scoreS = scoreS;
        }

        public String getClassRankS() {
            return classRankS;
        }

        public void setClassRankS(String classRankS) {
            this.classRankS = classRankS;
        }

        public String getGradeRankS() {
            return gradeRankS;
        }

        public void setGradeRankS(String gradeRankS) {
            this.gradeRankS = gradeRankS;
        }

        public int getCtbPaperCount() {
            return ctbPaperCount;
        }

        public void setCtbPaperCount(int ctbPaperCount) {
            this.ctbPaperCount = ctbPaperCount;
        }

        public int getLiankaoStatus() {
            return liankaoStatus;
        }

        public void setLiankaoStatus(int liankaoStatus) {
            this.liankaoStatus = liankaoStatus;
        }
    }
}
