package com.allalix.yxrequest.apptools;

import java.io.Serializable;

/**
 * Marks one wrong question with a status.
 */
public class QuesMarkReq implements Serializable {
    private String id;
    private int status;

    public QuesMarkReq(String id, int status) {
        this.id = id;
        this.status = status;
    }

    public String getId() {
        return id;
    }
}
