/*
 * Wraps two backend calls for the tutoring lesson package: attaching a note to a charge record and
 * fetching the service contact. Each call returns the service's Flowable for the caller to
 * subscribe to.
 */
package com.allalix.hfs.recharge.fudaoLessonPackages;

import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.yxrequest.ServiceCreator;
import com.allalix.yxrequest.config.ConfigService;
import com.allalix.yxrequest.config.entity.FudaoGoodKefu;
import com.allalix.yxrequest.payments.PaymentsService;
import com.allalix.yxrequest.payments.entity.UseCoupon;
import com.allalix.yxrequest.payments.request.AddOrderNoteReq;

import io.reactivex.Flowable;

/** The tutoring package's requests: the note of a paid order and the service contact. */
public class FudaoApi {
    /**
     * Both service proxies are made once per FudaoApi instance.
     */
    private final PaymentsService payments = ServiceCreator.create(PaymentsService.class);
    private final ConfigService config = ServiceCreator.create(ConfigService.class);

    /**
     * Returned as the service gives it, with no schedulers composed, so the subscriber chooses the
     * threads.
     */
    public Flowable<YxHttpResult<UseCoupon>> addOrderNote(String paymentId, AddOrderNoteReq req) {
        return payments.updateChargeRecordNote(paymentId, req);
    }

    public Flowable<YxHttpResult<FudaoGoodKefu>> getGoodKefu() {
        // The schedulers from YxSchedulers are applied here.
        return config.getFudaoGoodKefu().compose(YxSchedulers.applySchedulers());
    }
}
