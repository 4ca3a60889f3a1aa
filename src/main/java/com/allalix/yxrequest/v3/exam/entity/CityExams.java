/*
 * Holds one page of evaluations in exams, with next held as a boolean and read through isNext.
 * Each ExamsBean is read-only except can, which has a setter.
 */
package com.allalix.yxrequest.v3.exam.entity;

import java.io.Serializable;
import java.util.List;

/** One page of the open city-wide evaluations; next is the next page's number. */
public class CityExams implements Serializable {
    private List<ExamsBean> exams;
    private boolean next;

    /**
     * Returns the stored list itself, which is null when nothing set it.
     */
    public List<ExamsBean> getExams() {
        return exams;
    }

    public boolean isNext() {
        return next;
    }

    /** An evaluation to join: can is 2 once joined; hot marks a popular one. */
    public static class ExamsBean implements Serializable {
        private String paperId;
        private String name;
        private int type;
        private String time;
        private long ksCount;
        private int hot;
        /**
         * can is the only ExamsBean field with a setter, so a caller can change one evaluation's
         * value in place without replacing the page.
         */
        private int can;
        private String description;

        public String getPaperId() {
            return paperId;
        }

        public String getName() {
            return name;
        }

        public int getType() {
            return type;
        }

        public String getTime() {
            return time;
        }

        public long getKsCount() {
            return ksCount;
        }

        public int getHot() {
            return hot;
        }

        public int getCan() {
            return can;
        }

        public void setCan(int can) {
            this.can = can;
        }

        public String getDescription() {
            return description;
        }
    }
}
