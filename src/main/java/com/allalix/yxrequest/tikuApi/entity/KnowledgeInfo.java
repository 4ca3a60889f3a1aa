package com.allalix.yxrequest.tikuApi.entity;

import java.io.Serializable;
import java.util.List;

public class KnowledgeInfo implements Serializable {
    private int level;
    private List<ExamQuestion> questions;

    public int getLevel() {
        return level;
    }

    /**
     * The child's exam questions that tested the knowledge point.
     */
    public List<ExamQuestion> getQuestions() {
        return questions;
    }

    public static class ExamQuestion implements Serializable {
        private String paperType;
        private String paperDate;
        private int difficulty;
        private List<String> dataUrls;
        private StuAnswer stuAnswer;
        private Answer answer;

        public String getPaperType() {
            return paperType;
        }

        public String getPaperDate() {
            return paperDate;
        }

        public int getDifficulty() {
            return difficulty;
        }

        public List<String> getDataUrls() {
            return dataUrls;
        }

        public StuAnswer getStuAnswer() {
            return stuAnswer;
        }

        public Answer getAnswer() {
            return answer;
        }
    }

    /**
     * The child's answer: type "text" holds the answer's text, otherwise its pictures' addresses.
     */
    public static class StuAnswer implements Serializable {
        private String type;
        private List<String> contents;

        public String getType() {
            return type;
        }

        public List<String> getContents() {
            return contents;
        }
    }

    /**
     * The right answer: type "standard" for an objective question, one list a part of the answer.
     */
    public static class Answer implements Serializable {
        private String type;
        private List<List<String>> contents;

        public String getType() {
            return type;
        }

        public List<List<String>> getContents() {
            return contents;
        }
    }
}
