package com.allalix.yxrequest.users.entity;

import java.io.Serializable;

/**
 * Whether a phone number already has an account, and whether that account is bound to WeChat.
 */
public class MatchUserInfo implements Serializable {
    private boolean occupied;
    private boolean boundWechat;

    public boolean isOccupied() {
        return occupied;
    }

    public void setOccupied(boolean occupied) {
        this.occupied = occupied;
    }

    public boolean isBoundWechat() {
        return boundWechat;
    }

    public void setBoundWechat(boolean boundWechat) {
        this.boundWechat = boundWechat;
    }
}
