/*
 * Holds just bestSubject and bestSubjectUnexpectLostScore, the same pair GuideM1 carries, without
 * GuideM1's other fields.
 */
package com.allalix.yxrequest.v3.exam.entity;

import java.io.Serializable;

public class GuideM2D1 implements Serializable {
    private float bestSubjectUnexpectLostScore;
    private String bestSubject;

    public float getBestSubjectUnexpectLostScore() {
        return bestSubjectUnexpectLostScore;
    }

    public String getBestSubject() {
        return bestSubject;
    }
}
