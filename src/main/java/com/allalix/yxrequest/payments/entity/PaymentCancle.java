package com.allalix.yxrequest.payments.entity;

import java.io.Serializable;

/**
 * The answer to cancelling a payment: the coupon it had used, now free again.
 */
public class PaymentCancle implements Serializable {
    private String couponId;

    public String getCouponId() {
        return couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }
}
