/*
 * Reports the user's record in a live session: attendance time, questions given and finished,
 * hands raised, times called and posts. The last three match the counters that LiveStatisticsReq
 * collects. All the values are read-only ints.
 */
package com.allalix.yxrequest.lives.entity;

import java.io.Serializable;

public class StatInfo implements Serializable {
    private int attendanceTime;
    private int totalQuestionsCount;
    private int finishQuestionsCount;
    private int raiseHandCount;
    private int calledCount;
    private int postCount;

    public int getAttendanceTime() {
        return attendanceTime;
    }

    public int getTotalQuestionsCount() {
        return totalQuestionsCount;
    }

    public int getFinishQuestionsCount() {
        return finishQuestionsCount;
    }

    public int getRaiseHandCount() {
        return raiseHandCount;
    }

    public int getCalledCount() {
        return calledCount;
    }

    public int getPostCount() {
        return postCount;
    }
}
