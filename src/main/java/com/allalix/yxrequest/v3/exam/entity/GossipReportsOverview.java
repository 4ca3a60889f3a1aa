/*
 * Holds class and grade highest scores, excellent and pass rates as floats, and a list of strings
 * under improveClass, all read only through getters.
 */
package com.allalix.yxrequest.v3.exam.entity;

import java.io.Serializable;
import java.util.List;

public class GossipReportsOverview implements Serializable {
    private List<String> improveClass;
    private float classHighestScore;
    private float gradeHighestScore;
    private float excellentRate;
    private float passRate;

    public List<String> getImproveClass() {
        return improveClass;
    }

    public float getClassHighestScore() {
        return classHighestScore;
    }

    public float getGradeHighestScore() {
        return gradeHighestScore;
    }

    public float getExcellentRate() {
        return excellentRate;
    }

    public float getPassRate() {
        return passRate;
    }
}
