/*
 * Sets paper id, name and type once in the constructor. With no getters or setters, only
 * reflection or serialization reads them.
 */
package com.allalix.yxrequest.v3.exam.req;

import java.io.Serializable;

public class JoinCityExamReq implements Serializable {
    private String paperId;
    private String name;
    private int type;

    public JoinCityExamReq(String paperId, String name, int type) {
        this.paperId = paperId;
        this.name = name;
        this.type = type;
    }
}
