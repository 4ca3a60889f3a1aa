/*
 * Holds a single list of Coupons, stored and returned by reference, and null until set.
 */
package com.allalix.yxrequest.payments.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The coupons usable for exam reports.
 */
public class ReportCoupons implements Serializable {
    private List<Coupons> coupons;

    public List<Coupons> getCoupons() {
        return coupons;
    }

    public void setCoupons(List<Coupons> coupons) {
        this.coupons = coupons;
    }
}
