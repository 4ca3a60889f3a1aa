/*
 * A serializable request that ties a phone, an account and an OAuth code together; the
 * three-argument constructor sets them in that order.
 */
package com.allalix.yxrequest.userRegister.request;

import java.io.Serializable;

public class BindAccount implements Serializable {
    private String phone;
    private String account;
    private String oauthCode;

    public BindAccount() {
    }

    /**
     * All three parameters are Strings, so the compiler does not check their order; pass phone,
     * then account, then oauthCode.
     */
    public BindAccount(String phone, String account, String oauthCode) {
        this.phone = phone;
        this.account = account;
        this.oauthCode = oauthCode;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getOauthCode() {
        return oauthCode;
    }

    public void setOauthCode(String oauthCode) {
        this.oauthCode = oauthCode;
    }
}
