/*
 * The outline of a session: its name, a meeting key, and start and end times held as longs.
 * LiveHomePage.Session extends this class and adds an id.
 */
package com.allalix.yxrequest.lives.entity;

import java.io.Serializable;

public class CourseOutline implements Serializable {
    private long endTime;
    private String mtgKey;
    private String name;
    private long startTime;

    public long getEndTime() {
        return endTime;
    }

    public String getMtgKey() {
        return mtgKey;
    }

    public String getName() {
        return name;
    }

    public long getStartTime() {
        return startTime;
    }
}
