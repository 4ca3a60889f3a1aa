/*
 * Read-only teacher profile with a phone, an avatar and three int counts for comments, thanks and
 * flowers, each reading 0 if never set.
 */
package com.allalix.yxrequest.teachers.entity;

import java.io.Serializable;

public class TeacherInfo implements Serializable {
    private String phone;
    private int commentCount;
    private int thankCount;
    private int flowerCount;
    private String avatar;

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

    public String getAvatar() {
        return avatar;
    }
}
