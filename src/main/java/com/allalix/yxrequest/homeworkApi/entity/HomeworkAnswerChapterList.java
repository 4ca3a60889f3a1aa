package com.allalix.yxrequest.homeworkApi.entity;

import java.io.Serializable;

public class HomeworkAnswerChapterList implements Serializable {
}
