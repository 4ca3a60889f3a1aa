/*
 * Read-only pair of lists of questions and analyses; the class does not tie entries across the two
 * lists by position or count.
 */
package com.allalix.yxrequest.raise.entity.pk;

import com.allalix.yxrequest.raise.entity.question.AnalysisEntity;
import com.allalix.yxrequest.raise.entity.question.QuestionEntity;

import java.io.Serializable;
import java.util.List;

public class Analyses implements Serializable {
    private List<QuestionEntity> questions;
    private List<AnalysisEntity> analysis;

    public List<QuestionEntity> getQuestions() {
        return questions;
    }

    public List<AnalysisEntity> getAnalysis() {
        return analysis;
    }
}
