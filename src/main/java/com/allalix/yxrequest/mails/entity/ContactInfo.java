/*
 * Holds one contact for mail: nick name, student name, avatar, user id and a member flag, all
 * read-only from outside because the class has getters only.
 */
package com.allalix.yxrequest.mails.entity;

import java.io.Serializable;

public class ContactInfo implements Serializable {
    private String nickName;
    private String studentName;
    private String avatar;
    private String userId;
    private boolean isMember;

    public String getNickName() {
        return nickName;
    }

    public String getStudentName() {
        return studentName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isMember() {
        return isMember;
    }
}
