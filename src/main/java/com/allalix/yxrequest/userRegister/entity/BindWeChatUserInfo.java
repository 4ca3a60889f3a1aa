/*
 * A serializable result that holds a login name and an int role code, both filled by setters.
 */
package com.allalix.yxrequest.userRegister.entity;

import java.io.Serializable;

/**
 * The account a WeChat login is bound to.
 */
public class BindWeChatUserInfo implements Serializable {
    private String loginName;
    /**
     * Reads 0 when the role is never set.
     */
    private int roleType;

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public int getRoleType() {
        return roleType;
    }

    public void setRoleType(int roleType) {
        this.roleType = roleType;
    }
}
