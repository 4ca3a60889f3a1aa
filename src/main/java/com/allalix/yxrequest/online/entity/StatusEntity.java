/*
 * Carries a single paperid. The no-argument constructor and the setter let code build one and fill
 * it.
 */
package com.allalix.yxrequest.online.entity;

import java.io.Serializable;

public class StatusEntity implements Serializable {
    private String paperid;

    public StatusEntity() {
    }

    public String getPaperid() {
        return paperid;
    }

    public void setPaperid(String paperid) {
        this.paperid = paperid;
    }
}
