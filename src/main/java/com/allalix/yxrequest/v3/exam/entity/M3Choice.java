package com.allalix.yxrequest.v3.exam.entity;

import java.io.Serializable;

public class M3Choice implements Serializable {
    private String choice;

    public String getChoice() {
        return choice;
    }
}
