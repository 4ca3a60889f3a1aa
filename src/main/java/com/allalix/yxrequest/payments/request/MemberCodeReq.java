/*
 * Wraps one code string as a request body; built empty, it holds null until setCode runs.
 */
package com.allalix.yxrequest.payments.request;

import java.io.Serializable;

public class MemberCodeReq implements Serializable {
    private String code;

    public MemberCodeReq() {
    }

    public MemberCodeReq(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
