package com.allalix.yxrequest.creditmall.entity;

import java.io.Serializable;
import java.util.List;

public class SoldGood implements Serializable {
    private String id;
    private String name;
    private List<String> pictures;
    private List<SpecificationsBean> specifications;
    private int purchaseLimit;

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

    public int getPurchaseLimit() {
        return purchaseLimit;
    }

    public static class SpecificationsBean implements Serializable {
        private String boughtQuantity;
        private String key;
        private String pointPrice;
        private String pointPromotion;
        private String studyCoinPrice;
        private String studyCoinPromotion;

        public String getBoughtQuantity() {
            return boughtQuantity;
        }

        public void setBoughtQuantity(String boughtQuantity) {
            this.boughtQuantity = boughtQuantity;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getPointPrice() {
            return pointPrice;
        }

        public void setPointPrice(String pointPrice) {
            this.pointPrice = pointPrice;
        }

        public String getPointPromotion() {
            return pointPromotion;
        }

        public void setPointPromotion(String pointPromotion) {
            this.pointPromotion = pointPromotion;
        }

        public String getStudyCoinPrice() {
            return studyCoinPrice;
        }

        public void setStudyCoinPrice(String studyCoinPrice) {
            this.studyCoinPrice = studyCoinPrice;
        }

        public String getStudyCoinPromotion() {
            return studyCoinPromotion;
        }

        public void setStudyCoinPromotion(String studyCoinPromotion) {
            this.studyCoinPromotion = studyCoinPromotion;
        }
    }
}
