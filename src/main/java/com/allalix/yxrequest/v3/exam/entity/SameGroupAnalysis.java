/*
 * Gathers rank and average strings at class, grade and all levels, a score string, an int grade
 * index and a list of score bands. Group describes one band: a String min, a float max, a level
 * label, and grade and class student counts. Only scoreStage can be changed after the object is
 * filled, through its setter.
 */
package com.allalix.yxrequest.v3.exam.entity;

import java.io.Serializable;
import java.util.List;

public class SameGroupAnalysis implements Serializable {
    private String classRankS;
    private String classAvgS;
    private String gradeRankS;
    private String gradeAvgS;
    private String allRankS;
    private String allAvgS;
    private String scoreS;
    private int myGradeIndex;
    private List<Group> groups;
    private boolean scoreStage;

    public String getClassRankS() {
        return classRankS;
    }

    public String getClassAvgS() {
        return classAvgS;
    }

    public String getGradeRankS() {
        return gradeRankS;
    }

    public String getGradeAvgS() {
        return gradeAvgS;
    }

    public String getAllRankS() {
        return allRankS;
    }

    public String getAllAvgS() {
        return allAvgS;
    }

    public String getScoreS() {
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

    /**
     * Implements Serializable because serializing the outer object walks into every Group in the
     * list. A non-serializable element would make writeObject throw.
     */
    public static class Group implements Serializable {
        private String min;
        /**
         * min is text while max is a float, so comparing a number against a band needs min parsed
         * first.
         */
        private float max;
        private String level;
        private int gradeStuNum;
        private int classStuNum;

        public String getMin() {
            return min;
        }

        public float getMax() {
            return max;
        }

        public String getLevel() {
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
