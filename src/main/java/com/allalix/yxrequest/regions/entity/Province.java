package com.allalix.yxrequest.regions.entity;

import java.io.Serializable;

/**
 * A province (with its display name) to pick schools and regions in.
 */
public class Province implements Serializable {
    private int id;
    private String name;
    private String showName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }
}
