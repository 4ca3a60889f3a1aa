/*
 * Holds the fields of a gift's success screen as plain getters and setters. Because it is
 * Serializable, a whole instance can travel as a Serializable extra in an Intent or Bundle.
 */
package com.allalix.hfs.credit.give.entity;

import java.io.Serializable;

/**
 * What the gift's success screen shows: who gave what to whom with which message (from 0: given, else claimed).
 */
public class SuccessBean implements Serializable {
    /**
     * Every field starts as null or 0, and nothing here validates them.
     */
    private String title;
    /**
     * This defaults to 0 when never set, which the class comment treats as the given case.
     */
    private int from;
    private String vcodeName;
    private String senderName;
    private int code;
    private String content;
    private String receiverName;
    private String picture;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public String getVcodeName() {
        return vcodeName;
    }

    public void setVcodeName(String vcodeName) {
        this.vcodeName = vcodeName;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }
}
