/*
 * Holds a page of school messages as a list of MsgListBean entries. Each entry has an id, an int
 * type, a time, the sender's name and avatar, attachment and check flags, and a nested MsgData.
 * MsgData carries the text plus exam id, ExamType and exam time fields. Every level has a
 * no-argument constructor and setters, so instances can be built or changed in code as well as
 * filled from a response.
 */
package com.allalix.yxrequest.messages.entity;

import com.allalix.yxrequest.enums.ExamType;

import java.io.Serializable;
import java.util.List;

/**
 * A page of the school's messages to the family.
 */
public class SchoolMessage implements Serializable {
    private List<MsgListBean> msgList;

    public List<MsgListBean> getMsgList() {
        return msgList;
    }

    public void setMsgList(List<MsgListBean> msgList) {
        this.msgList = msgList;
    }

    public static class MsgListBean implements Serializable {
        private String msgId;
        /**
         * type is a bare int, and no constant in this file says which value means which kind of
         * message.
         */
        private int type;
        private long time;
        private String senderName;
        private String senderAvatar;
        /**
         * This only flags that attachments exist; the attachment list itself appears in
         * SchoolMessageDetail.
         */
        private boolean hasAttachment;
        /**
         * SchoolMessageDetail has the same hasCheck flag, so both the list entry and the detail
         * view carry it.
         */
        private boolean hasCheck;
        /**
         * Null until set, so code must check it before reading content or the exam fields.
         */
        private MsgData msgData;

        public String getMsgId() {
            return msgId;
        }

        public void setMsgId(String msgId) {
            this.msgId = msgId;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public String getSenderName() {
            return senderName;
        }

        public void setSenderName(String senderName) {
            this.senderName = senderName;
        }

        public String getSenderAvatar() {
            return senderAvatar;
        }

        public void setSenderAvatar(String senderAvatar) {
            this.senderAvatar = senderAvatar;
        }

        public boolean isHasAttachment() {
            return hasAttachment;
        }

        public void setHasAttachment(boolean hasAttachment) {
            this.hasAttachment = hasAttachment;
        }

        public boolean isHasCheck() {
            return hasCheck;
        }

        public void setHasCheck(boolean hasCheck) {
            this.hasCheck = hasCheck;
        }

        public MsgData getMsgData() {
            return msgData;
        }

        public void setMsgData(MsgData msgData) {
            this.msgData = msgData;
        }

        /**
         * Holds the body of one message. examId and examType stay null and examTime stays 0 until
         * set, so a message with text only can leave them empty.
         */
        public static class MsgData implements Serializable {
            private String content;
            private String examId;
            private ExamType examType;
            private long examTime;

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getExamId() {
                return examId;
            }

            public void setExamId(String examId) {
                this.examId = examId;
            }

            public ExamType getExamType() {
                return examType;
            }

            public void setExamType(ExamType examType) {
                this.examType = examType;
            }

            public long getExamTime() {
                return examTime;
            }

            public void setExamTime(long examTime) {
                this.examTime = examTime;
            }
        }
    }
}
