/*
 * Serializable holder for one subject's practice state: finished, unfinished and planned counts,
 * tries left, plan member count, a joined flag and a list of PractiseRecord entries. Each value is
 * stored and returned unchanged.
 */
package com.allalix.hfs4p.raise.entity;

import com.allalix.hfs4p.mine.entity.PractiseRecord;

import java.io.Serializable;
import java.util.List;

/**
 * 学科练习
 */
public class SubjectPractice implements Serializable {
    
    private int subject;
    private int finishedNum;//完成练习数
    private int unfinishedNum;//未完成练习数
    /**
     * Reached through setPlanedNum and getPlanedNum, so the accessor names do not match the field
     * name.
     */
    private int planedPracticeNum;
    private int tryLeft;
    private int planMemberNum;
    /**
     * Accessed through setJoined and isJoined, so the field carries the same name as its getter.
     */
    private boolean isJoined;
    /**
     * Read and written through getList and setList; the list reference is kept as passed and reads
     * null until set.
     */
    private List<PractiseRecord> practices;

    public void setSubject(int subject) {
        this.subject = subject;
    }

    public void setFinishedNum(int finishedNum) {
        this.finishedNum = finishedNum;
    }

    public void setUnfinishedNum(int unfinishedNum) {
        this.unfinishedNum = unfinishedNum;
    }

    public void setPlanedNum(int planedPracticeNum) {
        this.planedPracticeNum = planedPracticeNum;
    }

    public void setTryLeft(int tryLeft) {
        this.tryLeft = tryLeft;
    }

    public void setPlanMemberNum(int planMemberNum) {
        this.planMemberNum = planMemberNum;
    }

    public void setJoined(boolean joined) {
        isJoined = joined;
    }

    public void setList(List<PractiseRecord> practices) {
        this.practices = practices;
    }

    public int getSubject() {
        return subject;
    }

    public int getFinishedNum() {
        return finishedNum;
    }

    public int getUnfinishedNum() {
        return unfinishedNum;
    }

    public int getPlanedNum() {
        return planedPracticeNum;
    }

    public int getTryLeft() {
        return tryLeft;
    }

    public int getPlanMemberNum() {
        return planMemberNum;
    }

    public boolean isJoined() {
        return isJoined;
    }

    public List<PractiseRecord> getList() {
        return practices;
    }
}
