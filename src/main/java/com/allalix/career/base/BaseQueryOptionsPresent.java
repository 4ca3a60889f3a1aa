package com.allalix.career.base;

/**
 * Presenter side of the common query options (years, subjects, score options) that the query screens load first.
 */
public interface BaseQueryOptionsPresent {
    void loadQueryOptions(int queryMode);
}
