/*
 * Request body for one user action, which XdActionService.postXdAction sends through Retrofit as
 * its body.
 */
package com.allalix.yxrequest.action;

import java.io.Serializable;

/**
 * One user action (a source and an action name) from a device.
 */
public class ActionReq implements Serializable {
    private String source;
    private String name;
    private String device;
    private String uuid;

    public ActionReq() {
    }

    /**
     * Sets only source and name. Device and uuid stay null until their setters are called, so a
     * body built this way carries no device or uuid values.
     */
    public ActionReq(String source, String name) {
        this.source = source;
        this.name = name;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
