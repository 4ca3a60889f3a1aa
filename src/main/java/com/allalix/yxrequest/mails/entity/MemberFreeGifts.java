package com.allalix.yxrequest.mails.entity;

import java.io.Serializable;

/**
 * A member's free gifts of one kind this week: how many in all and how many are left.
 */
public class MemberFreeGifts implements Serializable {
    private int total;
    private int left;

    public int getTotal() {
        return total;
    }

    public int getLeft() {
        return left;
    }
}
