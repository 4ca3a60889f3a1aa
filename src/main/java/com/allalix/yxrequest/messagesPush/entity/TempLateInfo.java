/*
 * Serializable holder for a push target: an openId with a user type, plus a scene and a template
 * id, each kept exactly as set with no checks or defaults.
 */
package com.allalix.yxrequest.messagesPush.entity;

import java.io.Serializable;

public class TempLateInfo implements Serializable {

    private String openId;
    private int userType;
    private String scene;
    private String templateId;

    /**
     * The accessors are named opendId, so bean-style tools see a property opendId while the field
     * stays openId.
     */
    public String getOpendId() {
        return openId;
    }

    public String getScene() {
        return scene;
    }

    public String getTemplateId() {
        return templateId;
    }

    public int getUserType() {
        return userType;
    }

    public void setOpendId(String opendId) {
        this.openId = opendId;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }
}
