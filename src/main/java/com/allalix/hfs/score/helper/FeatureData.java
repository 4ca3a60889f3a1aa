/*
 * Holds one feature entry as a serializable value: the display name, the tag code that the feature
 * rules match on, a type number and a drawable id. Every field has a setter, so an entry can be
 * renamed in place.
 */
package com.allalix.hfs.score.helper;

import androidx.annotation.DrawableRes;

import java.io.Serializable;

public class FeatureData implements Serializable {
    private String name;
    private String tagCode;

    /**
     * @see FeatureType
     */
    private int type;

    @DrawableRes
    private int icon;

    /**
     * Takes icon before type, unlike the field order; both are ints, so swapping them still
     * compiles.
     */
    public FeatureData(String name, String tagCode, int icon, int type) {
        this.name = name;
        this.tagCode = tagCode;
        this.icon = icon;
        this.type = type;
    }

    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getTagCode() {
        return tagCode;
    }

    public int getType() {
        return type;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTagCode(String tagCode) {
        this.tagCode = tagCode;
    }

    public void setType(int type) {
        this.type = type;
    }
}
