package com.allalix.bosslog.service.respond;

/**
 * The server's receipt for uploaded actions: the msgId it stored and submitStatus 1 on success.
 */
public class ActionAck {

    private String msgId;
    private int submitStatus;

    public String getMsgId() {
        return msgId;
    }

    public int getSubmitStatus() {
        return submitStatus;
    }
}
