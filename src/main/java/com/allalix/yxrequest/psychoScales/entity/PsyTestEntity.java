/*
 * Holds, in serializable form, a test's number, status, attendance count, finish time, report
 * lines and a gift flag, through getters and setters.
 */
package com.allalix.yxrequest.psychoScales.entity;

import java.io.Serializable;
import java.util.List;

public class PsyTestEntity implements Serializable {
    private String no;
    private int status;
    private int attendNum;
    private long finishTime;
    private List<String> report;
    private boolean hasReceivedGift;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public int getAttendNum() {
        return attendNum;
    }

    public void setAttendNum(int attendNum) {
        this.attendNum = attendNum;
    }

    public long getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(long finishTime) {
        this.finishTime = finishTime;
    }

    /**
     * The setter takes a long and stores true for any nonzero value, so 1 or -1 give true and 0
     * gives false; the getter returns a boolean, so the two disagree in type.
     */
    public void setHasReceivedGift(long hasReceivedGift) {
        this.hasReceivedGift = hasReceivedGift != 0;
    }

    public boolean getHasReceivedGift() {
        return hasReceivedGift;
    }

    public void setReport(List<String> report) {
        this.report = report;
    }

    public List<String> getReport() {
        return report;
    }
}
