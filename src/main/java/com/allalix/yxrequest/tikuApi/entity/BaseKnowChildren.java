package com.allalix.yxrequest.tikuApi.entity;

import java.io.Serializable;

public class BaseKnowChildren implements Serializable {
    private String name;
    private String id;
    private String children;

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public String getChildren() {
        return children;
    }
}
