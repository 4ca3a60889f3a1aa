/*
 * Holds three fields, each with a getter and a setter, set all at once by the three-argument
 * constructor or one by one after the empty constructor.
 */
package com.allalix.yxrequest.users.request;

import java.io.Serializable;

/**
 * A phone with either the SMS code or the password to check, for the client type.
 */
public class CheckPwdMsgReq implements Serializable {
    private int clientType;
    private String phone;
    private String code;

    /**
     * With this constructor clientType starts at 0 and phone and code start as null, and they stay
     * so until their setters are called.
     */
    public CheckPwdMsgReq() {
    }

    public CheckPwdMsgReq(int clientType, String phone, String code) {
        this.clientType = clientType;
        this.phone = phone;
        this.code = code;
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

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
