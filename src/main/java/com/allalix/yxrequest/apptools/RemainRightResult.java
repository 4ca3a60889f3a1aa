/*
 * Holds the remaining upload and export allowance and a VIP flag. A new instance starts with isVip
 * true, no uploads left and one export left.
 */
package com.allalix.yxrequest.apptools;

import java.io.Serializable;

public class RemainRightResult implements Serializable {
    private final long uploadTotal;
    private boolean isVip = true;
    private long uploadRemain = 0;
    private long exportRemain = 1;

    public RemainRightResult() {
        this.uploadTotal = 3;
    }

    public long getExportRemain() {
        // Clamps negative values to zero. A stored -2 reads as 0, while 1 reads as 1.
        return Math.max(0, exportRemain);
    }

    public long getUploadRemain() {
        return uploadRemain;
    }

    public long getUploadTotal() {
        // Returns the literal 3, the same value the constructor stores in uploadTotal.
        return 3;
    }

    public boolean isVip() {
        return isVip;
    }

    public void setExportRemain(long exportRemain) {
        this.exportRemain = exportRemain;
    }

    public void setUploadRemain(long uploadRemain) {
        this.uploadRemain = uploadRemain;
    }

    public void setVip(boolean vip) {
        isVip = vip;
    }
}
