package com.allalix.yxrequest.tikuApi.entity;

import java.io.Serializable;

public class ExamPaperCityFilter implements Serializable {
    private String region;

    public String getRegion() {
        return region;
    }
}
