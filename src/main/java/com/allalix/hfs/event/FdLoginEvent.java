package com.allalix.hfs.event;

/**
 * Posted on the EventBus when WeChat auth for signing in another app (the tutoring client) returns, carrying the
 * auth code for that login.
 */
public class FdLoginEvent {

    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
