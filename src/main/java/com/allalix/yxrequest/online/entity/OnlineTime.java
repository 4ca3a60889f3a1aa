/*
 * Holds one long timestamp, readable only through its getter.
 */
package com.allalix.yxrequest.online.entity;

import java.io.Serializable;

public class OnlineTime implements Serializable {
    private long timestamp;

    public long getTimestamp() {
        return timestamp;
    }
}
