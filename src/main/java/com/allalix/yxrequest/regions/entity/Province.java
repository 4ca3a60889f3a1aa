package com.allalix.yxrequest.regions.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A province (with its display name) to pick schools and regions in.
 */
public class Province implements Serializable {
    private int id;
    private String name;
    private String showName;
    /** Regions nest in the same shape: a province lists its cities, a city its counties. */
    private List<Province> cities;
    private List<Province> counties;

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

    public List<Province> getCities() {
        return cities;
    }

    public List<Province> getCounties() {
        return counties;
    }
}
