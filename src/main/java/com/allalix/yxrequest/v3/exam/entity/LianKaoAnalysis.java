/*
 * Holds score bands in groups, each with min, max and a student count, plus myIndex and the
 * student's own score both as a float and as text.
 */
package com.allalix.yxrequest.v3.exam.entity;

import java.io.Serializable;
import java.util.List;

public class LianKaoAnalysis implements Serializable {
    private List<GroupsBean> groups;
    private int myIndex;
    private String myScoreS;
    /**
     * myScore and myScoreS are separate fields, so nothing here keeps the text in step with the
     * float.
     */
    private float myScore;

    public List<GroupsBean> getGroups() {
        return groups;
    }

    public int getMyIndex() {
        return myIndex;
    }

    public String getMyScoreS() {
        return myScoreS;
    }

    public float getMyScore() {
        return myScore;
    }

    public static class GroupsBean implements Serializable {
        /**
         * min is a String while max is a float, so the two ends of a band come in different forms.
         */
        private String min;
        private float max;
        private int stuNum;

        public String getMin() {
            return min;
        }

        public float getMax() {
            return max;
        }

        public int getStuNum() {
            return stuNum;
        }
    }
}
