/*
 * Declares the view and presenter pair for paying with points: the presenter loads point goods and
 * submits a payment, and the view receives the goods list and the payment result.
 */
package com.allalix.user.exchange.presenter;

import com.allalix.hfs.base.BaseView;
import com.allalix.yxrequest.payments.entity.PaymentsResult;
import com.allalix.yxrequest.payments.entity.PointMails;
import com.allalix.yxrequest.payments.request.VoSendPayReq;

import java.util.List;

public interface ConsumePaymentContract {

    interface View extends BaseView {
        void showPointGoods(List<PointMails.PointGoodsBean> pointGoods);

        void showPaymentResult(PaymentsResult paymentsResult);
    }

    interface Presenter {
        void loadPointGoods();

        void sendPayment(VoSendPayReq req);
    }

}
