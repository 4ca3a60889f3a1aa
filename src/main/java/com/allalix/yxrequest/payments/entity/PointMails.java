/*
 * Wraps one list of goods bought with points, each with a string no, name, float cost and int
 * goodCode, all behind plain accessors.
 */
package com.allalix.yxrequest.payments.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The goods that can be bought with points.
 */
public class PointMails implements Serializable {
    /**
     * Null until set; the list reference is returned as stored, not copied.
     */
    private List<PointGoodsBean> pointGoods;

    public List<PointGoodsBean> getPointGoods() {
        return pointGoods;
    }

    public void setPointGoods(List<PointGoodsBean> pointGoods) {
        this.pointGoods = pointGoods;
    }

    public static class PointGoodsBean implements Serializable {
        private String no;
        private String name;
        private float cost;
        /**
         * Int code kept beside the string no; the class does not relate the two or check the
         * range, and it reads 0 when absent.
         */
        private int goodCode;

        public String getNo() {
            return no;
        }

        public void setNo(String no) {
            this.no = no;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public float getCost() {
            return cost;
        }

        public void setCost(float cost) {
            this.cost = cost;
        }

        public int getGoodCode() {
            return goodCode;
        }

        public void setGoodCode(int goodCode) {
            this.goodCode = goodCode;
        }
    }
}
