/*
 * Holds one token String, readable only through its getter.
 */
package com.allalix.yxrequest.online.entity;

import java.io.Serializable;

public class YuejuanToken implements Serializable {
    private String token;

    public String getToken() {
        return token;
    }
}
