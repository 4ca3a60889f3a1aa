/*
 * Holds only a read-only endTime long, 0 when absent.
 */
package com.allalix.yxrequest.raise.entity.pk;

import java.io.Serializable;

public class PkBrief implements Serializable {
    private long endTime;

    public long getEndTime() {
        return endTime;
    }
}
