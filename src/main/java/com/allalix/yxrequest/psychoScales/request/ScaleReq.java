/*
 * Request body holding one int value, set only by its constructor.
 */
package com.allalix.yxrequest.psychoScales.request;

import java.io.Serializable;

public class ScaleReq implements Serializable {
    private int value;

    public ScaleReq(int value) {
        this.value = value;
    }
}
