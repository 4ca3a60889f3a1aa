/*
 * Collects one submission for an exam paper: the paper id, an elapsed time and a list of name and
 * answer pairs. The class and its nested answer entry both implement Serializable, so an instance
 * can be serialized together with its answers.
 */
package com.allalix.yxrequest.v3.exam.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CityExamAnswer implements Serializable{

    private long paperId;
    /**
     * Starts as an empty list, so answers can be added at once; setAnswers replaces it with
     * whatever list is passed, null included.
     */
    private List<AnswersBean> answers = new ArrayList<>();
    private int elapsedTime;

    public List<AnswersBean> getAnswers() {
        return answers;
    }

    public int getElapsedTime() {
        return elapsedTime;
    }

    public long getPaperId() {
        return paperId;
    }

    public void setAnswers(List<AnswersBean> answers) {
        this.answers = answers;
    }

    public void setElapsedTime(int elapsedTime) {
        this.elapsedTime = elapsedTime;
    }

    public void setPaperId(long paperId) {
        this.paperId = paperId;
    }

    public static class AnswersBean implements Serializable{

        private String name;
        private String answer;

        /**
         * Stores both strings as given, with no null or blank check.
         */
        public AnswersBean(String name,String answer){
            this.name = name;
            this.answer = answer;
        }

        public String getAnswer() {
            return answer;
        }

        public String getName() {
            return name;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
