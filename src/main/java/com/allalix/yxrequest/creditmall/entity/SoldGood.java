/*
 * Serializable model of a mall good with its list of specifications, each carrying its own point
 * and study-coin prices, promotions and bought quantity. The outer class exposes setters for its
 * id, name, pictures and specifications, while purchaseLimit and lastModifyTime are readable only;
 * the nested SpecificationsBean is fully settable.
 */
package com.allalix.yxrequest.creditmall.entity;

import java.io.Serializable;
import java.util.List;

public class SoldGood implements Serializable {
    private String id;
    private String name;
    private List<String> pictures;
    /**
     * Null until set; the getter returns this same list, so edits through it change the good.
     */
    private List<SpecificationsBean> specifications;
    /**
     * An int limit, 0 unless filled; nothing here compares it with boughtQuantity.
     */
    private int purchaseLimit;
    /**
     * A long, 0 unless filled; the unit is not fixed here.
     */
    private long lastModifyTime;

    public SoldGood() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getPictures() {
        return pictures;
    }

    public void setPictures(List<String> pictures) {
        this.pictures = pictures;
    }

    public List<SpecificationsBean> getSpecifications() {
        return specifications;
    }

    public void setSpecifications(List<SpecificationsBean> specifications) {
        this.specifications = specifications;
    }

    public long getLastModifyTime() {
        return lastModifyTime;
    }

    public int getPurchaseLimit() {
        return purchaseLimit;
    }

    public static class SpecificationsBean implements Serializable {
        /**
         * How many of this specification were already bought, kept per specification rather than
         * per good.
         */
        private int boughtQuantity;
        private String key;
        /**
         * Prices and promotions are separate ints for each currency, e.g. pointPrice 100 with
         * pointPromotion 80; this class does not choose between them.
         */
        private int pointPrice;
        private int pointPromotion;
        private int studyCoinPrice;
        private int studyCoinPromotion;

        public int getBoughtQuantity() {
            return boughtQuantity;
        }

        public void setBoughtQuantity(int boughtQuantity) {
            this.boughtQuantity = boughtQuantity;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public int getPointPrice() {
            return pointPrice;
        }

        public void setPointPrice(int pointPrice) {
            this.pointPrice = pointPrice;
        }

        public int getPointPromotion() {
            return pointPromotion;
        }

        public void setPointPromotion(int pointPromotion) {
            this.pointPromotion = pointPromotion;
        }

        public int getStudyCoinPrice() {
            return studyCoinPrice;
        }

        public void setStudyCoinPrice(int studyCoinPrice) {
            this.studyCoinPrice = studyCoinPrice;
        }

        public int getStudyCoinPromotion() {
            return studyCoinPromotion;
        }

        public void setStudyCoinPromotion(int studyCoinPromotion) {
            this.studyCoinPromotion = studyCoinPromotion;
        }
    }
}
