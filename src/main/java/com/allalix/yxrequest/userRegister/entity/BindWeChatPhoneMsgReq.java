/*
 * A serializable request that combines a client type code, a phone number, a password and an OAuth
 * code, settable all at once by the four-argument constructor or one by one.
 */
package com.allalix.yxrequest.userRegister.entity;

import java.io.Serializable;

public class BindWeChatPhoneMsgReq implements Serializable {
    /**
     * clientType is a primitive int, so it stays 0, not null, when the no-argument constructor is
     * used.
     */
    private int clientType;
    private String phone;
    private String password;
    private String oauthCode;

    public BindWeChatPhoneMsgReq() {
    }

    /**
     * The arguments run clientType, phone, password, oauthCode; phone and password are both
     * Strings, so swapping them still compiles.
     */
    public BindWeChatPhoneMsgReq(int clientType, String phone, String password, String oauthCode) {
        this.clientType = clientType;
        this.phone = phone;
        this.password = password;
        this.oauthCode = oauthCode;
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

    public String getOauthCode() {
        return oauthCode;
    }

    public void setOauthCode(String oauthCode) {
        this.oauthCode = oauthCode;
    }
}
