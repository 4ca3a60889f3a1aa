package com.bokecc.sdk.mobile.live.pojo;

/**
 * Stand-in for the CC live SDK's chat message (live video is not rebuilt): who wrote what.
 */
public class ChatMessage {

    private String userName;
    private String message;

    public String getUserName() {
        return userName;
    }

    public String getMessage() {
        return message;
    }
}
