/*
 * Holds a urls list. getUrls returns the stored reference itself, so changes made through it alter
 * this object.
 */
package com.allalix.yxrequest.wrongItems.entity;

import java.io.Serializable;
import java.util.List;

public class AddNoteRep implements Serializable {
    private List<String> urls;

    public List<String> getUrls() {
        return urls;
    }
}
