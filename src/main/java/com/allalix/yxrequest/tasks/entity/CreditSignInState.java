package com.allalix.yxrequest.tasks.entity;

import java.io.Serializable;
import java.util.List;

public class CreditSignInState implements Serializable {
    private List<String> rewards;
    private String todayHadReceived;

    public List<String> getRewards() {
        return rewards;
    }

    public String getTodayHadReceived() {
        return todayHadReceived;
    }
}
