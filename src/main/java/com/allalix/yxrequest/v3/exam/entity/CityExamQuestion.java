package com.allalix.yxrequest.v3.exam.entity;

import java.io.Serializable;
import java.util.List;

public class CityExamQuestion implements Serializable {
    private String name;
    private long submitTime;
    private long elapsedTime;
    private List<String> questions;
    private float totalScore;
    private int ksCount;
    private String max;
    private String avg;
    private float myScore;
    private int rank;
    private List<String> options;
    private String myAnswer;
    private String answer;
    private String right;
    private float rightRate;
    private String pic;
    private String notEmpty;
    private String forEachIndexed;

    public String getName() {
        return name;
    }

    public long getSubmitTime() {
        return submitTime;
    }

    public long getElapsedTime() {
        return elapsedTime;
    }

    public List<String> getQuestions() {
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

    public float getRightRate() {
        return rightRate;
    }

    public String getPic() {
        return pic;
    }

    public String getNotEmpty() {
        return notEmpty;
    }

    public String getForEachIndexed() {
        return forEachIndexed;
    }
}
