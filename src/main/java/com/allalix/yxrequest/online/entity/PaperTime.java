/*
 * Holds an online window end time inside OnlineInfo and a long originPaperUpdateTime. onlineInfo
 * is null unless filled, so it must be checked before calling getEndTime.
 */
package com.allalix.yxrequest.online.entity;

import java.io.Serializable;

public class PaperTime implements Serializable {
    private OnlineInfo onlineInfo;
    private long originPaperUpdateTime;

    public OnlineInfo getOnlineInfo() {
        return onlineInfo;
    }

    public long getOriginPaperUpdateTime() {
        return originPaperUpdateTime;
    }

    /** The test's online window. */
    public static class OnlineInfo implements Serializable {
        private long endTime;

        public long getEndTime() {
            return endTime;
        }
    }
}
