/*
 * Carries a single int count of unread school messages. Its setter lets code overwrite the count
 * without building a new instance, and the count is 0 until something sets it.
 */
package com.allalix.yxrequest.messages.entity;

import java.io.Serializable;

/**
 * How many school messages are unread.
 */
public class MessageReadCount implements Serializable {
    private int notReadSchoolMsgCount;

    public int getNotReadSchoolMsgCount() {
        return notReadSchoolMsgCount;
    }

    public void setNotReadSchoolMsgCount(int notReadSchoolMsgCount) {
        this.notReadSchoolMsgCount = notReadSchoolMsgCount;
    }
}
