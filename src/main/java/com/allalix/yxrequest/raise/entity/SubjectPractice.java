/*
 * Summarises one subject's practice plan: counts of planned, finished and unfinished practices,
 * membership and remaining tries, plus the list of PractiseRecord entries. It only stores values,
 * and no method derives one count from another.
 */
package com.allalix.yxrequest.raise.entity;

import java.io.Serializable;
import java.util.List;

public class SubjectPractice implements Serializable{
    private int finishedNum;

    private boolean isJoined;

    private List<PractiseRecord> practices;

    private int planMemberNum;

    private int planedPracticeNum;

    private int subject;

    private int tryLeft;

    private int unfinishedNum;

    public int getFinishedNum() {
        return finishedNum;
    }

    /**
     * Named getList, it returns the practices field: the same reference passed to setList, or null
     * if none was set.
     */
    public List<PractiseRecord> getList() {
        return practices;
    }

    public int getPlanMemberNum() {
        return planMemberNum;
    }

    /**
     * getPlanedNum and setPlanedNum read and write the planedPracticeNum field.
     */
    public int getPlanedNum() {
        return planedPracticeNum;
    }

    public int getSubject() {
        return subject;
    }

    public int getTryLeft() {
        return tryLeft;
    }

    /**
     * finishedNum and unfinishedNum are set separately, so their sum need not equal
     * planedPracticeNum or the size of the practices list.
     */
    public int getUnfinishedNum() {
        return unfinishedNum;
    }

    public boolean isJoined() {
        return isJoined;
    }

    public void setFinishedNum(int finishedNum) {
        this.finishedNum = finishedNum;
    }

    public void setJoined(boolean joined) {
        isJoined = joined;
    }

    public void setList(List<PractiseRecord> practices) {
        this.practices = practices;
    }

    public void setPlanMemberNum(int planMemberNum) {
        this.planMemberNum = planMemberNum;
    }

    public void setPlanedNum(int planedPracticeNum) {
        this.planedPracticeNum = planedPracticeNum;
    }

    public void setSubject(int subject) {
        this.subject = subject;
    }

    public void setTryLeft(int tryLeft) {
        this.tryLeft = tryLeft;
    }

    public void setUnfinishedNum(int unfinishedNum) {
        this.unfinishedNum = unfinishedNum;
    }
}
