package com.allalix.hfs.event;

/**
 * Posted on the EventBus when WeChat auth for binding the account returns, carrying the auth code to bind with.
 */
public class BindEvent {

    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
