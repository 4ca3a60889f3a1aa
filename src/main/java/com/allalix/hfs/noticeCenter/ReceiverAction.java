package com.allalix.hfs.noticeCenter;

/**
 * Actions of the local broadcasts about messages.
 */
public final class ReceiverAction {
    /** A push message arrived. */
    public static final String PUSH_MESSAGE = "com.allalix.hfs.action.PUSH_MESSAGE";
    /** A school notice was read. */
    public static final String MESSAGE_READ_ACTION = "com.allalix.hfs.action.MESSAGE_READ";
    /** A school notice changed (a score evaluation was confirmed). */
    public static final String MESSAGE_CHANGED = "com.allalix.hfs.action.MESSAGE_CHANGED";

    private ReceiverAction() {
    }
}
