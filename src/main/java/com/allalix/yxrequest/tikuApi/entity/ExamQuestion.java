package com.allalix.yxrequest.tikuApi.entity;

import java.io.Serializable;

public class ExamQuestion implements Serializable {
}
