/*
 * Holds one knowledge point's score, chance and score rate as floats, with only getters, so each
 * is 0 until set from outside.
 */
package com.allalix.yxrequest.v3.exam.entity;

import java.io.Serializable;

public class ExamPaperKnowledgeState implements Serializable {
    private String knowledgeName;
    private float score;
    private float chance;
    private float scoreRate;

    public String getKnowledgeName() {
        return knowledgeName;
    }

    public float getScore() {
        return score;
    }

    public float getChance() {
        return chance;
    }

    public float getScoreRate() {
        return scoreRate;
    }
}
