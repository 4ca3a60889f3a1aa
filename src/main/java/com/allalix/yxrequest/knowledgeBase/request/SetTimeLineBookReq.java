/*
 * A request body that pairs a subject code with a book id. The constructor fixes both values, and
 * neither has a setter.
 */
package com.allalix.yxrequest.knowledgeBase.request;

import java.io.Serializable;

public class SetTimeLineBookReq implements Serializable {
    private int subject;
    private long bookId;

    public SetTimeLineBookReq(int subject, long bookId) {
        this.subject = subject;
        this.bookId = bookId;
    }

    public int getSubject() {
        return subject;
    }

    public long getBookId() {
        return bookId;
    }
}
