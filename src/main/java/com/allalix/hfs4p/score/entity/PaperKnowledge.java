/*
 * Adds an int kid to WeakKnowledgePointInfo.KnowledgePoint and marks the subclass Serializable;
 * setKid returns this for chaining.
 */
package com.allalix.hfs4p.score.entity;

import com.allalix.yxrequest.raise.entity.WeakKnowledgePointInfo;

import java.io.Serializable;

/**
 * 试卷知识点
 */
public class PaperKnowledge extends WeakKnowledgePointInfo.KnowledgePoint implements Serializable {
    private int kid;

    public int getKid() {
        return kid;
    }

    public PaperKnowledge setKid(int kid) {
        this.kid = kid;
        return this;
    }
}
