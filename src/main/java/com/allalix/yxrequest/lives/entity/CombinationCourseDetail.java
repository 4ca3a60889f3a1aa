/*
 * Holds what a course bundle shows and sells: name, goods number, cover, intro video, instruction
 * lines, student and session counts, start and end times, group target and path, and two flags.
 * The price fields come from CoursePrice. The sign-up flag is the only value that can be changed
 * after the object is built.
 */
package com.allalix.yxrequest.lives.entity;

import java.util.List;

/**
 * A course bundle; its price part is the same as a single course's.
 */
public class CombinationCourseDetail extends CoursePrice {
    private String name;
    private String goodNo;
    private String cover;
    private String videoUrl;
    private List<String> instructions;
    private int studentNumber;
    private int sessionCount;
    private long startTime;
    private long endTime;
    /**
     * A long kept separate from endTime. This class does no arithmetic on either value, so any
     * countdown is worked out outside it.
     */
    private long offShelfCountDown;
    private int receiveCourseProcess;
    private String groupTarget;
    private String groupPath;
    private boolean isSignedUp;
    /**
     * Read-only. Like isSignedUp, it has two getters that both return this same field.
     */
    private boolean isLiveCourseDebitCardAvailable;

    public String getName() {
        return name;
    }

    public String getGoodNo() {
        return goodNo;
    }

    public String getCover() {
        return cover;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public List<String> getInstructions() {
        return instructions;
    }

    public int getStudentNumber() {
        return studentNumber;
    }

    public int getSessionCount() {
        return sessionCount;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getOffShelfCountDown() {
        return offShelfCountDown;
    }

    public int getReceiveCourseProcess() {
        return receiveCourseProcess;
    }

    public String getGroupTarget() {
        return groupTarget;
    }

    public String getGroupPath() {
        return groupPath;
    }

    /**
     * isIsSignedUp and isSignedUp read the same field, so a caller gets the same value whichever
     * one it uses.
     */
    public boolean isIsSignedUp() {
        return isSignedUp;
    }

    public boolean isSignedUp() {
        return isSignedUp;
    }

    /**
     * setIsSignedUp and setSignedUp both write isSignedUp, so a change made through either one is
     * seen by both getters.
     */
    public void setIsSignedUp(boolean isSignedUp) {
        this.isSignedUp = isSignedUp;
    }

    public void setSignedUp(boolean signedUp) {
        this.isSignedUp = signedUp;
    }

    public boolean isIsLiveCourseDebitCardAvailable() {
        return isLiveCourseDebitCardAvailable;
    }

    public boolean isLiveCourseDebitCardAvailable() {
        return isLiveCourseDebitCardAvailable;
    }
}
