/*
 * Groups the view and presenter interfaces for payment screens. Each View extends BaseView and
 * declares the show methods that receive loaded data. Each Presenter declares the load or action
 * calls a screen makes. Nested interfaces in an interface are implicitly public and static, so
 * implementers refer to them through PaymentContract.
 */
package com.allalix.hfs.mine.contract;

import com.allalix.hfs.base.BaseView;
import com.allalix.hfs.membercenter.enums.Good;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.yxrequest.creditmall.entity.CreditTickets;
import com.allalix.yxrequest.enums.VirtualGoodCode;
import com.allalix.yxrequest.payments.entity.CoinRecords;
import com.allalix.yxrequest.payments.entity.Coupons;
import com.allalix.yxrequest.payments.entity.LiveCardRecords;
import com.allalix.yxrequest.payments.entity.MemberCodeVerification;
import com.allalix.yxrequest.payments.entity.PaymentsResult;
import com.allalix.yxrequest.payments.entity.UseCoupon;
import com.allalix.yxrequest.payments.request.VoSendCombinationPayReq;
import com.allalix.yxrequest.payments.request.VoSendPayReq;
import com.allalix.yxrequest.userCenter.entity.RePaymentInfo;

import java.util.List;
import java.util.Map;

/**
 * 支付相关契约类
 */

public interface PaymentContract {

    interface GetPaymentInfoView extends BaseView {
        void showPaymentInfo(RePaymentInfo info);
    }


    interface GetPaymentInfoPresenter {
        void getPaymentInfo();
    }


    /**
     * Declares three separate results for one screen, a member-code verification, a coupon list
     * and payment info, next to the three calls declared in MyRedPacketPresenter.
     */
    interface MyRedPacketView extends BaseView {
        void showMemberCodeVerification(MemberCodeVerification verification);

        void showCoupons(List<Coupons> coupons);

        void showPaymentInfo(RePaymentInfo paymentInfo);

    }

    interface MyRedPacketPresenter {
        // 验证会员码
        void verifyMemberCode(String code);

        void loadCoupons();

        void loadPaymentInfo();
    }


    interface LiveCardRecordView extends BaseView {
        void showLiveCardRecords(List<LiveCardRecords> liveCardRecords);
    }

    /**
     * Takes a code string that selects whose records are loaded; the records themselves arrive as
     * a list through LiveCardRecordView.
     */
    interface LiveCardRecordPresenter {
        // 加载直播卡使用记录
        void loadLiveCardRecords(String code);
    }

    interface CoinRecordsView extends BaseView {
        void showCoinRecords(List<CoinRecords> coinRecords);
    }

    interface ChoiceRedPacketView extends BaseView {
         void showRedPackets(List<Coupons> coupons);
    }

    interface ChoiceRedPacketPresenter {
         void loadRedPackets();
    }

    interface CoinRecordsPresenter {
        void loadCoinRecords();
    }

    /**
     * showPaymentResult receives the whole YxHttpResult rather than just its data, so the
     * implementation must check the result code itself.
     */
    interface ReChargeSubView extends BaseView {
        void showPaymentResult(YxHttpResult<PaymentsResult> yxHttpResult);
        void showCoupons(List<Coupons> coupons);
    }

    /**
     * pay and payCombination take different request types, VoSendPayReq and
     * VoSendCombinationPayReq. selectGood receives a Good constant, whose codes and descriptions
     * are defined in the Good enum.
     */
    interface ReChargeSubPresenter {
        void pay( VoSendPayReq voSendPayReq);
        void payCombination(VoSendCombinationPayReq sendCombinationPayReq);
        void selectGood(Good good );
    }

    interface XuebiView extends BaseView {
        /**
         * Like showPaymentResult, this passes on the raw YxHttpResult<Float>, so the view does the
         * success check.
         */
        void showXuebi(YxHttpResult<Float> yxHttpResult);
    }

    interface XuebiPresenter {

        void getXuebi();

    }


    interface VouchersView extends BaseView {
        void showUseCoupon(UseCoupon yxHttpResult);
    }

    interface VouchersPresenter {
         void useCoupon(String couponCode);
    }

    interface FunctionView extends BaseView {
        /**
         * Tickets arrive in a Map keyed by VirtualGoodCode, so at most one CreditTickets per code
         * reaches the view.
         */
        void showCreditTickets(Map<VirtualGoodCode, CreditTickets> creditTickets);
    }

    interface FunctionPresenter {
         void loadCreditTickets();
    }

}
