package com.allalix.yxrequest.homeworkApi.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The answers of one section (chapter id), in the order shown.
 */
public class HomeworkAnswerChapterList implements Serializable {
    private List<HomeworkAnswerItem> answers;

    public List<HomeworkAnswerItem> getAnswers() {
        return answers;
    }
}
