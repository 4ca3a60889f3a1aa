package com.allalix.yxrequest.lives.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The replays of one live session. status: 0 not made yet (message says why), 1 ready, 2 not to be watched (the
 * course is off the shelves). type: 1 the replays of the live room, 2 recorded videos. One param plays at once,
 * several are listed first.
 */
public class ReplayParam implements Serializable {
    private int status;
    private String message;
    private int type;
    private List<Param> params;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public int getType() {
        return type;
    }

    public List<Param> getParams() {
        return params;
    }

    /**
     * One replay: its name, when it was recorded and the address that plays it.
     */
    public static class Param implements Serializable {
        private String name;
        private long startTime;
        private String url;

        public String getName() {
            return name;
        }

        public long getStartTime() {
            return startTime;
        }

        public String getUrl() {
            return url;
        }
    }
}
