/*
 * Read-only no string; no setter or constructor assigns it here.
 */
package com.allalix.yxrequest.psychoScales.entity;

import java.io.Serializable;

public class PsyInviteEntity implements Serializable {
    private String no;

    public String getNo() {
        return no;
    }
}
