package com.allalix.yxrequest.lives.entity;

import java.io.Serializable;

public class MyFinishedLiveCourseInfo implements Serializable {
    private String unfinishedCourse;
    private String timestamp;
    private String finishedCourse;

    public String getUnfinishedCourse() {
        return unfinishedCourse;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getFinishedCourse() {
        return finishedCourse;
    }
}
