/*
 * A serializable request that holds a client type code, a phone number and a code, in that
 * constructor order.
 */
package com.allalix.yxrequest.userRegister.request;

import java.io.Serializable;

/**
 * Asks for an SMS code to phone; code is the picture captcha's answer.
 */
public class SendMsgReq implements Serializable {
    /**
     * This is an int, so it is 0 when the no-argument constructor is used and the setter is
     * skipped.
     */
    private int clientType;
    private String phone;
    private String code;

    public SendMsgReq() {
    }

    /**
     * phone and code are both Strings, so keep phone second and code third.
     */
    public SendMsgReq(int clientType, String phone, String code) {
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
