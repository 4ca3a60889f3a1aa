/*
 * Carries one long, needUpdate, exposed by a getter with no setter.
 */
package com.allalix.yxrequest.appvm.entity;

import java.io.Serializable;

public class VersionInfo implements Serializable {
    private long needUpdate;

    public long getNeedUpdate() {
        return needUpdate;
    }
}
