package com.allalix.yxrequest.external.entity;

import java.io.Serializable;

/**
 * The session a login from outside the app (partner token or phone) gives; seesionId asks for a
 * WeChat binding.
 */
public class ExternalLoginEntity implements Serializable {
    private String userId;
    private String studentId;
    private String fdToken;
    private String seesionId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getFdToken() {
        return fdToken;
    }

    public void setFdToken(String fdToken) {
        this.fdToken = fdToken;
    }

    public String getSeesionId() {
        return seesionId;
    }

    public void setSeesionId(String seesionId) {
        this.seesionId = seesionId;
    }
}
