package com.allalix.yxrequest.creditmall.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ExchangedEntity implements Serializable {
    private int count;

    public int getCount() {
        return count;
    }

    /**
     * What the tickets have already been exchanged for, e.g. the lecture sections a ticket unlocked.
     */
    private List<Exchanged> exchanged = new ArrayList<>();

    public List<Exchanged> getExchanged() {
        return exchanged;
    }

    public static class Exchanged implements Serializable {
        private String targetId;

        public String getTargetId() {
            return targetId;
        }
    }
}
