package com.allalix.yxrequest.ylt.entity;

import java.io.Serializable;

public class YltPhoneStatus implements Serializable {
    private int userType;
    private int verifyStatus;

    public int getUserType() {
        return userType;
    }

    public int getVerifyStatus() {
        return verifyStatus;
    }
}
