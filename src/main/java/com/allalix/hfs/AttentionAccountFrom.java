package com.allalix.hfs;

/**
 * Where the user was asked to follow the official account; sent along as "from" with the account page.
 */
public enum AttentionAccountFrom {
    OTHER(0),
    MINE(1);

    private final int from;

    AttentionAccountFrom(int from) {
        this.from = from;
    }

    public int getFrom() {
        return from;
    }
}
