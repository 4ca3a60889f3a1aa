/*
 * A serializable request that carries a union id and a boolean message flag.
 */
package com.allalix.yxrequest.userRegister.request;

import java.io.Serializable;

public class BindWeChatReq implements Serializable {
    private String unionId;
    /**
     * This is a primitive boolean, so it defaults to false under the no-argument constructor; its
     * getter is isMsgFlag, not getMsgFlag.
     */
    private boolean msgFlag;

    public BindWeChatReq() {
    }

    public BindWeChatReq(String unionId, boolean msgFlag) {
        this.unionId = unionId;
        this.msgFlag = msgFlag;
    }

    public String getUnionId() {
        return unionId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public boolean isMsgFlag() {
        return msgFlag;
    }

    public void setMsgFlag(boolean msgFlag) {
        this.msgFlag = msgFlag;
    }
}
