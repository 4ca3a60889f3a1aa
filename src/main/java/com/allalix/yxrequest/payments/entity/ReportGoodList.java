/*
 * Wraps a list of ReportGood entries, each only a no and a float price, behind plain accessors
 * with no checks.
 */
package com.allalix.yxrequest.payments.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The exam report goods on sale.
 */
public class ReportGoodList implements Serializable {
    private List<ReportGood> goodList;

    public List<ReportGood> getGoodList() {
        return goodList;
    }

    public void setGoodList(List<ReportGood> goodList) {
        this.goodList = goodList;
    }

    public static class ReportGood implements Serializable {
        private String no;
        /**
         * Named price rather than cost as in the other good types; it reads 0f when never set.
         */
        private float price;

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
    }
}
