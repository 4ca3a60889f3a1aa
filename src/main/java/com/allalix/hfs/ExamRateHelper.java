/*
 * Converts between numeric scores on a 0 to 20 scale and the letter grades A to E, in both
 * directions. ExtraData only bundles a score value, a full score and a label.
 */
package com.allalix.hfs;

import android.text.TextUtils;

public class ExamRateHelper {

    /**
     * Same result as scoreToGrade.
     */
    public static String scoreToGradeLetter(float score){
        return scoreToGrade(score);
    }

    /**
     * Scores from 16 up give "A", 11 to below 16 "B", 6 to below 11 "C", 1 to below 6 "D", 0 to
     * below 1 "E". A negative score or NaN returns "". For example, 10.5 gives "C".
     */
    public static String scoreToGrade(float score){
        String rate = "";
        if (score >= 16) {
            rate = "A";
        } else if (score < 16 && score >= 11) {
            rate = "B";
        } else if (score >= 6 && score < 11) {
            rate = "C";
        } else if (score >= 1 && score < 6) {
            rate = "D";
        } else if (score >= 0 && score < 1) {
            rate = "E";
        }
        return rate;
    }

    public static class ExtraData{
        public float scoreValue;
        public float fullScore;
        public String label;

        public ExtraData(float scoreValue, float fullScore, String label) {
            this.scoreValue = scoreValue;
            this.fullScore = fullScore;
            this.label = label;
        }
    }

    /**
     * Same result as gradeToScore.
     */
    public static float gradeToScoreValue(String grade){
        return gradeToScore(grade);
    }

    /**
     * Maps each letter or letter-and-digit grade to a point, with digit 1 highest: "A" and "A1"
     * give 20, "B3" gives 13 and "D5" gives 1. Any other text, including "E" and lowercase
     * letters, gives 0.
     */
    public static float gradeToScore(String grade) {
        // Returns before the switch, because switching on a null String throws
        // NullPointerException.
        if(TextUtils.isEmpty(grade)){
            return 0.0f;
        }
        float score = 0f;
        // Round trip: "B3" gives 13, which scoreToGrade turns back into "B", so the sub-grade
        // digit is lost.
        switch (grade) {
            case "A":
            case "A1":
                score = 20f;
                break;
            case "A2":
                score = 19f;
                break;
            case "A3":
                score = 18f;
                break;
            case "A4":
                score = 17f;
                break;
            case "A5":
                score = 16f;
                break;
            case "B":
            case "B1":
                score = 15f;
                break;
            case "B2":
                score = 14f;
                break;
            case "B3":
                score = 13f;
                break;
            case "B4":
                score = 12f;
                break;
            case "B5":
                score = 11f;
                break;
            case "C":
            case "C1":
                score = 10f;
                break;
            case "C2":
                score = 9f;
                break;
            case "C3":
                score = 8f;
                break;
            case "C4":
                score = 7f;
                break;
            case "C5":
                score = 6f;
                break;
            case "D":
            case "D1":
                score = 5f;
                break;
            case "D2":
                score = 4f;
                break;
            case "D3":
                score = 3f;
                break;
            case "D4":
                score = 2f;
                break;
            case "D5":
                score = 1f;
                break;
        }
        return score;
    }
}
