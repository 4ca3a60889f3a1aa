/*
 * Holds a school's id and name as mutable Strings, both null until their setters run.
 */
package com.allalix.yxrequest.regions.entity;

import java.io.Serializable;

/**
 * A school of a region.
 */
public class School implements Serializable {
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
