package com.allalix.hfs4p.report.contract;

import com.allalix.hfs.base.BaseView;
import com.allalix.hfs.membercenter.enums.Good;
import com.allalix.yxrequest.payments.entity.Coupons;
import com.allalix.yxrequest.payments.entity.PaymentsResult;
import com.allalix.yxrequest.payments.entity.ReportGoodList;
import com.allalix.yxrequest.payments.request.VoSendPayReq;

import io.reactivex.Flowable;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Pairs the view and presenter of the exclusive school report purchase screen.
 */
public interface ExclusiveSchoolReportContract {
    interface ExclusiveSchoolReportView extends BaseView {

        /**
         * 兑换券成功
         */
        void showRedeemSuccess();

        /**
         * 支付请求失败
         * @param msg 提示信息
         */
        void showPayError(String msg);

        /**
         * 显示支付结果
         * @param isManualPayType 是否是手工支付
         * @param result 支付参数
         */
        void showPayResult(int isManualPayType, PaymentsResult result);
    }

    /**
     * The Boolean passed to coupon callbacks is true when it comes from loadCoupons and false when
     * it comes from loadReportData. The pay type passed to sendPayRequest comes back unchanged in
     * showPayResult.
     */
    interface ExclusiveSchoolReportPresent {

        /**
         * 加载优惠券列表
         * @param isManualPayType  判断是否是加载手工支付优惠券
         * @param callback 优惠券回调
         */
        void loadCoupons(final int isManualPayType, final Function2<Boolean, Coupons, Unit> callback);

        /**
         * 获取商品信息
         * @param originalPrice 原价
         * @param priceCallback 加载商品回调
         */
        void loadReportData(String originalPrice, final Function2<Boolean, Coupons, Unit> couponLoadCallback, final Function1<ReportGoodList, Unit> priceCallback);

        /**
         * 查询优惠券
         * @param queryCouponName 查询的优惠券名
         * @return Flowable<List < Coupons>> 优惠券信息
         */
        Flowable<List<Coupons>> queryCouponList( Good queryCouponName );

        /**
         * 兑换券
         *
         * @param  code 优惠券码
         */
        void redeemCoupon( String code );


        /**
         * 提交支付数据
         * @param payReq 提交的支付数据请求
         */
        void sendPayRequest( VoSendPayReq payReq, int isManualPayType);

    }
}
