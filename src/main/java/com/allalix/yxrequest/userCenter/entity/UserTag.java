/*
 * Carries one user tag string as a serializable value; it stays null until setUserTag is called.
 */
package com.allalix.yxrequest.userCenter.entity;

import java.io.Serializable;

public class UserTag implements Serializable {
    private String userTag;

    public String getUserTag() {
        return userTag;
    }

    public void setUserTag(String userTag) {
        this.userTag = userTag;
    }
}
