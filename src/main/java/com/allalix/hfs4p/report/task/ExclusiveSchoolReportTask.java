/*
 * Wraps PaymentsService calls used by the report presenter, composing YxSchedulers.applySchedulers
 * onto every returned Flowable so callers get streams with their threading already applied. Each
 * method maps its arguments straight onto one service call and adds no result handling of its own.
 */
package com.allalix.hfs4p.report.task;

import com.allalix.hfs.membercenter.enums.Good;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.yxrequest.ServiceCreator;
import com.allalix.yxrequest.payments.PaymentsService;
import com.allalix.yxrequest.payments.entity.Coupons;
import com.allalix.yxrequest.payments.entity.PaymentsResult;
import com.allalix.yxrequest.payments.entity.ReportCoupons;
import com.allalix.yxrequest.payments.entity.ReportGoodList;
import com.allalix.yxrequest.payments.request.CouponReq;
import com.allalix.yxrequest.payments.request.VoSendPayReq;

import io.reactivex.Flowable;

import java.util.List;

public class ExclusiveSchoolReportTask {

    /**
     * Created once per task instance through ServiceCreator when the task is constructed.
     */
    public PaymentsService service = ServiceCreator.create(PaymentsService.class);

    public Flowable<YxHttpResult<ReportGoodList>> getReportGoodList(String originalPrice) {
        return service.getExamGoodDetail(originalPrice).compose(YxSchedulers.applySchedulers());
    }

    public Flowable<YxHttpResult<ReportCoupons>> getReportCoupons(int isManualType) {
        return service.getCoupons(isManualType).compose(YxSchedulers.applySchedulers());
    }

    public Flowable<YxHttpResult<List<Coupons>>> getGoodCoupons(Good queryCouponName) {
        // Passes queryCouponName.getValue() between two fixed arguments of 1; a null
        // queryCouponName throws NullPointerException before any request is made.
        return service.getUsableCoupons(1,queryCouponName.getValue(),1).compose(YxSchedulers.applySchedulers());
    }

    public Flowable<YxHttpResult<PaymentsResult>> sendPayRequest(VoSendPayReq payReq) {
        return service.createPayment(payReq).compose(YxSchedulers.applySchedulers());
    }

    public Flowable<YxHttpResult> redeemCoupon(String couponCode) {
        // The coupon code is wrapped in a CouponReq as the request body.
        return service.bindCoupon(new CouponReq(couponCode)).compose(YxSchedulers.applySchedulers());
    }
}
