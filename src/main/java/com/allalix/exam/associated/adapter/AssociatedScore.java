/*
 * Holds one rank entry for a pager page: a title, a key, and rank text split into value and
 * suffix, with null rank parts stored as empty strings.
 */
package com.allalix.exam.associated.adapter;

public class AssociatedScore {
    public String title;
    public String key;
    public String rankValue = "";
    public String rankSuffix = "";

    public AssociatedScore(String title, String rankValue, String key, String rankSuffix) {
        this.title = title;
        this.rankValue = rankValue == null ? "" : rankValue;
        this.key = key;
        this.rankSuffix = rankSuffix == null ? "" : rankSuffix;
    }
}
