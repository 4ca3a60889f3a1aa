package com.allalix.hfs.event;

/**
 * Posted on the EventBus when WeChat auth for login returns, carrying the auth code for the quick login.
 */
public class LoginEvent {

    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
