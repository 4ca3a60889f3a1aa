package com.allalix.yxrequest.psychoScales.entity;

import java.io.Serializable;
import java.util.List;

public class PsychologyTest implements Serializable {
    private String id;
    private String no;
    private String title;
    private String progress;
    private long genTime;
    private List<PsychologyTest> data;

    public String getId() {
        return id;
    }

    public String getNo() {
        return no;
    }

    public String getTitle() {
        return title;
    }

    public String getProgress() {
        return progress;
    }

    public long getGenTime() {
        return genTime;
    }

    public List<PsychologyTest> getData() {
        return data;
    }
}
