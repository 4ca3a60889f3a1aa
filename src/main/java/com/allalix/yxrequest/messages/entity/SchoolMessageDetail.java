/*
 * Stores one school message in detail as a mutable bean. Every field here and in the nested
 * AttachmentsBean has a getter and a setter, so code can read a loaded message and also change it,
 * for example by setting hasReceipt. Lists are null until set and the int and long fields are 0. A
 * message with no scores can therefore leave grade and levelNum null and myGrade and myLevel at 0.
 */
package com.allalix.yxrequest.messages.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One school message: sender, text, pictures and attachments, whether a receipt was given, and for
 * score messages the grade and level distributions with the student's place in them.
 */
public class SchoolMessageDetail implements Serializable {
    private String messageId;
    private String senderName;
    private String senderAvatar;
    /**
     * messageId and time match the kinds of values that SchoolMessage.MsgListBean holds in msgId
     * and time.
     */
    private long time;
    private String content;
    /**
     * hasReceipt and hasCheck are separate flags, and their setters change them independently.
     */
    private boolean hasReceipt;
    private boolean hasCheck;
    /**
     * Pictures are plain Strings kept apart from attachments, which each carry a name, a url and a
     * size.
     */
    private List<String> pictures;
    private List<AttachmentsBean> attachments;
    /**
     * grade and levelNum hold boxed Integers, so an element can be null, while myGrade and myLevel
     * are plain ints that default to 0.
     */
    private List<Integer> grade;
    private List<Integer> levelNum;
    private int myGrade;
    private int myLevel;

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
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

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isHasReceipt() {
        return hasReceipt;
    }

    public void setHasReceipt(boolean hasReceipt) {
        this.hasReceipt = hasReceipt;
    }

    public boolean isHasCheck() {
        return hasCheck;
    }

    public void setHasCheck(boolean hasCheck) {
        this.hasCheck = hasCheck;
    }

    public List<String> getPictures() {
        return pictures;
    }

    public void setPictures(List<String> pictures) {
        this.pictures = pictures;
    }

    public List<AttachmentsBean> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<AttachmentsBean> attachments) {
        this.attachments = attachments;
    }

    public List<Integer> getGrade() {
        return grade;
    }

    public void setGrade(List<Integer> grade) {
        this.grade = grade;
    }

    public List<Integer> getLevelNum() {
        return levelNum;
    }

    public void setLevelNum(List<Integer> levelNum) {
        this.levelNum = levelNum;
    }

    public int getMyGrade() {
        return myGrade;
    }

    public void setMyGrade(int myGrade) {
        this.myGrade = myGrade;
    }

    public int getMyLevel() {
        return myLevel;
    }

    public void setMyLevel(int myLevel) {
        this.myLevel = myLevel;
    }

    /**
     * Describes one attachment. size is a long, so it can go beyond the int range, and attribute
     * is a bare int whose values nothing here names.
     */
    public static class AttachmentsBean implements Serializable {
        private String id;
        private String name;
        private String url;
        private long size;
        private int attribute;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public long getSize() {
            return size;
        }

        public void setSize(long size) {
            this.size = size;
        }

        public int getAttribute() {
            return attribute;
        }

        public void setAttribute(int attribute) {
            this.attribute = attribute;
        }
    }
}
