package com.allalix.yxrequest.users.entity;

import java.io.Serializable;

/**
 * The token a checked SMS code gives for resetting the password.
 */
public class MsgToken implements Serializable {
    private String retrievingMsgToken;

    public String getRetrievingMsgToken() {
        return retrievingMsgToken;
    }

    public void setRetrievingMsgToken(String retrievingMsgToken) {
        this.retrievingMsgToken = retrievingMsgToken;
    }
}
