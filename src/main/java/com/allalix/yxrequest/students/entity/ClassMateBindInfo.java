package com.allalix.yxrequest.students.entity;

import java.io.Serializable;

/**
 * How many classmates have bound the app.
 */
public class ClassMateBindInfo implements Serializable {
    private String name;
    private boolean bind;

    public String getName() {
        return name;
    }

    public boolean isBind() {
        return bind;
    }
}
