/*
 * A serializable request that pairs a phone string with an int type code, set by the constructor
 * or by the setters.
 */
package com.allalix.yxrequest.userRegister.request;

import java.io.Serializable;

/**
 * Asks the server for the phone number behind a carrier one-tap token.
 */
public class JgCheckPhoneReq implements Serializable {
    private String phone;
    /**
     * Stays 0 when the no-argument constructor is used and setType is never called.
     */
    private int type;

    public JgCheckPhoneReq() {
    }

    public JgCheckPhoneReq(String phone, int type) {
        this.phone = phone;
        this.type = type;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
