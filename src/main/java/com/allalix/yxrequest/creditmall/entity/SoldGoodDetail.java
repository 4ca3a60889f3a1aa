package com.allalix.yxrequest.creditmall.entity;

import java.io.Serializable;
import java.util.List;

public class SoldGoodDetail implements Serializable {
    private String description;
    private String name;
    private int purchaseLimit;
    private List<SpecificationsBean> specifications;
    private int leftChance;
    private List<String> pictures;

    public String getDescription() {
        return description;
    }

    public String getName() {
        return name;
    }

    public int getPurchaseLimit() {
        return purchaseLimit;
    }

    public List<SpecificationsBean> getSpecifications() {
        return specifications;
    }

    public int getLeftChance() {
        return leftChance;
    }

    public List<String> getPictures() {
        return pictures;
    }

    /**
     * A specification of the good: its key, prices in points and study coins (-1 where the good can't be
     * had in that currency, a promotion of -1 when there is none) and the quantity left.
     */
    public static class SpecificationsBean implements Serializable {
        private String key;
        private int pointPrice;
        private int pointPromotion;
        private int studyCoinPrice;
        private int studyCoinPromotion;
        private double leftQuantity;

        public String getKey() {
            return key;
        }

        public int getPointPrice() {
            return pointPrice;
        }

        public int getPointPromotion() {
            return pointPromotion;
        }

        public int getStudyCoinPrice() {
            return studyCoinPrice;
        }

        public int getStudyCoinPromotion() {
            return studyCoinPromotion;
        }

        public double getLeftQuantity() {
            return leftQuantity;
        }
    }
}
