package com.allalix.yxrequest.v3.exam.entity;

import java.io.Serializable;

public class ExamPublishStatus implements Serializable {
    /**
     * 1 when the exam's scores are published.
     */
    private int status;

    public int getStatus() {
        return status;
    }
}
