/*
 * Carries one int mark set in the constructor; it has no getter or setter.
 */
package com.allalix.yxrequest.wrongItems.request;

import java.io.Serializable;

public class MarkReq implements Serializable {
    private int mark;

    public MarkReq(int mark) {
        this.mark = mark;
    }
}
