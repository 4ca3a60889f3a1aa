/*
 * Wraps received mails as a list of BoxInfo; unlike OutBoxList, it also has a setter for that
 * list.
 */
package com.allalix.yxrequest.mails.entity;

import java.io.Serializable;
import java.util.List;

public class InBoxList implements Serializable {
    private List<BoxInfo> inBox;

    public List<BoxInfo> getInBox() {
        return inBox;
    }

    public void setInBox(List<BoxInfo> inBox) {
        this.inBox = inBox;
    }
}
