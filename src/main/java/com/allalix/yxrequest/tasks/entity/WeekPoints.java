/*
 * Holds the week's point sum as a String, so parse it before any arithmetic.
 */
package com.allalix.yxrequest.tasks.entity;

import java.io.Serializable;

public class WeekPoints implements Serializable {
    private String pointsSum;

    public String getPointsSum() {
        return pointsSum;
    }
}
