/*
 * Pairs a book name with that book's knowledge tree; both are read-only and null when absent.
 */
package com.allalix.yxrequest.tikuApi.entity;

import java.io.Serializable;

public class Knowledge implements Serializable {
    private String book;
    private KnowledgeTree knowledgeTree;

    public String getBook() {
        return book;
    }

    public KnowledgeTree getKnowledgeTree() {
        return knowledgeTree;
    }
}
