package com.allalix.hfs.noticeCenter;

/**
 * Posted on the EventBus when the mail box changed; type 1 asks the notice screens to recount unread mail.
 */
public class MailNoticeEvent {
    private final int type;

    public MailNoticeEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
