package com.allalix.yxrequest.v3.exam.entity;

import java.io.Serializable;
import java.util.List;

public class ItemQuesScore implements Serializable {
    private String name;
    private float manfen;
    private List<String> scoreS;
    private String myAnswer;

    public String getName() {
        return name;
    }

    public float getManfen() {
        return manfen;
    }

    public List<String> getScoreS() {
        return scoreS;
    }

    public String getMyAnswer() {
        return myAnswer;
    }
}
