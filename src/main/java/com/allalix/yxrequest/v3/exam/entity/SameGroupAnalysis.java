package com.allalix.yxrequest.v3.exam.entity;

import java.io.Serializable;
import java.util.List;

public class SameGroupAnalysis implements Serializable {
    private List<String> classRankS;
    private List<String> classAvgS;
    private List<String> gradeRankS;
    private List<String> gradeAvgS;
    private List<String> allRankS;
    private List<String> allAvgS;
    private List<String> scoreS;
    private int myGradeIndex;
    private List<Group> groups;
    private boolean scoreStage;

    public List<String> getClassRankS() {
        return classRankS;
    }

    public List<String> getClassAvgS() {
        return classAvgS;
    }

    public List<String> getGradeRankS() {
        return gradeRankS;
    }

    public List<String> getGradeAvgS() {
        return gradeAvgS;
    }

    public List<String> getAllRankS() {
        return allRankS;
    }

    public List<String> getAllAvgS() {
        return allAvgS;
    }

    public List<String> getScoreS() {
        return scoreS;
    }

    public int getMyGradeIndex() {
        return myGradeIndex;
    }

    public List<Group> getGroups() {
        return groups;
    }

    public boolean isScoreStage() {
        return scoreStage;
    }

    public void setScoreStage(boolean scoreStage) {
        this.scoreStage = scoreStage;
    }

    public static class Group implements Serializable {
        private String min;
        private String max;
        private int level;
        private int gradeStuNum;
        private int classStuNum;

        public String getMin() {
            return min;
        }

        public String getMax() {
            return max;
        }

        public int getLevel() {
            return level;
        }

        public int getGradeStuNum() {
            return gradeStuNum;
        }

        public int getClassStuNum() {
            return classStuNum;
        }
    }
}
