package com.allalix.hfs.noticeCenter;

/**
 * Actions of the local broadcasts about messages.
 */
public final class ReceiverAction {
    /** A push message arrived. */
    public static final String PUSH_MESSAGE = "com.allalix.hfs.action.PUSH_MESSAGE";

    private ReceiverAction() {
    }
}
