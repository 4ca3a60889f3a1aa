/*
 * Describes a public course with its teacher, price, session, sign-up flag and cover, all of them
 * read-only. Price and session are stored as strings, so no number parsing happens in this class.
 */
package com.allalix.yxrequest.lives.entity;

import java.io.Serializable;

public class LivesPublicCourse implements Serializable {
    private String teacher;
    private String price;
    private String session;
    private boolean isSignedUp;
    private String cover;

    public LivesPublicCourse() {
    }

    public String getTeacher() {
        return teacher;
    }

    public String getPrice() {
        return price;
    }

    public String getSession() {
        return session;
    }

    public boolean isSignedUp() {
        return isSignedUp;
    }

    public String getCover() {
        return cover;
    }
}
