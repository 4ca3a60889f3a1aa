package com.allalix.yxrequest.tikuApi.entity;

import java.io.Serializable;
import java.util.List;

public class EnglishFollowReadWordDetail implements Serializable {
    private String id;
    private String result;
    private List<String> sentences;

    public String getId() {
        return id;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public List<String> getSentences() {
        return sentences;
    }
}
