/*
 * Carries one read-only value, dataUrl, which is the address given for a knowledge-point video.
 */
package com.allalix.yxrequest.knowledgeBase.entity;

import java.io.Serializable;

public class KnowledgePointVideoInfo implements Serializable {
    private String dataUrl;

    public String getDataUrl() {
        return dataUrl;
    }
}
