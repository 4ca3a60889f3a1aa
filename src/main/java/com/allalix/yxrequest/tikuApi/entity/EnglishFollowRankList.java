package com.allalix.yxrequest.tikuApi.entity;

import java.io.Serializable;
import java.util.List;

public class EnglishFollowRankList implements Serializable {
    private List<Info> speakingTop;

    public List<Info> getSpeakingTop() {
        return speakingTop;
    }

    /**
     * One row of the rank list: the student's name and score.
     */
    public static class Info implements Serializable {
        private String name;
        private int score;

        public String getName() {
            return name;
        }

        public int getScore() {
            return score;
        }
    }
}
