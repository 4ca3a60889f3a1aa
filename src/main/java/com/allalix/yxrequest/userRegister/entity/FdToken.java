/*
 * Wraps one fdToken string in a serializable object; it is null until setFdToken runs.
 */
package com.allalix.yxrequest.userRegister.entity;

import java.io.Serializable;

public class FdToken implements Serializable {
    private String fdToken;

    public String getFdToken() {
        return fdToken;
    }

    public void setFdToken(String fdToken) {
        this.fdToken = fdToken;
    }
}
