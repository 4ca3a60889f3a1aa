package com.allalix.yxrequest.v3.exam.entity;

import java.io.Serializable;

public class ExamPublishStatus implements Serializable {
}
