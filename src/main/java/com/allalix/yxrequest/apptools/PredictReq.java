/*
 * Request body for knowledge prediction. It holds grade, subject, a top_k count, an is_label_id
 * flag, and a map from an item key to one question. setQues builds the map with a single fixed key
 * and a fresh Value when needed, then stores the question text there, so callers only ever fill
 * that one entry.
 */
package com.allalix.yxrequest.apptools;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PredictReq implements Serializable {
    /**
     * grade : 7
     * subject : 1
     * top_k : 3
     * is_label_id : true
     * data : {"12345678":{"question":"只含有先天遗传因素的疾病是（）A、传染病    B、遗传病     C、地方病     D、婴幼儿时期的疾病","opts":[],"answers":[]}}
     */

    private String grade = "";
    private String subject = "";
    /**
     * Defaults to 3 and has no setter, so every request carries 3.
     */
    private int top_k = 3;
    private boolean is_label_id = true;
    private HashMap<String, Value> data;

    public String getGrade() {
        return grade;
    }

    public String getSubject() {
        return subject;
    }

    public int getTop_k() {
        return top_k;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public void setQues(String ques) {
        // Rebuilds the whole map when it is null or lacks the fixed key, which would drop any
        // other entries. Later calls reuse the existing entry and only overwrite its question.
        if (data == null || !data.containsKey("12345678")) {
            data = new HashMap<>();
            data.put("12345678", new Value());
        }

        data.get("12345678").setQuestion(ques);
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public static class Value implements Serializable {
        /**
         * question : 只含有先天遗传因素的疾病是（）A、传染病    B、遗传病     C、地方病     D、婴幼儿时期的疾病
         * opts : []
         * answers : []
         */

        private String question = "";
        private final List<?> opts = new ArrayList<>();
        private final List<?> answers = new ArrayList<>();

        /**
         * Private, so only code in PredictReq, namely setQues, creates entries. Their opts and
         * answers always stay empty lists.
         */
        private Value() {
        }

        public void setQuestion(String question) {
            this.question = question;
        }
    }
}
