/*
 * Request body holding a single int subject, fixed at construction.
 */
package com.allalix.yxrequest.raise.request;

import java.io.Serializable;

public class SubjectReq implements Serializable {
    private int subject;

    public SubjectReq(int subject) {
        this.subject = subject;
    }
}
