/*
 * Carries the current password and the new one for a password change, set together by the
 * two-argument constructor or one at a time through the setters.
 */
package com.allalix.yxrequest.users.request;

import java.io.Serializable;

public class ChangePasswordReq implements Serializable {
    private String oldPassword;
    private String password;

    /**
     * Leaves oldPassword and password null until the setters run.
     */
    public ChangePasswordReq() {
    }

    public ChangePasswordReq(String oldPassword, String password) {
        this.oldPassword = oldPassword;
        this.password = password;
    }

    public String getOldPassword() {
        return oldPassword;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
