package com.allalix.exam.paperAnalysis.event;

import com.allalix.yxrequest.v3.exam.entity.PaperBrief;

/**
 * Posted sticky by the question list before it opens PaperAnalyzeDetailActivity: the paper, the exam, the question
 * tapped (index), how many questions the list shows (count), whether the list holds all questions or only the wrong
 * ones (all) and whether the analysis is shown (show).
 */
public class ExamDataEvent {
    private PaperBrief examPaper;
    private String examId;
    private int index;
    private int count;
    private boolean all;
    private boolean show;

    public PaperBrief getExamPaper() {
        return examPaper;
    }

    public void setExamPaper(PaperBrief examPaper) {
        this.examPaper = examPaper;
    }

    public String getExamId() {
        return examId;
    }

    public void setExamId(String examId) {
        this.examId = examId;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isAll() {
        return all;
    }

    public void setAll(boolean all) {
        this.all = all;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }
}
