/*
 * A name and an int level, both read-only since no setters are declared.
 */
package com.allalix.yxrequest.exam.entity;

import java.io.Serializable;

public class PaperKnowledge implements Serializable {
    private String name;
    private int level;

    public String getName() {
        return name;
    }

    public int getLevel() {
        return level;
    }
}
