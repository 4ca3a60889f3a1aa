package com.allalix.yxrequest.tikuApi.entity;

import java.io.Serializable;

public class Knowledge implements Serializable {
    private String book;
    private String knowledgeTree;

    public String getBook() {
        return book;
    }

    public String getKnowledgeTree() {
        return knowledgeTree;
    }
}
