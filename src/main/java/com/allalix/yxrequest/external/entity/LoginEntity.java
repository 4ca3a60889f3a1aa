package com.allalix.yxrequest.external.entity;

import java.io.Serializable;

/**
 * Login with the parameter string a partner app passes in.
 */
public class LoginEntity implements Serializable {
    private String param;

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }
}
