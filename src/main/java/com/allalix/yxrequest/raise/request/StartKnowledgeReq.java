/*
 * Request body of an int subjectId and a string knowledgeId, unlike GeneratePkReq, which holds
 * knowledgeId as a long.
 */
package com.allalix.yxrequest.raise.request;

import java.io.Serializable;

public class StartKnowledgeReq implements Serializable {
    private int subjectId;
    private String knowledgeId;

    public StartKnowledgeReq(int subjectId, String knowledgeId) {
        this.subjectId = subjectId;
        this.knowledgeId = knowledgeId;
    }
}
