/*
 * Holds the text of one scrolling notice in its information field.
 */
package com.allalix.yxrequest.marquee.entity;

import java.io.Serializable;

public class MarqueeInfo implements Serializable {
    private String information;

    public String getInformation() {
        return information;
    }
}
