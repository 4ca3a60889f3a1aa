/*
 * Response of getPkSwitch, with an int status and a boolean isPk, both read-only.
 */
package com.allalix.yxrequest.exam.entity;

import java.io.Serializable;

public class PkSwitch implements Serializable {
    private int status;
    private boolean isPk;

    public int getStatus() {
        return status;
    }

    public boolean isPk() {
        return isPk;
    }
}
