package com.allalix.yxrequest.homeworkApi.entity;

import java.io.Serializable;

/**
 * A subject of the homework answers; exist tells whether answers exist for the child's grade.
 */
public class HomeworkSubject implements Serializable {
    private String name;
    private boolean exist;

    public String getName() {
        return name;
    }

    public boolean isExist() {
        return exist;
    }
}
