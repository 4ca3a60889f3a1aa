/*
 * Pairs a payment id with an int status code through plain setters; status reads 0 and paymentId
 * null until set.
 */
package com.allalix.yxrequest.payments.entity;

import java.io.Serializable;

/**
 * The state of a payment (see ThirdPartyPayStatus).
 */
public class PayMentsStatus implements Serializable {
    private String paymentId;
    private int status;

    public String getPaymentId() {
        return paymentId;
    }

    public void setPaymentId(String paymentId) {
        this.paymentId = paymentId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
