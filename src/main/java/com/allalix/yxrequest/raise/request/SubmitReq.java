/*
 * Request body carrying all responses as one string, not as a list.
 */
package com.allalix.yxrequest.raise.request;

import java.io.Serializable;

public class SubmitReq implements Serializable {
    private String responses;

    public SubmitReq(String responses) {
        this.responses = responses;
    }
}
