/*
 * Read-only holder of a count, subject names, a total count and ExamPaperOverView summaries. num
 * and totalNum are separate ints, and nothing here ties either of them to the list size.
 */
package com.allalix.yxrequest.tikuApi.entity;

import java.io.Serializable;
import java.util.List;

public class ExamPaperLastUpdateInfo implements Serializable {
    private int num;
    private List<String> subjects;
    private int totalNum;
    private List<ExamPaperOverView> exampapers;

    public int getNum() {
        return num;
    }

    public List<String> getSubjects() {
        return subjects;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public List<ExamPaperOverView> getExampapers() {
        return exampapers;
    }
}
