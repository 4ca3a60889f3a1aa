/*
 * Request body of two int codes, practiceType and albumType, set only through its constructor.
 */
package com.allalix.yxrequest.raise.request;

import java.io.Serializable;

public class StartSpecificsReq implements Serializable {
    private int practiceType;
    private int albumType;

    public StartSpecificsReq(int practiceType, int albumType) {
        this.practiceType = practiceType;
        this.albumType = albumType;
    }
}
