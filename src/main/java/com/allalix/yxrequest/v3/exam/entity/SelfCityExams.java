/*
 * Keeps paperId as a long while JoinCityExamReq takes a String, so passing it there needs a
 * conversion such as String.valueOf. All four time fields stay raw strings, and nothing here
 * parses them.
 */
package com.allalix.yxrequest.v3.exam.entity;

import java.io.Serializable;

/** A city-wide evaluation this student joined; submitTime is empty until the answers are handed in. */
public class SelfCityExams implements Serializable {
    private long paperId;
    private String name;
    private String claimTime;
    private String startTime;
    private String endTime;
    private String submitTime;
    /**
     * Kept as an int rather than a boolean, so values other than 0 and 1 can be stored here.
     */
    private int can;

    public long getPaperId() {
        return paperId;
    }

    public String getName() {
        return name;
    }

    public String getClaimTime() {
        return claimTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getSubmitTime() {
        return submitTime;
    }

    public int getCan() {
        return can;
    }
}
