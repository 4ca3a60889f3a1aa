/*
 * Read model of a teacher's details with getters only and no setters. TeacherCenterActivity casts
 * the request's reply data to this type and writes every field into its views.
 */
package com.allalix.hfs4p.score.entity;

import java.io.Serializable;

/**
 * 教师信息。
 */

public class TeacherInfo implements Serializable {
    private String name;
    private String avatar;
    private String subject;
    private String phone;
    /**
     * The three counts are ints; TeacherCenterActivity turns them into strings before calling
     * setText.
     */
    private int commentCount;
    private int thankCount;
    private int flowerCount;

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getSubject() {
        return subject;
    }

    public String getPhone() {
        return phone;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public int getThankCount() {
        return thankCount;
    }

    public int getFlowerCount() {
        return flowerCount;
    }
}
