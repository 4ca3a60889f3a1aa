package com.allalix.yxrequest.exam.entity;

import java.io.Serializable;

public class ComparedRecord implements Serializable {
    private String record;
    private String left;

    public String getRecord() {
        return record;
    }

    public String getLeft() {
        return left;
    }
}
