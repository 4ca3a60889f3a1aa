/*
 * Read-only book context. The field book holds a KnowledgeTree object, while the field named
 * knowledgeTree is a plain String; the two are separate values of different types and are not
 * linked here.
 */
package com.allalix.yxrequest.tikuApi.entity;

import java.io.Serializable;

public class BookKnowledge implements Serializable {
    private String pressVersion;
    private String grade;
    private KnowledgeTree book;
    private String knowledgeTree;

    public String getPressVersion() {
        return pressVersion;
    }

    public String getGrade() {
        return grade;
    }

    public KnowledgeTree getBook() {
        return book;
    }

    public String getKnowledgeTree() {
        return knowledgeTree;
    }
}
