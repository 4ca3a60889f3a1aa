package com.allalix.yxrequest.homeworkApi.entity;

import java.io.Serializable;

public class HomeworkSubject implements Serializable {
    private boolean exist;

    public boolean isExist() {
        return exist;
    }
}
