/*
 * Serializable body wrapping a list of question ids; the constructor and the setter store the
 * caller's list itself, not a copy.
 */
package com.allalix.yxrequest.apptools;

import java.io.Serializable;
import java.util.List;

/**
 * Marks questions as exported.
 */
public class ExportTagReq implements Serializable {
    private List<String> qids;

    public ExportTagReq() {
    }

    public ExportTagReq(List<String> qids) {
        this.qids = qids;
    }

    public List<String> getQids() {
        return qids;
    }

    public void setQids(List<String> qids) {
        this.qids = qids;
    }
}
