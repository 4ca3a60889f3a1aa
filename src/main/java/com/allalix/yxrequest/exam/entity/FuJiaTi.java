/*
 * A read-only pair of a float fujiatiScore and an int policy; neither has a setter.
 */
package com.allalix.yxrequest.exam.entity;

import java.io.Serializable;

public class FuJiaTi implements Serializable {
    private float fujiatiScore;
    private int policy;

    public float getFujiatiScore() {
        return fujiatiScore;
    }

    public int getPolicy() {
        return policy;
    }
}
