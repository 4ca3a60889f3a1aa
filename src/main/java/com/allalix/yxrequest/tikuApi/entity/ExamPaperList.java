/*
 * Read-only list of ExamPaperOverView summaries, together with totalNum, a separate int that need
 * not equal exampapers.size().
 */
package com.allalix.yxrequest.tikuApi.entity;

import java.io.Serializable;
import java.util.List;

public class ExamPaperList implements Serializable {
    private int totalNum;
    private List<ExamPaperOverView> exampapers;

    public int getTotalNum() {
        return totalNum;
    }

    public List<ExamPaperOverView> getExampapers() {
        return exampapers;
    }
}
