/*
 * Describes one purchasable item, with its name, code, original price and discounted price, as a
 * serializable bean whose accessors store and return values without checks.
 */
package com.allalix.yxrequest.payments.entity;

import java.io.Serializable;

public class PointMail implements Serializable {
    private String name;        // 商品名称
    private String no;          // 商品代码
    private float original;     // 原价
    private float cost;         // 折后价
    private float iapCost;
    private int goodCode;

    public float getCost() {
        return cost;
    }

    public int getGoodCode() {
        return goodCode;
    }

    public float getIapCost() {
        return iapCost;
    }

    public String getName() {
        return name;
    }

    public String getNo() {
        return no;
    }

    public float getOriginal() {
        return original;
    }

    public void setCost(float cost) {
        this.cost = cost;
    }

    public void setGoodCode(int goodCode) {
        this.goodCode = goodCode;
    }

    /**
     * Takes an int that Java widens to float when it is stored, for example 6 becomes 6.0f.
     */
    public void setIapCost(int iapCost) {
        this.iapCost = iapCost;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public void setOriginal(float original) {
        this.original = original;
    }
}
