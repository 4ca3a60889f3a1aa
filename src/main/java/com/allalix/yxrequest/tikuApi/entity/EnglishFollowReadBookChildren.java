package com.allalix.yxrequest.tikuApi.entity;

import java.io.Serializable;
import java.util.List;

public class EnglishFollowReadBookChildren implements Serializable {
    private List<EnglishFollowReadBookChildren> children;
    private String name;
    private String key;
    private String id;
    private List<String> childTrace;

    public List<EnglishFollowReadBookChildren> getChildren() {
        return children;
    }

    public String getName() {
        return name;
    }

    public String getKey() {
        return key;
    }

    public String getId() {
        return id;
    }

    public List<String> getChildTrace() {
        return childTrace;
    }

    public void setChildTrace(List<String> childTrace) {
        this.childTrace = childTrace;
    }
}
