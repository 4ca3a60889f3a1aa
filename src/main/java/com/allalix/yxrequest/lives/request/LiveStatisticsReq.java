package com.allalix.yxrequest.lives.request;

import java.io.Serializable;

/**
 * What the user did in a live session (hands raised, chat messages, times called to speak), sent when leaving the room.
 */
public class LiveStatisticsReq implements Serializable {

    private int raiseHandCount;
    private int postCount;
    private int calledCount;

    public LiveStatisticsReq() {
    }

    public void addRaiseHandCount() {
        raiseHandCount++;
    }

    public void addPostCount() {
        postCount++;
    }

    public void addCalledCount() {
        calledCount++;
    }
}
