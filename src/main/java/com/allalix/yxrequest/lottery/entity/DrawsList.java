/*
 * Carries a page of draws for a list, with a list of user strings beside it. Each draw has a
 * cover, a price, its times, a countdown switch, the user's status in it and its prizes. countTime
 * is the only field with a setter, so it can be rewritten in place while every other value stays
 * as received.
 */
package com.allalix.yxrequest.lottery.entity;

import java.io.Serializable;
import java.util.List;

public class DrawsList implements Serializable {
    /**
     * These are plain strings, whereas DrawBasicInfo.drawUsers holds beans with a name and a
     * prize.
     */
    private List<String> drawUsers;
    private List<DrawsBean> draws;

    public List<String> getDrawUsers() {
        return drawUsers;
    }

    public List<DrawsBean> getDraws() {
        return draws;
    }

    /**
     * One draw of a list page: times in milliseconds, the server's time of the answer, the user's
     * status in it and its prizes in order of rank; countTime is what the list counts down.
     */
    public static class DrawsBean implements Serializable {
        private String drawId;
        private String cover;
        private int price;
        private boolean showCountDown;
        private long countTime;
        private long drawTime;
        /**
         * Comparing drawTime with serverTime measures a span on one clock. For example, a drawTime
         * of 10000 and a serverTime of 4000 leave 6000 ms.
         */
        private long serverTime;
        private long receiveExpireTime;
        private DrawStatusBean drawStatus;
        private List<PrizesBean> prizes;

        public String getDrawId() {
            return drawId;
        }

        public String getCover() {
            return cover;
        }

        public int getPrice() {
            return price;
        }

        public boolean isShowCountDown() {
            return showCountDown;
        }

        public long getCountTime() {
            return countTime;
        }

        /**
         * Replaces the received countdown value; nothing else in this class changes after it is
         * built.
         */
        public void setCountTime(long countTime) {
            this.countTime = countTime;
        }

        public long getDrawTime() {
            return drawTime;
        }

        public long getServerTime() {
            return serverTime;
        }

        public long getReceiveExpireTime() {
            return receiveExpireTime;
        }

        public DrawStatusBean getDrawStatus() {
            return drawStatus;
        }

        public List<PrizesBean> getPrizes() {
            return prizes;
        }
    }

    /** 0: not joined, 1: joined, 2: won and not claimed, 3: won and claimed. */
    public static class DrawStatusBean implements Serializable {
        private int status;
        /**
         * A boolean kept beside status and read through isDrawcodeStatus. This class does not tie
         * its value to any status code.
         */
        private boolean drawcodeStatus;

        public int getStatus() {
            return status;
        }

        public boolean isDrawcodeStatus() {
            return drawcodeStatus;
        }
    }

    /**
     * A prize's name and how many of that prize the draw gives.
     */
    public static class PrizesBean implements Serializable {
        private String prizeName;
        private int prizeCount;

        public String getPrizeName() {
            return prizeName;
        }

        public int getPrizeCount() {
            return prizeCount;
        }
    }
}
