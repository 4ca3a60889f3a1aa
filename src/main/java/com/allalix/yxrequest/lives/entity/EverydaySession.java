package com.allalix.yxrequest.lives.entity;

import java.io.Serializable;

/**
 * How many live sessions one day of a month has; date is the day as the calendar writes it (yyyy/MM/dd).
 */
public class EverydaySession implements Serializable {
    private String date;
    private int count;

    public String getDate() {
        return date;
    }

    public int getCount() {
        return count;
    }
}
