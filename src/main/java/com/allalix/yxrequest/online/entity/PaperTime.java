package com.allalix.yxrequest.online.entity;

import java.io.Serializable;

public class PaperTime implements Serializable {
    private String onlineInfo;
    private long originPaperUpdateTime;

    public String getOnlineInfo() {
        return onlineInfo;
    }

    public long getOriginPaperUpdateTime() {
        return originPaperUpdateTime;
    }
}
