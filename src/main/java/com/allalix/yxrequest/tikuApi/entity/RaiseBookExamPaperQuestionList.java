/*
 * Holds the questions of one exam paper. Each question has a name, a type, data URLs, one image
 * URL, a float difficulty, an answer, and the knowledge points it tests together with their
 * videos. Only the answer has a setter, so code can swap it after reading; every other value comes
 * from reflection-based reading.
 */
package com.allalix.yxrequest.tikuApi.entity;

import java.io.Serializable;
import java.util.List;

public class RaiseBookExamPaperQuestionList implements Serializable {
    private List<ExamPaperQuestion> questions;

    public List<ExamPaperQuestion> getQuestions() {
        return questions;
    }

    public static class ExamPaperQuestion implements Serializable {
        private String name;
        private String type;
        private List<String> dataUrl;
        private String imageUrl;
        /**
         * A float, unlike the int difficulty of knowledge-bank questions, so fractional values
         * survive.
         */
        private float difficulty;
        private Answer answer;
        private List<Knowledge> knowledges;

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }

        public List<String> getDataUrl() {
            return dataUrl;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public float getDifficulty() {
            return difficulty;
        }

        public Answer getAnswer() {
            return answer;
        }

        /**
         * Replaces the answer on this object only; null is accepted and stored as given.
         */
        public void setAnswer(Answer answer) {
            this.answer = answer;
        }

        public List<Knowledge> getKnowledges() {
            return knowledges;
        }
    }

    public static class Answer implements Serializable {
        private String type;
        /**
         * Holds one inner list per part of the answer; either level may be null or empty,
         * depending on the input.
         */
        private List<List<String>> contents;

        public String getType() {
            return type;
        }

        public List<List<String>> getContents() {
            return contents;
        }
    }

    public static class Knowledge implements Serializable {
        /**
         * Kept as a String, while KnowledgeChildren uses a long id, so comparing the two needs a
         * conversion.
         */
        private String id;
        private String name;
        private List<Video> videos;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public List<Video> getVideos() {
            return videos;
        }
    }

    public static class Video implements Serializable {
        private long id;
        private String name;
        private String from;
        /**
         * Text, while the video id above is a long.
         */
        private String sectionId;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getFrom() {
            return from;
        }

        public String getSectionId() {
            return sectionId;
        }
    }
}
