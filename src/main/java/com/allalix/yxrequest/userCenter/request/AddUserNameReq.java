/*
 * A serializable request that carries the user name to add, given at construction or later through
 * setUserName.
 */
package com.allalix.yxrequest.userCenter.request;

import java.io.Serializable;

public class AddUserNameReq implements Serializable {
    private String userName;

    /**
     * The no-argument form leaves userName null.
     */
    public AddUserNameReq() {
    }

    public AddUserNameReq(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
