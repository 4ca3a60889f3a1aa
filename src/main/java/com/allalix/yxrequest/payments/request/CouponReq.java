/*
 * Wraps one coupon id as a request body; the no-argument constructor leaves it null until
 * setCouponId is called.
 */
package com.allalix.yxrequest.payments.request;

import java.io.Serializable;

public class CouponReq implements Serializable {
    private String couponId;

    public CouponReq() {
    }

    public CouponReq(String couponId) {
        this.couponId = couponId;
    }

    public String getCouponId() {
        return couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }
}
