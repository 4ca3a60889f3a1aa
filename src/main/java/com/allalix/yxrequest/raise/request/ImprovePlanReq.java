/*
 * Request body pairing an int subject with a title string, both set once by its constructor.
 */
package com.allalix.yxrequest.raise.request;

import java.io.Serializable;

public class ImprovePlanReq implements Serializable {
    private int subject;
    private String title;

    public ImprovePlanReq(int subject, String title) {
        this.subject = subject;
        this.title = title;
    }
}
