package com.allalix.yxrequest.creditmall.entity;

import java.io.Serializable;

public class LuckyDraw implements Serializable {
    private String luckyDraw;

    public String getLuckyDraw() {
        return luckyDraw;
    }
}
