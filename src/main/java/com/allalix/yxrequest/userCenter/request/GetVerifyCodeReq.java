/*
 * A serializable request for a verify code that pairs two int codes with the telephone they apply
 * to; the three-argument constructor can set all three at once.
 */
package com.allalix.yxrequest.userCenter.request;

import java.io.Serializable;

public class GetVerifyCodeReq implements Serializable {
    /**
     * type and verifyCodeType are separate int codes; the constructor takes them in that order, so
     * swapping the two arguments compiles but mixes them up.
     */
    private int type;
    private int verifyCodeType;
    private String telephone;

    public GetVerifyCodeReq() {
    }

    public GetVerifyCodeReq(int type, int verifyCodeType, String telephone) {
        this.type = type;
        this.verifyCodeType = verifyCodeType;
        this.telephone = telephone;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getVerifyCodeType() {
        return verifyCodeType;
    }

    public void setVerifyCodeType(int verifyCodeType) {
        this.verifyCodeType = verifyCodeType;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }
}
