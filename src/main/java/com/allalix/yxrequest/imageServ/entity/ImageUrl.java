package com.allalix.yxrequest.imageServ.entity;

import java.io.Serializable;

/**
 * The url an uploaded image is served at.
 */
public class ImageUrl implements Serializable {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
