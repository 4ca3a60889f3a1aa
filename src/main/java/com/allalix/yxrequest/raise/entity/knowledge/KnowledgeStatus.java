/*
 * Read-only pair: an unfinished practice id, null when absent, and a member flag read through
 * isMember().
 */
package com.allalix.yxrequest.raise.entity.knowledge;

import java.io.Serializable;

public class KnowledgeStatus implements Serializable {
    private String unfinishedPracticeId;
    private boolean isMember;

    public String getUnfinishedPracticeId() {
        return unfinishedPracticeId;
    }

    public boolean isMember() {
        return isMember;
    }
}
