/*
 * Holds reward-package data: a description, show and received flags, a reward code and count, and
 * a list of rewarded goods. Every setter in both classes returns this, so calls can be chained, as
 * in new KbReward().setReceived(true).setRewardCount(2), which returns the same KbReward with both
 * values set.
 */
package com.allalix.yxrequest.userCenter.entity;

import com.allalix.yxrequest.enums.VirtualGoodCode;

import java.io.Serializable;
import java.util.List;

public class KbReward implements Serializable {

    private String description;
    private boolean isNeedShow;
    private boolean isReceived;
    private int rewardCode;
    private int rewardCount;
    /**
     * Has no initializer, so getRewards returns null, not an empty list, when nothing was set or
     * parsed.
     */
    private List<Reward> rewards;

    public String getDescription() {
        return description;
    }

    public int getRewardCode() {
        return rewardCode;
    }

    public int getRewardCount() {
        return rewardCount;
    }

    public List<Reward> getRewards() {
        return rewards;
    }

    public boolean isNeedShow() {
        return isNeedShow;
    }

    public boolean isReceived() {
        return isReceived;
    }

    public KbReward setDescription(String description) {
        this.description = description;
        return this;
    }

    public KbReward setNeedShow(boolean needShow) {
        this.isNeedShow = needShow;
        return this;
    }

    public KbReward setReceived(boolean received) {
        this.isReceived = received;
        return this;
    }

    public KbReward setRewardCode(int rewardCode) {
        this.rewardCode = rewardCode;
        return this;
    }

    public KbReward setRewardCount(int rewardCount) {
        this.rewardCount = rewardCount;
        return this;
    }

    public KbReward setRewards(List<Reward> rewards) {
        this.rewards = rewards;
        return this;
    }

    /**
     * Describes one rewarded good: an enum code, a display name, a picture string and two separate
     * integer amounts, number and quantity, which this class keeps apart.
     */
    public static class Reward implements Serializable {

        /**
         * Typed as the VirtualGoodCode enum, so it holds either null or one of that enum's
         * constants.
         */
        private VirtualGoodCode goodCode;
        private String goodName;
        private int number;
        private String pic;
        private int quantity;

        public VirtualGoodCode getGoodCode() {
            return goodCode;
        }

        public String getGoodName() {
            return goodName;
        }

        public int getNumber() {
            return number;
        }

        public String getPic() {
            return pic;
        }

        public int getQuantity() {
            return quantity;
        }

        public Reward setGoodCode(VirtualGoodCode goodCode) {
            this.goodCode = goodCode;
            return this;
        }

        public Reward setGoodName(String goodName) {
            this.goodName = goodName;
            return this;
        }

        public Reward setNumber(int number) {
            this.number = number;
            return this;
        }

        public Reward setPic(String pic) {
            this.pic = pic;
            return this;
        }

        public Reward setQuantity(int quantity) {
            this.quantity = quantity;
            return this;
        }
    }


}
