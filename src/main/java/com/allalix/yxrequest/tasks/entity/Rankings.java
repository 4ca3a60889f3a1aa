package com.allalix.yxrequest.tasks.entity;

import java.io.Serializable;
import java.util.List;

public class Rankings implements Serializable {
    private String timeLeft;
    private String rankingPlace;
    private int pointsNumber;
    private List<String> rankingList;
    private String gradeName;
    private String className;
    private String schoolName;

    public String getTimeLeft() {
        return timeLeft;
    }

    public String getRankingPlace() {
        return rankingPlace;
    }

    public int getPointsNumber() {
        return pointsNumber;
    }

    public List<String> getRankingList() {
        return rankingList;
    }

    public String getGradeName() {
        return gradeName;
    }

    public String getClassName() {
        return className;
    }

    public String getSchoolName() {
        return schoolName;
    }
}
