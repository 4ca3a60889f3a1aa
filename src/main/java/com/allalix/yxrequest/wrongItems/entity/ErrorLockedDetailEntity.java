/*
 * Holds a memberOnly string, an unlocked-subject count and a subject map from names to Boolean
 * flags.
 */
package com.allalix.yxrequest.wrongItems.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ErrorLockedDetailEntity implements Serializable {
    private String memberOnly;
    private int unlockedSubjectNumber;
    /**
     * Values are boxed Boolean, so get on an absent key yields null, and unboxing that into a
     * boolean throws NullPointerException. Boolean.TRUE.equals(map.get(key)) avoids this.
     */
    private HashMap<String, Boolean> subject;

    public String getMemberOnly() {
        return memberOnly;
    }

    public int getUnlockedSubjectNumber() {
        return unlockedSubjectNumber;
    }

    public HashMap<String, Boolean> getSubject() {
        return subject;
    }

}
