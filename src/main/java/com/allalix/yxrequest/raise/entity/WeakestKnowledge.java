/*
 * Holds one read-only name string with no setter or constructor.
 */
package com.allalix.yxrequest.raise.entity;

import java.io.Serializable;

public class WeakestKnowledge implements Serializable {
    private String name;

    public String getName() {
        return name;
    }
}
