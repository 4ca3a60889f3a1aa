/*
 * Read-only practice record combining counts, several int status codes, the question list,
 * subjects and two ids; practiseType is the one settable field.
 */
package com.allalix.yxrequest.raise.entity.question;

import java.io.Serializable;
import java.util.List;

public class Specific implements Serializable {
    /**
     * totalCount and rightCount are stored ints, not counted from questions, so they hold whatever
     * values were supplied.
     */
    private int totalCount;
    private String practiceId;
    private int practiseType;
    private int subject;
    private String content;
    /**
     * correctStatus, payStatus and submitStatus are int codes whose values this class does not
     * define; each reads 0 when absent.
     */
    private int correctStatus;
    private int payStatus;
    private int rightCount;
    private int submitStatus;
    private long time;
    private String knowledgeName;
    private List<QuestionEntity> questions;
    private List<String> subjects;
    /**
     * id is kept apart from practiceId, and neither is derived from the other.
     */
    private String id;

    public int getTotalCount() {
        return totalCount;
    }

    public String getPracticeId() {
        return practiceId;
    }

    public int getPractiseType() {
        return practiseType;
    }

    public void setPractiseType(int practiseType) {
        this.practiseType = practiseType;
    }

    public int getSubject() {
        return subject;
    }

    public String getContent() {
        return content;
    }

    public int getCorrectStatus() {
        return correctStatus;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public int getRightCount() {
        return rightCount;
    }

    public int getSubmitStatus() {
        return submitStatus;
    }

    public long getTime() {
        return time;
    }

    public String getKnowledgeName() {
        return knowledgeName;
    }

    public List<QuestionEntity> getQuestions() {
        return questions;
    }

    public List<String> getSubjects() {
        return subjects;
    }

    public String getId() {
        return id;
    }

}
