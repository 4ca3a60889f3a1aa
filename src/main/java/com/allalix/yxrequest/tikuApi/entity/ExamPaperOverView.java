/*
 * Read-only summary of one paper. fromYear is a String and id is a long, so keep id as a long when
 * passing it on.
 */
package com.allalix.yxrequest.tikuApi.entity;

import java.io.Serializable;

public class ExamPaperOverView implements Serializable {
    private String fromYear;
    private String name;
    private String subject;
    private long id;

    public String getFromYear() {
        return fromYear;
    }

    public String getName() {
        return name;
    }

    public String getSubject() {
        return subject;
    }

    public long getId() {
        return id;
    }
}
