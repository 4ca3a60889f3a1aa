/*
 * Groups the presenter and view interfaces for recharge, coupon choice, order history and score
 * card screens. Every view interface here extends BaseView, and ChoiceRedPacketPresener in this
 * package implements the coupon presenter and drives ChoiceRedPacketView.
 */
package com.allalix.user.mine.presenter;

import com.allalix.hfs.base.BaseView;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.yxrequest.payments.entity.ChargeRecords;
import com.allalix.yxrequest.payments.entity.Coupons;
import com.allalix.yxrequest.payments.entity.GoodList;
import com.allalix.yxrequest.userCenter.entity.RePaymentInfo;

import java.util.List;

/**
 * Payment-screen contracts for this package. VouchersFragment uses the same-named interface from
 * com.allalix.hfs.mine.contract, not this one.
 */
public interface PaymentContract {

    interface ReChargeView extends BaseView {

        void showGoods(GoodList goods);

        /**
         * Receives the whole result wrapper rather than unwrapped data, together with the pay type
         * string.
         */
        void onPaymentInfo(YxHttpResult<RePaymentInfo> rePaymentInfo, String payType);
    }

    interface ReChargePresenter {

        void loadGoods();

        void createOrder(int payChannel, GoodList goodList);

        void checkPayResult(String orderNo);
    }

    interface ChoiceRedPacketPresener {

        void loadCoupons();
    }

    interface ChoiceRedPacketView extends BaseView {
        void showCoupons(List<Coupons> coupons);
    }

    interface MyPayOrderPresenter {

        void searchOrders(String keyword);

        /**
         * The page parameter is final, so implementations can capture it in their callbacks.
         */
        void loadChargeRecords(int type, final int page, int size);
    }

    interface MyPayOrderView extends BaseView {

        void showChargeRecords(boolean isRefresh, List<ChargeRecords> chargeRecords);

        void showEmptyView();

        void setLoadingState(boolean isLoading);

        void setProgressVisible(boolean isShow);
    }

    interface ScoreCardView extends BaseView {

        void onScoreCardLoaded();
    }

    interface ScoreCardPresenter {

        void queryScoreCard(final String securityCode);
    }

}
