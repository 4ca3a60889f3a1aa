package com.allalix.yxrequest.v3.exam.entity;

import java.io.Serializable;
import java.util.List;

public class LianKaoAnalysis implements Serializable {
    private List<GroupsBean> groups;
    private int myIndex;
    private List<String> myScoreS;
    private float myScore;

    public List<GroupsBean> getGroups() {
        return groups;
    }

    public int getMyIndex() {
        return myIndex;
    }

    public List<String> getMyScoreS() {
        return myScoreS;
    }

    public float getMyScore() {
        return myScore;
    }

    public static class GroupsBean implements Serializable {
        private String min;
        private String max;

        public String getMin() {
            return min;
        }

        public String getMax() {
            return max;
        }
    }
}
