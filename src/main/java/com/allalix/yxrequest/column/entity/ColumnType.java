/*
 * Serializable bean of an id and a display name, both null until set.
 */
package com.allalix.yxrequest.column.entity;

import java.io.Serializable;

/**
 * A tab of the column list.
 */
public class ColumnType implements Serializable {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
