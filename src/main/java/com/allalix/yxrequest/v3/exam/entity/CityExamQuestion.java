/*
 * Read-only result of a paper. The top level holds paper totals and this student's score, rank and
 * member flag, and questions holds one QuestionsBean per question. No outer field has a setter, so
 * each keeps its Java default (null, 0, 0f or false) unless filled from outside these methods.
 * QuestionsBean.setMyAnswer is the only setter, and it changes one question in place.
 */
package com.allalix.yxrequest.v3.exam.entity;

import java.io.Serializable;
import java.util.List;

/** A city-wide evaluation paper with its questions; answered papers carry the answers and results. */
public class CityExamQuestion implements Serializable {
    private String name;
    private String submitTime;
    private long elapsedTime;
    private List<QuestionsBean> questions;
    private float totalScore;
    private int ksCount;
    /**
     * max and avg are kept as text, unlike the float totalScore and myScore, so arithmetic with
     * them needs a parse first.
     */
    private String max;
    private String avg;
    private float myScore;
    private int rank;
    private boolean isMember;

    public String getName() {
        return name;
    }

    public String getSubmitTime() {
        return submitTime;
    }

    public long getElapsedTime() {
        return elapsedTime;
    }

    /**
     * Returns the stored list, not a copy, so changes made through it or through setMyAnswer on
     * its beans show in this object.
     */
    public List<QuestionsBean> getQuestions() {
        return questions;
    }

    public float getTotalScore() {
        return totalScore;
    }

    public int getKsCount() {
        return ksCount;
    }

    public String getMax() {
        return max;
    }

    public String getAvg() {
        return avg;
    }

    public float getMyScore() {
        return myScore;
    }

    public int getRank() {
        return rank;
    }

    public boolean isIsMember() {
        return isMember;
    }

    /** One question of the paper: its options, the right answer, this student's answer and how many got it right. */
    public static class QuestionsBean implements Serializable {
        private String name;
        private List<String> options;
        private String myAnswer;
        private String answer;
        private String right;
        private String rightRate;
        private List<String> pic;

        public String getName() {
            return name;
        }

        public List<String> getOptions() {
            return options;
        }

        public String getMyAnswer() {
            return myAnswer;
        }

        public String getAnswer() {
            return answer;
        }

        public String getRight() {
            return right;
        }

        public String getRightRate() {
            return rightRate;
        }

        public List<String> getPic() {
            return pic;
        }

        /**
         * Replaces only this bean's stored answer and leaves answer, right and rightRate as they
         * were.
         */
        public void setMyAnswer(String myAnswer) {
            this.myAnswer = myAnswer;
        }
    }
}
