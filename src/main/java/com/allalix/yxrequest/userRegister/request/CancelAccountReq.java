package com.allalix.yxrequest.userRegister.request;

import java.io.Serializable;

/**
 * Why the account is closed: a reason code and the user's words.
 */
public class CancelAccountReq implements Serializable {
    private int writenOffReason;
    private String suggestion;

    public int getWritenOffReason() {
        return writenOffReason;
    }

    public void setWritenOffReason(int writenOffReason) {
        this.writenOffReason = writenOffReason;
    }

    public String getSuggestion() {
        return suggestion;
    }

    public void setSuggestion(String suggestion) {
        this.suggestion = suggestion;
    }
}
