/*
 * Serializable read-only pair of counts, total free chances and those left, both 0 unless filled.
 */
package com.allalix.yxrequest.config.entity;

import java.io.Serializable;

public class FreeChance implements Serializable {
    private int totalFreeChance;
    private int leftFreeChance;

    public int getTotalFreeChance() {
        return totalFreeChance;
    }

    public int getLeftFreeChance() {
        return leftFreeChance;
    }
}
