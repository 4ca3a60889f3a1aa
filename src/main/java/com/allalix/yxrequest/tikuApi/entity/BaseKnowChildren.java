package com.allalix.yxrequest.tikuApi.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A named node of a book tree (period, subject, press version, book) with its child nodes.
 */
public class BaseKnowChildren<T> implements Serializable {
    private String name;
    private long id;
    private List<T> children;

    public String getName() {
        return name;
    }

    public long getId() {
        return id;
    }

    public List<T> getChildren() {
        return children;
    }
}
