/*
 * Read-only serializable record of one exchange, with the good taken held in a nested
 * SoldGoodBean; every field has only a getter.
 */
package com.allalix.yxrequest.creditmall.entity;

import java.io.Serializable;
import java.util.List;

public class ExchangeRecord implements Serializable {
    private int type;
    private SoldGoodBean soldGood;
    private int payThrough;
    /**
     * Null when no bonus list was filled in, so callers check it before iterating.
     */
    private List<String> bonusBox;
    /**
     * A long time value, 0 unless filled; its unit is not fixed here.
     */
    private long time;

    public int getType() {
        return type;
    }

    public SoldGoodBean getSoldGood() {
        return soldGood;
    }

    public List<String> getBonusBox() {
        return bonusBox;
    }

    public long getTime() {
        return time;
    }

    public int getPayThrough() {
        return payThrough;
    }

    /**
     * The exchanged good as the record names it: what it is, its price and how many were taken.
     */
    public static class SoldGoodBean implements Serializable {
        private String name;
        private int price;
        private int number;

        public String getName() {
            return name;
        }

        public int getPrice() {
            return price;
        }

        public int getNumber() {
            return number;
        }
    }
}
