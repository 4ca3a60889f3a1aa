package com.allalix.yxrequest.lives.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The live sessions of a time span (one day of the timetable).
 */
public class PeriodCoursesDetail implements Serializable {
    private long dateBeginTimestamp;
    private List<SessionsBean> sessions;

    /**
     * The start of the day these sessions fall on.
     */
    public long getDateBeginTimestamp() {
        return dateBeginTimestamp;
    }

    public List<SessionsBean> getSessions() {
        return sessions;
    }

    /**
     * One session: its course, its place in the course (number of total) and its start and end times.
     */
    public static class SessionsBean implements Serializable {
        private String courseId;
        private String courseName;
        private String subject;
        private String mtgKey;
        private int isSignedUp;
        private int currentSessionNo;
        private int totalSessionCount;
        private long currentSessionStartTime;
        private long currentSessionEndTime;

        public String getCourseId() {
            return courseId;
        }

        public String getCourseName() {
            return courseName;
        }

        public String getSubject() {
            return subject;
        }

        public String getMtgKey() {
            return mtgKey;
        }

        public int getIsSignedUp() {
            return isSignedUp;
        }

        public int getCurrentSessionNo() {
            return currentSessionNo;
        }

        public int getTotalSessionCount() {
            return totalSessionCount;
        }

        public long getCurrentSessionStartTime() {
            return currentSessionStartTime;
        }

        public long getCurrentSessionEndTime() {
            return currentSessionEndTime;
        }
    }
}
