/*
 * Returns knowledge-bank questions with totalNum, a count kept apart from the list and never
 * checked against its size.
 */
package com.allalix.yxrequest.tikuApi.entity;

import java.io.Serializable;
import java.util.List;

public class KnowledgePointQuestionList implements Serializable {
    private List<KbQuestionDetail> questions;
    private int totalNum;

    public List<KbQuestionDetail> getQuestions() {
        return questions;
    }

    public int getTotalNum() {
        return totalNum;
    }
}
