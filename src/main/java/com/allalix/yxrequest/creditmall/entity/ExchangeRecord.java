package com.allalix.yxrequest.creditmall.entity;

import java.io.Serializable;
import java.util.List;

public class ExchangeRecord implements Serializable {
    private int type;
    private String soldGood;
    private List<String> bonusBox;
    private long time;

    public int getType() {
        return type;
    }

    public String getSoldGood() {
        return soldGood;
    }

    public List<String> getBonusBox() {
        return bonusBox;
    }

    public long getTime() {
        return time;
    }
}
