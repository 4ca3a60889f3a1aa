/*
 * Serializable reference to an exam paper, used as an element of Practice's refer_exampapers list,
 * with name, region, year and id passed through plain accessors.
 */
package com.allalix.yxrequest.raise.entity.latex;

import java.io.Serializable;

public class ReferExampaper implements Serializable{

    private String name;
    private String region;
    /**
     * year is an int, so a missing value reads as 0 rather than null.
     */
    private int year;
    private String id;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getRegion() {
        return region;
    }

    public int getYear() {
        return year;
    }

    public void setId(String mId) {
        id = mId;
    }

    public void setName(String mName) {
        name = mName;
    }

    public void setRegion(String mRegion) {
        region = mRegion;
    }

    public void setYear(int mYear) {
        year = mYear;
    }
}
