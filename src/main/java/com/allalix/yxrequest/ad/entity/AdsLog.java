/*
 * Mutable serializable record of a single ad event, filled field by field through setters since it
 * has only the implicit no-argument constructor; nothing here validates the fields or links them
 * to each other.
 */
package com.allalix.yxrequest.ad.entity;

import java.io.Serializable;

/**
 * One ad impression or click, kept until the batch is posted.
 */
public class AdsLog implements Serializable {
    private String ads_id;
    private String materia_id;
    /**
     * Holds the int from AdUpdteType.getValue, for example 2 for CLICK; any other int is accepted
     * as is.
     */
    private int type;
    private String userid;
    private String uuid;
    /**
     * Defaults to 0 when never set; the unit of the time is not fixed by this class.
     */
    private long ctime;
    private String project_id;
    private String msg_id;
    /**
     * Defaults to 0 when never set, like type.
     */
    private int equip;

    public String getAds_id() {
        return ads_id;
    }

    public void setAds_id(String ads_id) {
        this.ads_id = ads_id;
    }

    public String getMateria_id() {
        return materia_id;
    }

    public void setMateria_id(String materia_id) {
        this.materia_id = materia_id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public long getCtime() {
        return ctime;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public String getProject_id() {
        return project_id;
    }

    public void setProject_id(String project_id) {
        this.project_id = project_id;
    }

    public String getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

    public int getEquip() {
        return equip;
    }

    public void setEquip(int equip) {
        this.equip = equip;
    }
}
