/*
 * A serializable request that carries a phone, its code, a client type, a password and an
 * invitation code that only its setter fills.
 */
package com.allalix.yxrequest.userRegister.request;

import java.io.Serializable;

/**
 * Registers (or logs in) a phone with its SMS code and a password.
 */
public class OneClickReq implements Serializable {
    private String phone;
    private String code;
    /**
     * This is a primitive int, so it reads 0 when left unset.
     */
    private int clientType;
    private String password;
    /**
     * The four-argument constructor does not take this field, so it stays null unless
     * setInvitationCode is called afterwards.
     */
    private String invitationCode;

    public OneClickReq() {
    }

    /**
     * The order is phone, code, clientType, password; code and password are both Strings, so
     * mixing them up still compiles.
     */
    public OneClickReq(String phone, String code, int clientType, String password) {
        this.phone = phone;
        this.code = code;
        this.clientType = clientType;
        this.password = password;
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

    public int getClientType() {
        return clientType;
    }

    public void setClientType(int clientType) {
        this.clientType = clientType;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getInvitationCode() {
        return invitationCode;
    }

    public void setInvitationCode(String invitationCode) {
        this.invitationCode = invitationCode;
    }
}
