/*
 * Body of getCoinFloat: one int value, fixed at construction.
 */
package com.allalix.yxrequest.exam.request;

import java.io.Serializable;

public class CoinFloatReq implements Serializable {
    private int value;

    public CoinFloatReq(int value) {
        this.value = value;
    }
}
