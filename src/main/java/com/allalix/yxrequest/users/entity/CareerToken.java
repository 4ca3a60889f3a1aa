package com.allalix.yxrequest.users.entity;

import java.io.Serializable;

/**
 * The token that signs the user in to the career planning site.
 */
public class CareerToken implements Serializable {
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
