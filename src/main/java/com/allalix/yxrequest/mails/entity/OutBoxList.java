/*
 * Wraps sent mails as a list of BoxInfo that has a getter only.
 */
package com.allalix.yxrequest.mails.entity;

import java.io.Serializable;
import java.util.List;

public class OutBoxList implements Serializable {
    private List<BoxInfo> outBox;

    public List<BoxInfo> getOutBox() {
        return outBox;
    }
}
