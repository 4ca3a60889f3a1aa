/*
 * Holds one subject and its questions, each with the student's score beside the same group's
 * average, so the two can be compared question by question.
 */
package com.allalix.yxrequest.v3.exam.entity;

import java.io.Serializable;
import java.util.List;

public class GuideM2D2 implements Serializable {
    private String subject;
    private List<Question> questions;

    public String getSubject() {
        return subject;
    }

    public List<Question> getQuestions() {
        return questions;
    }

    /**
     * Static nested class, so its instances exist without an enclosing GuideM2D2.
     */
    public static class Question implements Serializable {
        private String name;
        private float sameGroupAvg;
        private float score;

        public String getName() {
            return name;
        }

        public float getSameGroupAvg() {
            return sameGroupAvg;
        }

        public float getScore() {
            return score;
        }
    }
}
