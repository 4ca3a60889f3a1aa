/*
 * A serializable request that pairs a phone number with a password, filled either by the
 * two-argument constructor or by the setters.
 */
package com.allalix.yxrequest.userCenter.request;

import java.io.Serializable;

public class SendBindMsgTokenReq implements Serializable {
    private String phone;
    /**
     * Held as a plain String exactly as given; nothing here changes or clears it.
     */
    private String password;

    public SendBindMsgTokenReq() {
    }

    public SendBindMsgTokenReq(String phone, String password) {
        this.phone = phone;
        this.password = password;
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
