package com.allalix.yxrequest.feed.req;

import java.io.Serializable;

/**
 * The new state of a like, favourite or subscription (1 on, 2 off).
 */
public class StatusReq implements Serializable {
    private int status;

    public StatusReq() {
    }

    public StatusReq(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
