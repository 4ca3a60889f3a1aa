package com.allalix.yxrequest.homeworkApi.entity;

import java.io.Serializable;

public class HomeworkAnswerItem implements Serializable {
    private String answer;

    public String getAnswer() {
        return answer;
    }
}
