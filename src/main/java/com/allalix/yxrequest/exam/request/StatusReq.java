/*
 * Body of updatePkSwitch: one int statusOn, fixed at construction.
 */
package com.allalix.yxrequest.exam.request;

import java.io.Serializable;

public class StatusReq implements Serializable {
    private int statusOn;

    public StatusReq(int statusOn) {
        this.statusOn = statusOn;
    }
}
