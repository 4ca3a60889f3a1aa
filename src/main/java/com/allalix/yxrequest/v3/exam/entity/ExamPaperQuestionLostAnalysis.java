/*
 * Lists a paper's questions, each with the student's score, manfen, difficulty and an analysis
 * tag, together with canRaiseScore and canRaiseRank for the whole paper. Nothing here has a
 * setter.
 */
package com.allalix.yxrequest.v3.exam.entity;

import java.io.Serializable;
import java.util.List;

public class ExamPaperQuestionLostAnalysis implements Serializable {
    private List<ExamPaperQuestion> questions;
    private float canRaiseScore;
    private int canRaiseRank;

    public List<ExamPaperQuestion> getQuestions() {
        return questions;
    }

    public float getCanRaiseScore() {
        return canRaiseScore;
    }

    public int getCanRaiseRank() {
        return canRaiseRank;
    }

    /**
     * Also implements Serializable, which Java serialization needs for every element reached
     * through the questions list.
     */
    public static class ExamPaperQuestion implements Serializable {
        private String questionAnalysisTag;
        private String difficulty;
        private float score;
        private String name;
        private float manfen;

        public String getQuestionAnalysisTag() {
            return questionAnalysisTag;
        }

        public String getDifficulty() {
            return difficulty;
        }

        public float getScore() {
            return score;
        }

        public String getName() {
            return name;
        }

        public float getManfen() {
            return manfen;
        }
    }
}
