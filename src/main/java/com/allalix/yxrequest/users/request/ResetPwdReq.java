/*
 * Carries a client type, a phone number and a new password for a password reset, set together
 * through the constructor or one at a time through the setters. Unlike ChangePasswordReq it holds
 * no old password, only the phone.
 */
package com.allalix.yxrequest.users.request;

import java.io.Serializable;

public class ResetPwdReq implements Serializable {
    private int clientType;
    private String phone;
    private String password;

    /**
     * Leaves clientType at 0 and both strings null.
     */
    public ResetPwdReq() {
    }

    public ResetPwdReq(int clientType, String phone, String password) {
        this.clientType = clientType;
        this.phone = phone;
        this.password = password;
    }

    public int getClientType() {
        return clientType;
    }

    public void setClientType(int clientType) {
        this.clientType = clientType;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
