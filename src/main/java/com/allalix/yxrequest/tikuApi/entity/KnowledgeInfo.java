package com.allalix.yxrequest.tikuApi.entity;

import java.io.Serializable;

public class KnowledgeInfo implements Serializable {
    private int level;

    public int getLevel() {
        return level;
    }
}
