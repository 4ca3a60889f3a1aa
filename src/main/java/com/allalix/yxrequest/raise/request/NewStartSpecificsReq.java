/*
 * Request body that adds an exam id and a paper id to the subject and plan type kept by
 * StartSpecificsReq, whose constructor receives those two ints first.
 */
package com.allalix.yxrequest.raise.request;

public class NewStartSpecificsReq extends StartSpecificsReq {
    private String examId;
    private String paperId;

    /**
     * Both ids are stored as given through the setters, so a null id stays null in the request.
     */
    public NewStartSpecificsReq(int subject, int planType, String examId, String paperId) {
        super(subject, planType);
        this.setExamId(examId);
        this.setPaperId(paperId);
    }

    public String getExamId() {
        return examId;
    }

    public String getPaperId() {
        return paperId;
    }

    public void setExamId(String examId) {
        this.examId = examId;
    }

    public void setPaperId(String paperId) {
        this.paperId = paperId;
    }
}
