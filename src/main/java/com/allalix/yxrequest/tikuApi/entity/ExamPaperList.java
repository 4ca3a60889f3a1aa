package com.allalix.yxrequest.tikuApi.entity;

import java.io.Serializable;
import java.util.List;

public class ExamPaperList implements Serializable {
    private int totalNum;
    private List<String> exampapers;

    public int getTotalNum() {
        return totalNum;
    }

    public List<String> getExampapers() {
        return exampapers;
    }
}
