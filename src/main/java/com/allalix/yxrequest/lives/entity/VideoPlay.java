package com.allalix.yxrequest.lives.entity;

import java.io.Serializable;
import java.util.List;

public class VideoPlay implements Serializable {
    private List<String> params;

    public List<String> getParams() {
        return params;
    }
}
