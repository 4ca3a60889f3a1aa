/*
 * A serializable request that holds one related student id string, stored exactly as given with no
 * check.
 */
package com.allalix.yxrequest.userCenter.request;

import java.io.Serializable;

public class ChangStudentReq implements Serializable {
    private String relatedStudentId;

    /**
     * Leaves relatedStudentId null until it is set.
     */
    public ChangStudentReq() {
    }

    public ChangStudentReq(String relatedStudentId) {
        this.relatedStudentId = relatedStudentId;
    }

    public String getRelatedStudentId() {
        return relatedStudentId;
    }

    public void setRelatedStudentId(String relatedStudentId) {
        this.relatedStudentId = relatedStudentId;
    }
}
