/*
 * Read-only sign-in state: the day rewards and whether today's was received. rewards is null, not
 * empty, when absent.
 */
package com.allalix.yxrequest.tasks.entity;

import java.io.Serializable;
import java.util.List;

public class CreditSignInState implements Serializable {
    private List<CreditSignInDayReward> rewards;
    private boolean todayHadReceived;

    public List<CreditSignInDayReward> getRewards() {
        return rewards;
    }

    public boolean isTodayHadReceived() {
        return todayHadReceived;
    }
}
