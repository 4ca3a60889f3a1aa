/*
 * Presenter for the exclusive school report screen: it asks ExclusiveSchoolReportTask for network
 * streams, reduces each HTTP result to a value or a fallback, and reports back through the view or
 * through the Kotlin callbacks the caller passes in. Every subscription is handed to
 * view.addDisposable, so the view owns its lifetime. The redeem, pay and report-data flows show
 * the view's loading state first and dismiss it after the stream ends; loadCoupons shows none.
 * Coupon lists are narrowed to a single point-mall coupon by findPointMallCoupon, which matches on
 * a fixed good number.
 */
package com.allalix.hfs4p.report.present;

import com.allalix.hfs.membercenter.enums.Good;
import com.allalix.hfs4p.report.contract.ExclusiveSchoolReportContract;
import com.allalix.hfs4p.report.task.ExclusiveSchoolReportTask;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.utils.ListUtils;
import com.allalix.yxrequest.payments.entity.Coupons;
import com.allalix.yxrequest.payments.entity.PaymentsResult;
import com.allalix.yxrequest.payments.entity.ReportCoupons;
import com.allalix.yxrequest.payments.entity.ReportGoodList;
import com.allalix.yxrequest.payments.request.VoSendPayReq;

import io.reactivex.Flowable;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Action;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public class ExclusiveSchoolReportPresenter implements ExclusiveSchoolReportContract.ExclusiveSchoolReportPresent {

    /**
     * Set only by the constructor; every method calls into it, so it must be non-null before any
     * load or request starts.
     */
    public ExclusiveSchoolReportContract.ExclusiveSchoolReportView view;

    /**
     * Created with the presenter, so each presenter has its own task and PaymentsService instance.
     */
    public ExclusiveSchoolReportTask task = new ExclusiveSchoolReportTask();

    public ExclusiveSchoolReportPresenter( ExclusiveSchoolReportContract.ExclusiveSchoolReportView view ) {
        this.view = view;
    }

    @Override
    public void loadCoupons(final int isManualType, final Function2<Boolean, Coupons, Unit> callback) {
        // The list emitted here has already been reduced to a usable list, so when onValue runs
        // the callback gets true plus the point-mall coupon, or null when no coupon matches.
        view.addDisposable(
                task.getReportCoupons(isManualType)
                .flatMap(new Function<YxHttpResult<ReportCoupons>, Flowable<List<Coupons>>>() {
                             @Override
                             public Flowable<List<Coupons>> apply( @NonNull YxHttpResult<ReportCoupons> reportCouponsYxHttpResult ) throws Exception {
                                 List<Coupons> couponsList = new ArrayList<>();
                                 // Code 0 is the success case; a non-zero code or missing data
                                 // still emits an empty list, so the stream continues instead of
                                 // stopping.
                                 if (reportCouponsYxHttpResult.getCode() == 0 && reportCouponsYxHttpResult.getData() != null) {
                                     couponsList = reportCouponsYxHttpResult.getData().getCoupons();
                                 }
                                 return Flowable.just(couponsList);
                             }
                         }
                )
                .subscribeWith(new YxSubscriber<List<Coupons>>(){
                    @Override
                    public void onValue(@NonNull List<Coupons> couponsList) {
                        Coupons coupons = findPointMallCoupon(couponsList);
                        callback.invoke(true, coupons);
                    }
                })
        );
    }

    @Override
    public void redeemCoupon(String code) {
        view.showLoading();
        view.addDisposable(
                task.redeemCoupon(code)
                        .doAfterTerminate(new Action() {
                            @Override
                            public void run() throws Exception {
                                view.dismissLoading();
                            }
                        })
                        .subscribeWith(new YxSubscriber<YxHttpResult>() {
                            @Override
                            public void onValue(@NonNull YxHttpResult result) {
                                // Any non-zero code shows the server's message as a toast instead
                                // of the success view.
                                if (result.getCode() == 0) {
                                    view.showRedeemSuccess();
                                } else {
                                    view.showToast(result.getMsg());
                                }
                            }
                        })
        );

    }

    @Override
    public void sendPayRequest(VoSendPayReq payReq, final int isManualType) {
        view.showLoading();
        view.addDisposable(
                task.sendPayRequest(payReq)
                        .doAfterTerminate(new Action() {
                            @Override
                            public void run() throws Exception {
                                view.dismissLoading();
                            }
                        })
                        .subscribeWith(new YxSubscriber<YxHttpResult<PaymentsResult>>() {
                            @Override
                            public void onValue(@NonNull YxHttpResult<PaymentsResult> paymentsResultYxHttpResult) {
                                // isManualType is carried unchanged from the caller into
                                // showPayResult, so the view can tell which payment type this
                                // result belongs to.
                                if (paymentsResultYxHttpResult.getCode() == 0) {
                                    PaymentsResult paymentsResult = paymentsResultYxHttpResult.getData();
                                    view.showPayResult(isManualType, paymentsResult);
                                } else {
                                    view.showPayError(paymentsResultYxHttpResult.getMsg());
                                }
                            }
                        })
        );
    }

    @Override
    public void loadReportData( String originalPrice, final Function2<Boolean, Coupons, Unit> couponLoadCallback,
                                final Function1<ReportGoodList, Unit> priceCallback ) {
        // Both Flowables are only built here; no request goes out until Flowable.zip subscribes to
        // them below.
        Flowable<List<Coupons>> queryCouponFlowable = queryCouponList(Good.POINT_MALL_GOOD);
        Flowable<YxHttpResult<ReportGoodList>> queryGoodFlowable = task.getReportGoodList(originalPrice);

        view.showLoading();
        // zip waits for one emission from each request and pairs them, so both callbacks run only
        // after both requests answer; an error from either stream ends the zip without calling
        // apply.
        view.addDisposable(Flowable.zip(
                queryCouponFlowable,
                queryGoodFlowable,
                new BiFunction< List<Coupons>, YxHttpResult<ReportGoodList>, Unit>() {
                    @Override
                    public Unit apply( List<Coupons> coupons, YxHttpResult<ReportGoodList> result ) throws Exception {
                        // The coupon callback gets false as its first argument here, unlike
                        // loadCoupons, and runs only when a point-mall coupon is found;
                        // couponLoadCallback itself is not null-checked, priceCallback is.
                        Coupons poinCoupons = findPointMallCoupon(coupons);
                        if (poinCoupons != null) {
                            couponLoadCallback.invoke(false, poinCoupons);
                        }
                        if (priceCallback != null) {
                            if (result.getCode() == 0) {
                                priceCallback.invoke(result.getData());
                            }
                        }
                        return Unit.INSTANCE;
                    }
                }
        )
                .doAfterTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        view.dismissLoading();
                   }
                })
                .subscribeWith(YxSubscriber.createNoOp())
        );
    }

    /**
     * 获取积分商城兑换券
     * @param couponsList 优惠券列表
     * @return Coupons 找到的优惠券 没有找到会返回null
     */
    public final Coupons findPointMallCoupon(List<Coupons> couponsList) {
        // Linear scan returning the first match: for coupons with good numbers "a" then
        // "pointMall-2001", the second is returned; an empty or absent list skips the loop and
        // gives null. Each coupon needs a non-null good number, since equals is called on it.
        if (!ListUtils.isEmpty(couponsList)) {
            for (Coupons coupons : couponsList) {
                if (coupons.getGoodNo().equals("pointMall-2001")) {
                    return coupons;
                }
            }
        }
        return null;
    }

    @Override
    public Flowable<List<Coupons>> queryCouponList( Good queryCouponName ) {
        // The returned Flowable is not subscribed here; a non-zero code or null data yields an
        // empty list, which findPointMallCoupon turns into null.
        return task.getGoodCoupons(queryCouponName)
                .flatMap(new Function<YxHttpResult<List<Coupons>>, Flowable<List<Coupons>>>() {
                    @Override
                    public Flowable<List<Coupons>> apply( @NonNull YxHttpResult<List<Coupons>> result ) throws Exception {
                        List<Coupons> couponsList = new ArrayList<>();
                        if (result.getCode() == 0 && result.getData() != null) {
                            couponsList = result.getData();
                        }
                        return Flowable.just(couponsList);
                    }
                });
    }
}
