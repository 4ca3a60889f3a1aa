/*
 * Holds one download entry: a status code, subject, name, two long times, a type code and a
 * ctbFileUrl string. subject, name, beginTime and type have setters, while downloadStatus,
 * fileUtime and ctbFileUrl are read-only here.
 */
package com.allalix.yxrequest.wrongItems.entity;

import java.io.Serializable;

public class WrongDownInfo implements Serializable {
    private int downloadStatus;
    private String subject;
    private String name;
    private long beginTime;
    /**
     * fileUtime has no setter, so changing beginTime does not refresh it, and the two longs can
     * drift apart.
     */
    private long fileUtime;
    private int type;
    private String ctbFileUrl;

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public long getFileUtime() {
        return fileUtime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCtbFileUrl() {
        return ctbFileUrl;
    }
}
