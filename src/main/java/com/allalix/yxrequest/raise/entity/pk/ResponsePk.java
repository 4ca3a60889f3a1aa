package com.allalix.yxrequest.raise.entity.pk;

import java.io.Serializable;
import java.util.List;

public class ResponsePk implements Serializable {
    private List<String> answers;
    private String duration;
    private String id;
    private long startTime;

    public ResponsePk() {
    }

    public List<String> getAnswers() {
        return answers;
    }

    public void setAnswers(List<String> answers) {
        this.answers = answers;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}
