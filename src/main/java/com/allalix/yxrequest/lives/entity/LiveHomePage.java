package com.allalix.yxrequest.lives.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A course's home page: its sessions and, for the page after sign-up, which home the course opens (form 1: live
 * course home, 2: video course home) and its QQ group.
 */
public class LiveHomePage implements Serializable {
    private List<Session> sessions;
    private String name;
    private int form;
    private int groupChatStatus;
    private String qQ;
    private QQJoinKey qQJoinKey;
    private LiveTeacher teacher;

    public List<Session> getSessions() {
        return sessions;
    }

    public String getName() {
        return name;
    }

    public int getForm() {
        return form;
    }

    public int getGroupChatStatus() {
        return groupChatStatus;
    }

    public String getQQ() {
        return qQ;
    }

    public QQJoinKey getQQJoinKey() {
        return qQJoinKey;
    }

    /**
     * The teacher who gives the course's sessions.
     */
    public LiveTeacher getTeacher() {
        return teacher;
    }

    /**
     * The key that joins the QQ group, one a platform.
     */
    public static class QQJoinKey implements Serializable {
        private String android;

        public String getAndroid() {
            return android;
        }
    }

    /**
     * One session (lesson) of the course: its outline (name, times, meeting key) and its id.
     */
    public static class Session extends CourseOutline {
        private String id;

        public String getId() {
            return id;
        }
    }
}
