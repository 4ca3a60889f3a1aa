/*
 * Gathers payment, coupon, study-coin and credit-mall requests into Flowables, most routed through
 * YxSchedulers.applySchedulers. Most methods forward one service call. The coupon methods also
 * keep RedPacketImpl.instance in step: they save each fetched coupon list, and they mark the
 * coupon id returned by a successful cancel. getCoupons returns the whole received list with
 * usable coupons first, while getCouponsForGood returns only the usable ones. The no-argument
 * constructor creates the payments and user-center services but leaves creditMallService null, so
 * getCreditTickets needs the three-argument constructor.
 */
package com.allalix.hfs.mine.task;

import android.text.TextUtils;

import com.allalix.hfs.HfsApp;
import com.allalix.hfs.membercenter.enums.Good;
import com.allalix.hfs.room.student.impl.RedPacketImpl;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.yxrequest.ServiceCreator;
import com.allalix.yxrequest.creditmall.CreditMallService;
import com.allalix.yxrequest.creditmall.entity.CreditTickets;
import com.allalix.yxrequest.enums.VirtualGoodCode;
import com.allalix.yxrequest.payments.PaymentsService;
import com.allalix.yxrequest.payments.entity.ChargeRecords;
import com.allalix.yxrequest.payments.entity.CoinRecords;
import com.allalix.yxrequest.payments.entity.Coupons;
import com.allalix.yxrequest.payments.entity.GoodList;
import com.allalix.yxrequest.payments.entity.LiveCardRecords;
import com.allalix.yxrequest.payments.entity.MemberCodeVerification;
import com.allalix.yxrequest.payments.entity.PayMentsStatus;
import com.allalix.yxrequest.payments.entity.PaymentCancle;
import com.allalix.yxrequest.payments.entity.PaymentsResult;
import com.allalix.yxrequest.payments.entity.PointMails;
import com.allalix.yxrequest.payments.entity.PrepayParams;
import com.allalix.yxrequest.payments.entity.UseCoupon;
import com.allalix.yxrequest.payments.request.CouponReq;
import com.allalix.yxrequest.payments.request.MemberCodeReq;
import com.allalix.yxrequest.payments.request.VoSendCombinationPayReq;
import com.allalix.yxrequest.payments.request.VoSendPayReq;
import com.allalix.yxrequest.userCenter.UserCenterService;
import com.allalix.yxrequest.userCenter.entity.RePaymentInfo;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PaymentsTask {
    public PaymentsService paymentsService;
    public UserCenterService userCenterService;
    /**
     * Set only by the three-argument constructor.
     */
    public CreditMallService creditMallService;

    public PaymentsTask() {
        this.paymentsService = ServiceCreator.create(PaymentsService.class);
        this.userCenterService = ServiceCreator.create(UserCenterService.class);
    }
    public PaymentsTask(PaymentsService paymentsService,
                        UserCenterService userCenterService,
                        CreditMallService creditMallService) {
        this.paymentsService = paymentsService;
        this.userCenterService = userCenterService;
        this.creditMallService = creditMallService;
    }

    public Flowable<YxHttpResult<PaymentCancle>> cancelPayment(String orderNo){
        return paymentsService.cancelPayment(orderNo)
                .map(result->{
                    // A code of 0 means success, and the coupon id carried by the cancelled order
                    // is then passed to RedPacketImpl so its cached state follows the server; this
                    // relies on getData() being non-null whenever the code is 0.
                    if(result.getCode()==0
                            &&!TextUtils.isEmpty(result.getData().getCouponId())){
                        RedPacketImpl.instance.markUsed(result.getData().getCouponId());
                    }
                    return result;
                })
                .compose(YxSchedulers.<YxHttpResult<PaymentCancle>>applySchedulers());
    }

    public Flowable<YxHttpResult<List<ChargeRecords>>> getChargeRecords() {
        return paymentsService.getChargeRecordsBySort(1)
                .compose(YxSchedulers.<YxHttpResult<List<ChargeRecords>>>applySchedulers());
    }

    public Flowable<YxHttpResult<List<ChargeRecords>>> getChargeRecordsPage(int page, int size, int goodKey) {
        return paymentsService.getChargeRecords(page, size, 1, goodKey)
                .compose(YxSchedulers.<YxHttpResult<List<ChargeRecords>>>applySchedulers());
    }

    public Flowable<YxHttpResult<List<ChargeRecords>>> getRecentChargeRecords(int goodKey, int onlyInsureHistory) {
        // The fixed -1 and 20 go in the page and size slots, alongside the caller's good key and
        // onlyInsureHistory flag; getChargeRecordsPage instead takes paging from the caller.
        return paymentsService.getChargeRecordsByGood(-1, 20, 1, goodKey, onlyInsureHistory)
                .compose(YxSchedulers.<YxHttpResult<List<ChargeRecords>>>applySchedulers());
    }

    public Flowable<YxHttpResult<Map<VirtualGoodCode, CreditTickets>>> getCreditTickets(){
        return creditMallService.getTickets()
                .compose(YxSchedulers.<YxHttpResult<Map<VirtualGoodCode, CreditTickets>>>applySchedulers());
    }

    public Flowable<YxHttpResult<GoodList>> getGoodList(){
        return paymentsService.getGoodsList()
                .compose(YxSchedulers.<YxHttpResult<GoodList>>applySchedulers());
    }

    public Flowable<YxHttpResult<List<LiveCardRecords>>> getLiveCardRecords(String barnCode){
        return paymentsService.getLiveCardConsumingRecords(barnCode)
                .compose(YxSchedulers.<YxHttpResult<List<LiveCardRecords>>>applySchedulers());
    }

    public Flowable<YxHttpResult<RePaymentInfo>> getRePaymentInfo() {
        return userCenterService.getRePaymentInfo()
                .compose(YxSchedulers.<YxHttpResult<RePaymentInfo>>applySchedulers());
    }

    public Flowable<List<Coupons>> getCoupons() {
        // Every received coupon is kept and reordered by sortCoupons; the result code is not
        // checked, so a response with null data becomes an empty list.
        return paymentsService.getReceivedCoupons(1)
                .flatMap(this::sortCoupons)
                .compose(YxSchedulers.<List<Coupons>>applySchedulers());
    }

    public Flowable<List<Coupons>> getCouponsForGood(com.allalix.hfs.membercenter.enums.Good good){
        return paymentsService.getUsableCoupons(1, good.getValue(),1)
                .flatMap(it->{
                    // A nonzero code or null data falls back to an empty list, so the cache is
                    // still given a list and the stream emits an empty list instead of an error.
                    List<Coupons> list = new ArrayList<>();
                    if(it.getCode()==0&&it.getData()!=null){
                        list = it.getData();
                    }
                    // The cache gets the full server list before filtering, so unusable coupons
                    // are stored too.
                    RedPacketImpl.instance.saveCoupons(list);
                    return filterValidCoupons(list);
                })
                .compose(YxSchedulers.applySchedulers());
    }

    public Flowable<YxHttpResult<PrepayParams>> getPrepayParams(String orderNo, int payType) {
        return paymentsService.getThirdPartyPrepayParams(orderNo, payType)
                .compose(YxSchedulers.<YxHttpResult<PrepayParams>>applySchedulers());
    }

    public Flowable<YxHttpResult<PointMails>> getPointMails() {
        return paymentsService.getPointMallGoods()
                .compose(YxSchedulers.<YxHttpResult<PointMails>>applySchedulers());
    }

    public Flowable<YxHttpResult<PayMentsStatus>> getPaymentStatus(String orderNo){
        return paymentsService.getThirdPartyPayStatus(orderNo)
                .compose(YxSchedulers.<YxHttpResult<PayMentsStatus>>applySchedulers());
    }

    public Flowable<YxHttpResult<RePaymentInfo>> getUserRePaymentInfo(){
        // Same result type as getRePaymentInfo, but read from the getPaymentInfo endpoint.
        return userCenterService.getPaymentInfo()
                .compose(YxSchedulers.<YxHttpResult<RePaymentInfo>>applySchedulers());
    }

    public Flowable<YxHttpResult<Float>> getBalance(){
        return paymentsService.getStudyCoin(1)
                .compose(YxSchedulers.<YxHttpResult<Float>>applySchedulers());
    }

    public Flowable<YxHttpResult<List<CoinRecords>>> getCoinRecords(){
        return paymentsService.getStudyCoinRecords(1)
                .compose(YxSchedulers.<YxHttpResult<List<CoinRecords>>>applySchedulers());
    }

    // Usable coupons first, followed by all others
    public final Flowable<List<Coupons>> sortCoupons(YxHttpResult<List<Coupons>> result) {
        // Wrapping the result in Flowable.just lets this method serve as the flatMap target in
        // getCoupons, emitting exactly one list per result.
        return Flowable.just(result)
                .map(new Function<YxHttpResult<List<Coupons>>, List<Coupons>>() {
                    @Override
                    public List<Coupons> apply(YxHttpResult<List<Coupons>> listYxHttpResult) throws Exception {
                        List<Coupons> coupons = listYxHttpResult.getData();
                        // The raw list, possibly null, is saved to RedPacketImpl before sorting,
                        // whatever the result code.
                        RedPacketImpl.instance.saveCoupons(coupons);
                        if (coupons != null && coupons.size() > 0) {
                            List<Coupons> result = new ArrayList<>();
                            List<Coupons> valid = new ArrayList<>();
                            List<Coupons> invalid = new ArrayList<>();
                            for (int i = 0; i < coupons.size(); i++) {
                                Coupons coupon = coupons.get(i);
                                // A coupon counts as usable only when its target check against
                                // isStudentClient() holds, useStatus is 1 and expireTime, compared
                                // with epoch milliseconds, is still in the future.
                                boolean isTargetValid = coupon.isTargetValid(HfsApp.getInstance().isStudentClient());
                                if (isTargetValid && coupon.getUseStatus() == 1
                                        && coupon.getExpireTime() > System.currentTimeMillis()) {
                                    valid.add(coupon);
                                } else {
                                    invalid.add(coupon);
                                }
                            }
                            // Appending the usable list and then the rest is a stable partition:
                            // server order holds within each group, so [A expired, B usable, C
                            // usable] becomes [B, C, A].
                            if (valid.size() > 0) {
                                result.addAll(valid);
                            }
                            if (invalid.size() > 0) {
                                result.addAll(invalid);
                            }
                            return result;
                        } else {
                            // Null or empty data yields a fresh empty list, never null.
                            return new ArrayList<>();
                        }
                    }
                });
    }

    // Keeps only coupons that are usable and not yet expired
    public final Flowable<List<Coupons>> filterValidCoupons(List<Coupons> coupons){
        List<Coupons> valid = new ArrayList<>();
        // Null and empty input both emit an empty list, since each branch returns Flowable.just of
        // the same list.
        if (coupons != null && coupons.size() > 0) {
            for (int i = 0; i < coupons.size(); i++) {
                Coupons coupon = coupons.get(i);
                // Here the target check is given isParentClient(), where sortCoupons passes
                // isStudentClient(); the other two conditions are the same as in sortCoupons.
                boolean isTargetValid = coupon.isTargetValid(HfsApp.getInstance().isParentClient());
                // The expiry test is strict, so a coupon whose expireTime equals the current
                // millisecond is dropped.
                if (isTargetValid && coupon.getUseStatus() == 1
                        && coupon.getExpireTime() > System.currentTimeMillis()) {
                    valid.add(coupon);
                }
            }
            return Flowable.just(valid);
        } else {
            return Flowable.just(valid);
        }
    }

    public Flowable<YxHttpResult<PaymentsResult>> submitPayment(VoSendPayReq req){
        return paymentsService.createPayment(req)
                .compose(YxSchedulers.<YxHttpResult<PaymentsResult>>applySchedulers());
    }

    public Flowable<YxHttpResult<PaymentsResult>> submitCombinationPayment(VoSendCombinationPayReq req){
        return paymentsService.submitBatchPurchase(req)
                .compose(YxSchedulers.<YxHttpResult<PaymentsResult>>applySchedulers());
    }

    public Flowable<YxHttpResult<MemberCodeVerification>> verifyMemberCode(String code){
        // The code is wrapped in a MemberCodeReq body; useCoupon below wraps its id in a CouponReq
        // the same way.
        return paymentsService.verifyMemberCode(new MemberCodeReq(code))
                .compose(YxSchedulers.<YxHttpResult<MemberCodeVerification>>applySchedulers());
    }

    public Flowable<YxHttpResult<UseCoupon>> useCoupon(String couponId){
        return paymentsService.useCoupon(new CouponReq(couponId))
                .compose(YxSchedulers.<YxHttpResult<UseCoupon>>applySchedulers());
    }
}
