package com.allalix.yxrequest.tikuApi.entity;

import java.io.Serializable;

/**
 * The score of one follow-read recording: the item read, its score and the share of readers it beats (0..1).
 */
public class EnglishFollowReadAudioResult implements Serializable {
    private long itemId;
    private int score;
    private float winRate;

    public long getItemId() {
        return itemId;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    public int getScore() {
        return score;
    }

    public float getWinRate() {
        return winRate;
    }
}
