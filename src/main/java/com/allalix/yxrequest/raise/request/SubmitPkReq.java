/*
 * Serializable request that wraps a list of ResponsePk answers in its one field, named submission.
 */
package com.allalix.yxrequest.raise.request;

import com.allalix.yxrequest.raise.entity.pk.ResponsePk;

import java.io.Serializable;
import java.util.List;

public class SubmitPkReq implements Serializable{
    private List<ResponsePk> submission;

    /**
     * The list is held by reference, so later changes the caller makes to it show in this request.
     */
    public SubmitPkReq(List<ResponsePk> submissions) {
        this.submission = submissions;
    }

    public List<ResponsePk> getSubmissions() {
        return submission;
    }

    public void setSubmissions(List<ResponsePk> submissions) {
        this.submission = submissions;
    }
}
