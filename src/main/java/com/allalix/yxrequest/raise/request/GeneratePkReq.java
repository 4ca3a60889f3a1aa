/*
 * Request body pairing an int subject with a long knowledgeId, both fixed at construction and
 * exposed by getters.
 */
package com.allalix.yxrequest.raise.request;

import java.io.Serializable;

public class GeneratePkReq implements Serializable {
    private int subject;
    private long knowledgeId;

    public GeneratePkReq(int subject, long knowledgeId) {
        this.subject = subject;
        this.knowledgeId = knowledgeId;
    }

    public int getSubject() {
        return subject;
    }

    public long getKnowledgeId() {
        return knowledgeId;
    }
}
