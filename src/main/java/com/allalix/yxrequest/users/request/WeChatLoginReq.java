/*
 * Carries an openId and a client type for a login request. Its constructor takes openId first,
 * while ResetPwdReq and CheckPwdMsgReq take clientType first, so argument order differs between
 * them.
 */
package com.allalix.yxrequest.users.request;

import java.io.Serializable;

public class WeChatLoginReq implements Serializable {
    private String openId;
    private int clientType;

    public WeChatLoginReq() {
    }

    public WeChatLoginReq(String openId, int clientType) {
        this.openId = openId;
        this.clientType = clientType;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public int getClientType() {
        return clientType;
    }

    public void setClientType(int clientType) {
        this.clientType = clientType;
    }
}
