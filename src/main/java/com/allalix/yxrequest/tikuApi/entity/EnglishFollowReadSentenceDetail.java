package com.allalix.yxrequest.tikuApi.entity;

import java.io.Serializable;

public class EnglishFollowReadSentenceDetail implements Serializable {
    private String id;
    private String result;

    public String getId() {
        return id;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
