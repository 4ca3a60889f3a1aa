package com.allalix.yxrequest.payments.request;

import java.io.Serializable;

/**
 * A payment asked for by a web page: the good, its price, the pay type and whether study coins may
 * be used.
 */
public class BasePayReq implements Serializable {
    private String goodNo;
    private float price;
    private int payType;
    private boolean canUseCoin;

    public String getGoodNo() {
        return goodNo;
    }

    public void setGoodNo(String goodNo) {
        this.goodNo = goodNo;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public boolean isCanUseCoin() {
        return canUseCoin;
    }

    public void setCanUseCoin(boolean canUseCoin) {
        this.canUseCoin = canUseCoin;
    }
}
