package com.allalix.yxrequest.tikuApi.entity;

import java.io.Serializable;
import java.util.List;

public class ExamPaperQuestionList implements Serializable {
    private String name;
    private List<ExamPaperQuestionBlock> blocks;
    private List<TypeScore> typeScoreList;
    private float score;
    private List<String> statistics;

    public String getName() {
        return name;
    }

    public List<ExamPaperQuestionBlock> getBlocks() {
        return blocks;
    }

    public List<TypeScore> getTypeScoreList() {
        return typeScoreList;
    }

    public float getScore() {
        return score;
    }

    public List<String> getStatistics() {
        return statistics;
    }

    public static class ExamPaperQuestionBlock implements Serializable {
        private List<String> questions;
        private String title;

        public List<String> getQuestions() {
            return questions;
        }

        public String getTitle() {
            return title;
        }
    }

    public static class TypeScore implements Serializable {
        private int type;
        private float score;

        public int getType() {
            return type;
        }

        public float getScore() {
            return score;
        }
    }
}
