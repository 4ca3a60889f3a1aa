package com.allalix.yxrequest.tikuApi.entity;

import java.io.Serializable;

/**
 * Where to download a paper's questions.
 */
public class PagerUrl implements Serializable {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
