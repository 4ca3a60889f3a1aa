/*
 * A serializable request that holds a password plus an identity type and an identity code, all
 * Strings, set by the three-argument constructor or by the setters.
 */
package com.allalix.yxrequest.users.request;

import java.io.Serializable;

public class BindStudentReq implements Serializable {
    private String password;
    /**
     * This is a String here, while the other identityType fields are ints, so a number must be
     * turned into text before it is set.
     */
    private String identityType;
    private String identityCode;

    public BindStudentReq() {
    }

    public BindStudentReq(String password, String identityType, String identityCode) {
        this.password = password;
        this.identityType = identityType;
        this.identityCode = identityCode;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getIdentityType() {
        return identityType;
    }

    public void setIdentityType(String identityType) {
        this.identityType = identityType;
    }

    public String getIdentityCode() {
        return identityCode;
    }

    public void setIdentityCode(String identityCode) {
        this.identityCode = identityCode;
    }
}
