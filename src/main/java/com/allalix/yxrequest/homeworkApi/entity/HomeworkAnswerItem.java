package com.allalix.yxrequest.homeworkApi.entity;

import java.io.Serializable;

/**
 * One answer of a section: name is the exercise it answers (answers with the same name share a header), answer its
 * text with LaTeX.
 */
public class HomeworkAnswerItem implements Serializable {
    private String name;
    private String answer;

    public String getName() {
        return name;
    }

    public String getAnswer() {
        return answer;
    }
}
