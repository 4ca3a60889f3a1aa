/*
 * Wraps a list of FudaoLessonPackage entries, each with a price and a promotion price as floats, a
 * lesson count and a large picture. Every field at both levels has a getter and a setter. The list
 * is null until set, so code must tell a null list from an empty one.
 */
package com.allalix.yxrequest.payments.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The tutoring lesson packages on sale.
 */
public class FudaoGoodList implements Serializable {
    private List<FudaoLessonPackage> fudaoLessonPackages;

    public List<FudaoLessonPackage> getFudaoLessonPackages() {
        return fudaoLessonPackages;
    }

    public void setFudaoLessonPackages(List<FudaoLessonPackage> fudaoLessonPackages) {
        this.fudaoLessonPackages = fudaoLessonPackages;
    }

    public static class FudaoLessonPackage implements Serializable {
        private String no;
        /**
         * price and promotionPrice are separate floats. A package priced 99 with a promotion price
         * of 79 keeps both values, and the saving is their difference, 20.
         */
        private float price;
        private float promotionPrice;
        private int lessonCount;
        private String largePicture;

        public String getNo() {
            return no;
        }

        public void setNo(String no) {
            this.no = no;
        }

        public float getPrice() {
            return price;
        }

        public void setPrice(float price) {
            this.price = price;
        }

        public float getPromotionPrice() {
            return promotionPrice;
        }

        public void setPromotionPrice(float promotionPrice) {
            this.promotionPrice = promotionPrice;
        }

        public int getLessonCount() {
            return lessonCount;
        }

        public void setLessonCount(int lessonCount) {
            this.lessonCount = lessonCount;
        }

        public String getLargePicture() {
            return largePicture;
        }

        public void setLargePicture(String largePicture) {
            this.largePicture = largePicture;
        }
    }
}
