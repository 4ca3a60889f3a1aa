/*
 * Holds one read-only value, the teacher's name. LiveHomePage returns it as the teacher of a
 * course.
 */
package com.allalix.yxrequest.lives.entity;

import java.io.Serializable;

public class LiveTeacher implements Serializable {
    private String liveTeacherName;

    public String getLiveTeacherName() {
        return liveTeacherName;
    }
}
