package com.allalix.yxrequest.lives.entity;

import java.io.Serializable;

public class MyLiveSubjectInfo implements Serializable {
    private boolean end;
    private String timestamp;

    public boolean isEnd() {
        return end;
    }

    public void setEnd(boolean end) {
        this.end = end;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
