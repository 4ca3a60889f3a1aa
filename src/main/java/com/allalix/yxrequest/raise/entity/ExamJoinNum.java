/*
 * Two read-only int counts, both 0 when absent, with no setters.
 */
package com.allalix.yxrequest.raise.entity;

import java.io.Serializable;

public class ExamJoinNum implements Serializable {
    private int stuNum;
    private int joinNum;

    public int getStuNum() {
        return stuNum;
    }

    public int getJoinNum() {
        return joinNum;
    }
}
