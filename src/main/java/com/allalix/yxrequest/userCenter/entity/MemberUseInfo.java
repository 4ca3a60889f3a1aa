/*
 * Two counters with setters, one for papers attended and one for weak knowledge points. Both are
 * ints that start at 0, and the setters store any value, including negatives.
 */
package com.allalix.yxrequest.userCenter.entity;

import java.io.Serializable;

/**
 * What a member has used: exams attended and weak knowledge points found.
 */
public class MemberUseInfo implements Serializable {
    private int attendPaperCount;
    private int weakKnowledgeCount;

    public int getAttendPaperCount() {
        return attendPaperCount;
    }

    public void setAttendPaperCount(int attendPaperCount) {
        this.attendPaperCount = attendPaperCount;
    }

    public int getWeakKnowledgeCount() {
        return weakKnowledgeCount;
    }

    public void setWeakKnowledgeCount(int weakKnowledgeCount) {
        this.weakKnowledgeCount = weakKnowledgeCount;
    }
}
