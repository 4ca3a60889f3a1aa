package com.allalix.live.gensee.entity;

import java.io.Serializable;

/**
 * The course a live room or its replays are opened for: its id, its meeting key and its name. The live room and
 * the replay list read it as JSON from their "course_info" extra.
 */
public class CourseInfo implements Serializable {
    private String courseId;
    private String mtgKey;
    private String name;

    /**
     * For a course page's header player: whether the user has signed up, the cover, the trial video.
     */
    private boolean sign;
    private String coverUrl;
    private String url;

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getMtgKey() {
        return mtgKey;
    }

    public void setMtgKey(String mtgKey) {
        this.mtgKey = mtgKey;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSign() {
        return sign;
    }

    public void setSign(boolean sign) {
        this.sign = sign;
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
}
