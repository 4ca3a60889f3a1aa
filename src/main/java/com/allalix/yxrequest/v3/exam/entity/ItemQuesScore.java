/*
 * Holds one question's name, manfen, its score as text in scoreS and the student's answer, all
 * read-only through getters.
 */
package com.allalix.yxrequest.v3.exam.entity;

import java.io.Serializable;

public class ItemQuesScore implements Serializable {
    private String name;
    private float manfen;
    private String scoreS;
    private String myAnswer;

    public String getName() {
        return name;
    }

    public float getManfen() {
        return manfen;
    }

    public String getScoreS() {
        return scoreS;
    }

    public String getMyAnswer() {
        return myAnswer;
    }
}
