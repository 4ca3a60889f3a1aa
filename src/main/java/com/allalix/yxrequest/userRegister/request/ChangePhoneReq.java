/*
 * A serializable request that pairs a phone number with a code, set together by the two-argument
 * constructor or separately by the setters.
 */
package com.allalix.yxrequest.userRegister.request;

import java.io.Serializable;

public class ChangePhoneReq implements Serializable {
    private String phone;
    private String code;

    public ChangePhoneReq() {
    }

    /**
     * Takes phone first, then code; both are Strings.
     */
    public ChangePhoneReq(String phone, String code) {
        this.phone = phone;
        this.code = code;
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
