/*
 * Carries one read-only flag, hasConflict, which is read through isHasConflict.
 */
package com.allalix.yxrequest.lives.entity;

import java.io.Serializable;

public class CourseConflict implements Serializable {
    private boolean hasConflict;

    public boolean isHasConflict() {
        return hasConflict;
    }
}
