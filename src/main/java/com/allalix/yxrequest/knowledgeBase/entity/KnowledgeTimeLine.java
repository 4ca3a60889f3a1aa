package com.allalix.yxrequest.knowledgeBase.entity;

import java.io.Serializable;

public class KnowledgeTimeLine implements Serializable {
    private String bookId;
    private String pressVersionName;
    private String bookName;
    private int flag;

    public KnowledgeTimeLine() {
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getPressVersionName() {
        return pressVersionName;
    }

    public void setPressVersionName(String pressVersionName) {
        this.pressVersionName = pressVersionName;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public int getFlag() {
        return flag;
    }
}
