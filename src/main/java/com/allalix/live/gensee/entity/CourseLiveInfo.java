package com.allalix.live.gensee.entity;

import java.io.Serializable;

/**
 * A course as a home page's live row hands it to the course introduction: its trial video or live
 * session, whether the user has signed up, and whether the page is to sign up at once.
 */
public class CourseLiveInfo implements Serializable {
    private String courseId;
    private boolean signedUp;
    private String coverUrl;
    private String url;
    private int sessionStatus;
    private String mtgKey;
    private boolean toSign;

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public boolean isSignedUp() {
        return signedUp;
    }

    public void setSignedUp(boolean signedUp) {
        this.signedUp = signedUp;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * The current session's state: 2 live now, 4 its replay is ready.
     */
    public int getSessionStatus() {
        return sessionStatus;
    }

    public void setSessionStatus(int sessionStatus) {
        this.sessionStatus = sessionStatus;
    }

    public String getMtgKey() {
        return mtgKey;
    }

    public void setMtgKey(String mtgKey) {
        this.mtgKey = mtgKey;
    }

    public boolean isToSign() {
        return toSign;
    }

    public void setToSign(boolean toSign) {
        this.toSign = toSign;
    }
}
