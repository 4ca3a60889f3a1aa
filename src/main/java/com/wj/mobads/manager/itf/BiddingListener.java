/*
 * Callbacks reporting a bid outcome: prices on success, error details on failure.
 */
package com.wj.mobads.manager.itf;

public interface BiddingListener {

    //竞价成功
    void biddingSuccess(long winPrice, long lossPrice);

     //竞价失败
    void biddingFailed(String errorMsg, int errorCode, int winPrice, String supplierTag);
}
