package com.allalix.yxrequest.tikuApi.entity;

import java.io.Serializable;

public class KnowledgeTree implements Serializable {
    private String children;

    public String getChildren() {
        return children;
    }
}
