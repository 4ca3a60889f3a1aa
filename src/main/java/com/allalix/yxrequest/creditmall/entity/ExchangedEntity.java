package com.allalix.yxrequest.creditmall.entity;

import java.io.Serializable;

public class ExchangedEntity implements Serializable {
    private int count;

    public int getCount() {
        return count;
    }
}
