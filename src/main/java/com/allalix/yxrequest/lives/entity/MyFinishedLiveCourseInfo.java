/*
 * Holds two lists of MyLiveSubjectInfo, one for unfinished and one for finished courses, plus a
 * timestamp string. It has the same fields as MyUnFinishedLiveCourseInfo, and all of them are
 * read-only.
 */
package com.allalix.yxrequest.lives.entity;

import java.io.Serializable;
import java.util.List;

public class MyFinishedLiveCourseInfo implements Serializable {
    private List<MyLiveSubjectInfo> unfinishedCourse;
    private String timestamp;
    private List<MyLiveSubjectInfo> finishedCourse;

    public List<MyLiveSubjectInfo> getUnfinishedCourse() {
        return unfinishedCourse;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public List<MyLiveSubjectInfo> getFinishedCourse() {
        return finishedCourse;
    }
}
