/*
 * Serializable body that only carries data: the constructor stores a function code, a paper id and
 * a list, and nothing in this class reads them back.
 */
package com.allalix.yxrequest.creditmall.request;

import java.io.Serializable;
import java.util.List;

public class GrowTicketReq implements Serializable {
    private String functionCode;
    private String paperId;
    private List<String> emptyList;

    public GrowTicketReq(String functionCode, String paperId, List<String> emptyList) {
        this.functionCode = functionCode;
        this.paperId = paperId;
        this.emptyList = emptyList;
    }
}
