/*
 * Declares the payment HTTP endpoints as a Retrofit interface: each method maps one annotated path
 * and method to a Flowable of a YxHttpResult-wrapped body. With RxJava's Retrofit adapter a
 * Flowable is cold, so no request is sent until subscription, and each subscription sends a new
 * one. Paths that begin with a slash resolve from the host root and drop any path in the base URL.
 * Primitive int query parameters are always sent, including 0. Two endpoints, the career VIP code
 * check and the debit-card list, have no matching path constant.
 */
package com.allalix.yxrequest.payments;

import com.allalix.network.BaseUrl;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.yxrequest.career.vip.entity.VipEndTime;
import com.allalix.yxrequest.career.vip.request.PayCareerVipByCodeVerificationReq;
import com.allalix.yxrequest.payments.entity.AccountBalance;
import com.allalix.yxrequest.payments.entity.ChargeRecords;
import com.allalix.yxrequest.payments.entity.CoinRecords;
import com.allalix.yxrequest.payments.entity.Coupons;
import com.allalix.yxrequest.payments.entity.CourseCoupons;
import com.allalix.yxrequest.payments.entity.FudaoGoodList;
import com.allalix.yxrequest.payments.entity.GoodList;
import com.allalix.yxrequest.payments.entity.LiveCardRecords;
import com.allalix.yxrequest.payments.entity.MemberCodeVerification;
import com.allalix.yxrequest.payments.entity.PayMentsStatus;
import com.allalix.yxrequest.payments.entity.PaymentCancle;
import com.allalix.yxrequest.payments.entity.PaymentsResult;
import com.allalix.yxrequest.payments.entity.PointMails;
import com.allalix.yxrequest.payments.entity.PrepayParams;
import com.allalix.yxrequest.payments.entity.ReportCoupons;
import com.allalix.yxrequest.payments.entity.ReportGoodList;
import com.allalix.yxrequest.payments.entity.UseCoupon;
import com.allalix.yxrequest.payments.request.AddOrderNoteReq;
import com.allalix.yxrequest.payments.request.CouponGroupReq;
import com.allalix.yxrequest.payments.request.CouponReq;
import com.allalix.yxrequest.payments.request.MemberCodeReq;
import com.allalix.yxrequest.payments.request.VoSendCombinationPayReq;
import com.allalix.yxrequest.payments.request.VoSendPayReq;

import com.allalix.yxrequest.userCenter.entity.LiveCourseDebitCard;

import io.reactivex.Flowable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * 支付相关接口
 */
@BaseUrl(baseUrl = "https://api.example")
public interface PaymentsService {
    /**
     * Used by getReceivedCoupons, which sends only deviceType, and by getUsableCoupons, which also
     * sends goodType and passes its usableOnly argument under the query key useStatus.
     */
    String COUPONS_RECEIVES_PATH = "/v2/payments/coupons/receives";
    /**
     * useCoupon posts a CouponReq here and gets a UseCoupon back; bindCoupon posts the same
     * request type to COUPON_PATH instead.
     */
    String COUPONS_USES_PATH = "/v2/payments/coupons/uses";
    /**
     * verifyMemberCode posts a MemberCodeReq here and returns a MemberCodeVerification.
     */
    String MEMBER_CODE_VERIFICATION_PATH = "/v2/payments/member-code-verification";
    /**
     * Shared by three GET methods: getChargeRecords sends start, limit, sort and status;
     * getChargeRecordsByGood adds good; getChargeRecordsBySort sends only sort.
     */
    String CHARGE_RECORDS_PATH = "/v2/payments/charge-records";
    /**
     * getGoodsList takes no parameters and returns a single GoodList.
     */
    String GOODS_LIST_PATH = "/v2/payments/goods-list";
    /**
     * getFudaoGoods takes no parameters and returns a FudaoGoodList.
     */
    String FUDAO_GOODS_PATH = "/v2/payments/goods/fudao-goods";
    /**
     * The trailing slash matches the createPayment annotation; submitBatchPurchase returns the
     * same PaymentsResult type from BATCH_PURCHASE_PATH.
     */
    String PAYMENTS_PATH = "/v2/payments/";
    /**
     * cancelPayment sends a DELETE here; Retrofit URL-encodes the paymentId it substitutes into
     * the placeholder, but anyone building a URL from this constant must replace {paymentId}
     * themselves.
     */
    String PAYMENT_PATH = "/v2/payments/{paymentId}";
    /**
     * getStudyCoinRecords sends only sort.
     */
    String STUDY_COIN_RECORDS_PATH = "/v2/payments/study-coin-records";
    /**
     * getStudyCoin passes isCoinFloat as an int query value and reads the body as a Float.
     */
    String STUDY_COIN_PATH = "/v2/payments/study-coin";
    String LIVE_CARD_CONSUMING_RECORDS_PATH = "/v2/payments/live-course-debit-cards/{liveCourseDebitCardId}/consuming-records";
    /**
     * updateChargeRecordNote sends a PUT with an AddOrderNoteReq body, and its response is typed
     * as UseCoupon.
     */
    String CHARGE_RECORD_NOTES_PATH = "/v2/payments/charge-records/{transId}/notes";
    /**
     * getThirdPartyPayStatus takes only the payment id in the path.
     */
    String THIRD_PARTY_PAY_STATUS_PATH = "/v2/payments/{paymentId}/third-party-pay-status";
    /**
     * getThirdPartyPrepayParams adds deviceType as a query value next to the payment id in the
     * path.
     */
    String THIRD_PARTY_PREPAY_PARAMS_PATH = "/v2/payments/{paymentId}/third-party-prepay-params";
    /**
     * getPointMallGoods takes no parameters and returns PointMails.
     */
    String POINT_MALL_PATH = "/v2/payments/goods/point-mall";
    /**
     * The last segment is camelCase, unlike the hyphenated paths around it, and must be sent
     * exactly as written; getCourseCouponGroups sends goodType and goodId.
     */
    String COUPON_GROUPS_PATH = "/v2/payments/couponGroups";
    /**
     * Sits under /v2/mapi rather than /v2/payments; receiveSystemCoupons posts a CouponGroupReq
     * and gets a raw YxHttpResult with no body type.
     */
    String SYSTEM_COUPONS_RECEIVES_PATH = "/v2/mapi/payments/coupons/system-coupons/receives";
    /**
     * submitBatchPurchase posts a VoSendCombinationPayReq here.
     */
    String BATCH_PURCHASE_PATH = "/v2/payments/batch-purchase";
    /**
     * getCoupons sends its type argument under the query key goodType and returns ReportCoupons.
     */
    String COUPONS_PATH = "/v2/payments/coupons";
    /**
     * bindCoupon posts a CouponReq here and returns a raw YxHttpResult.
     */
    String COUPON_PATH = "/v2/payments/coupon";
    /**
     * Has no leading slash, like the getExamGoodDetail annotation that appends /{examId}, so
     * Retrofit resolves it against the base URL's own path instead of the host root.
     */
    String THIRD_EXAMS_GOODS_PATH = "v2/payments/goods/3rd-exams";
    /**
     * getAccountBalance takes no parameters and returns an AccountBalance.
     */
    String CONSUMPTION_BALANCE_PATH = "/v2/payments/account/consumptionBalance";

    /**
     * 创建支付
     *
     * @param payReq payReq
     * @return Flowable<YxHttpResult<PaymentsResult>>
     */
    @POST("/v2/payments/")
    Flowable<YxHttpResult<PaymentsResult>> createPayment(@Body VoSendPayReq payReq);

    /**
     * 取消支付
     *
     * @param paymentId paymentId
     * @return Flowable<YxHttpResult<PaymentCancle>>
     */
    @DELETE("/v2/payments/{paymentId}")
    Flowable<YxHttpResult<PaymentCancle>> cancelPayment(@Path("paymentId") String paymentId);

    /**
     * 获取支付所需参数
     *
     * @param paymentId paymentId
     * @param deviceType deviceType
     * @return Flowable<YxHttpResult<PrepayParams>>
     */
    @GET("/v2/payments/{paymentId}/third-party-prepay-params")
    Flowable<YxHttpResult<PrepayParams>> getThirdPartyPrepayParams(@Path("paymentId") String paymentId, @Query("deviceType") int deviceType);

    /**
     * 获取支付结果
     *
     * @param paymentId paymentId
     * @return Flowable<YxHttpResult<PayMentsStatus>>
     */
    @GET("/v2/payments/{paymentId}/third-party-pay-status")
    Flowable<YxHttpResult<PayMentsStatus>> getThirdPartyPayStatus(@Path("paymentId") String paymentId);

    /**
     * 购买记录（历史记录）
     *
     * @param start start
     * @param limit limit
     * @param sort sort
     * @param status status
     * @return Flowable<YxHttpResult<List<ChargeRecords>>>
     */
    @GET("/v2/payments/charge-records")
    Flowable<YxHttpResult<List<ChargeRecords>>> getChargeRecords(@Query("start") int start, @Query("limit") int limit,
                                                                 @Query("sort") int sort, @Query("status") int status);

    /**
     * 购买记录（历史记录）
     *
     * @param start start
     * @param limit limit
     * @param sort sort
     * @param status status
     * @param good good
     * @return Flowable<YxHttpResult<List<ChargeRecords>>>
     */
    @GET("/v2/payments/charge-records")
    Flowable<YxHttpResult<List<ChargeRecords>>> getChargeRecordsByGood(@Query("start") int start, @Query("limit") int limit,
                                                                       @Query("sort") int sort, @Query("status") int status,
                                                                       @Query("good") int good);

    /**
     * 云币流水接口
     *
     * @param sort sort
     * @return Flowable<YxHttpResult<List<CoinRecords>>>
     */
    @GET("/v2/payments/study-coin-records")
    Flowable<YxHttpResult<List<CoinRecords>>> getStudyCoinRecords(@Query("sort") int sort);

    /**
     * 已领取的优惠券
     *
     * @param deviceType deviceType
     * @return Flowable<YxHttpResult<List<Coupons>>>
     */
    @GET("/v2/payments/coupons/receives")
    Flowable<YxHttpResult<List<Coupons>>> getReceivedCoupons(@Query("deviceType") int deviceType);

    /**
     * 可用优惠券
     *
     * @param deviceType deviceType
     * @param goodType goodType
     * @param usableOnly usableOnly
     * @return Flowable<YxHttpResult<List<Coupons>>>
     */
    @GET("/v2/payments/coupons/receives")
    Flowable<YxHttpResult<List<Coupons>>> getUsableCoupons(@Query("deviceType") int deviceType, @Query("goodType") int goodType,
                                                           @Query("useStatus") int usableOnly);

    /**
     * 使用优惠券
     *
     * @param couponReq couponReq
     * @return Flowable<YxHttpResult<UseCoupon>>
     */
    @POST("/v2/payments/coupons/uses")
    Flowable<YxHttpResult<UseCoupon>> useCoupon(@Body CouponReq couponReq);

    /**
     * 学习币获取
     *
     * @param isCoinFloat isCoinFloat
     * @return Flowable<YxHttpResult<Float>>
     */
    @GET("/v2/payments/study-coin")
    Flowable<YxHttpResult<Float>> getStudyCoin(@Query("isCoinFloat") int isCoinFloat);

    /**
     * 配置数据列表
     *
     * @return Flowable<YxHttpResult<GoodList>>
     */
    @GET("/v2/payments/goods-list")
    Flowable<YxHttpResult<GoodList>> getGoodsList();

    /**
     * 购买记录（历史记录）
     *
     * @param sort sort
     * @return Flowable<YxHttpResult<List<ChargeRecords>>>
     */
    @GET("/v2/payments/charge-records")
    Flowable<YxHttpResult<List<ChargeRecords>>> getChargeRecordsBySort(@Query("sort") int sort);

    /**
     * 试用辅导课固定配置列表
     *
     * @return Flowable<YxHttpResult<FudaoGoodList>>
     */
    @GET("/v2/payments/goods/fudao-goods")
    Flowable<YxHttpResult<FudaoGoodList>> getFudaoGoods();

    /**
     * 报告优惠券
     *
     * @param type type 商品类型
     * @return Flowable<YxHttpResult<ReportCoupons>>
     */
    @GET("/v2/payments/coupons")
    Flowable<YxHttpResult<ReportCoupons>> getCoupons(@Query("goodType") int type);

    /**
     * 更新支付订单的标注
     */
    @PUT("/v2/payments/charge-records/{transId}/notes")
    Flowable<YxHttpResult<UseCoupon>> updateChargeRecordNote(@Path("transId") String transId, @Body AddOrderNoteReq req);

    /**
     * 报告商品固定配置列表
     *
     * @return Flowable<YxHttpResult<ReportGoodList>>
     */
    @GET("v2/payments/goods/3rd-exams/{examId}")
    Flowable<YxHttpResult<ReportGoodList>> getExamGoodDetail(@Path("examId") String examId);
    /**
     * 领取优惠券（云豆+分享）
     *
     * @return Flowable<YxHttpResult>
     */
    @POST("/v2/payments/coupon")
    Flowable<YxHttpResult> bindCoupon(@Body CouponReq couponReq);

    /**
     * 领取学生新人系统优惠券
     *
     * @param request request
     * @return Flowable<YxHttpResult>
     */
    @POST("/v2/mapi/payments/coupons/system-coupons/receives")
    Flowable<YxHttpResult> receiveSystemCoupons(@Body CouponGroupReq request);

    /**
     * 可领取优惠券（线上购课）
     * /v2/payments/couponGroups
     */
    @GET("/v2/payments/couponGroups")
    Flowable<YxHttpResult<List<CourseCoupons>>> getCourseCouponGroups(@Query("goodType") int goodType, @Query("goodId") String goodId);

    /***
     * 批量购买创建支付
     */
    @POST("/v2/payments/batch-purchase")
    Flowable<YxHttpResult<PaymentsResult>> submitBatchPurchase(@Body VoSendCombinationPayReq batchPayReq);
    /***
     * 校验商户码
     */
    @POST("/v2/payments/member-code-verification")
    Flowable<YxHttpResult<MemberCodeVerification>> verifyMemberCode(@Body MemberCodeReq merchantReq);

    /***
     * 积分商城商品
     */
    @GET("/v2/payments/goods/point-mall")
    Flowable<YxHttpResult<PointMails>> getPointMallGoods();

    /***
     * 生涯兑换码核销
     */
    @POST("/v2/payments/sy-vip-code-verification")
    Flowable<YxHttpResult<VipEndTime>> verifyCareerVipByCode(@Body PayCareerVipByCodeVerificationReq vipCodeRequest);

    /**
     * 账户消费余额
     */
    @GET("/v2/payments/account/consumptionBalance")
    Flowable<YxHttpResult<AccountBalance>> getAccountBalance();

    /**
     * 消耗服务记录
     */
    @GET("/v2/payments/live-course-debit-cards/{liveCourseDebitCardId}/consuming-records")
    Flowable<YxHttpResult<List<LiveCardRecords>>> getLiveCardConsumingRecords(@Path("liveCourseDebitCardId") String id);

    /**
     * The user's live-course stored-value cards.
     */
    @GET("/v2/payments/live-course-debit-cards")
    Flowable<YxHttpResult<List<LiveCourseDebitCard>>> getLiveCourseDebitCards();
}
