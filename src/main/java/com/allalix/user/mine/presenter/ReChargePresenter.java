/*
 * Loads the membership goods list for a recharge screen and decides how to show it. A remote
 * control flag and a user flag either show the list directly or route it through createOrder.
 * createOrder fetches repayment info and, if the user has not yet paid for the lead good, attaches
 * lead goods to matching memberships. checkPayResult refetches the same repayment info after a
 * payment and hands it to the view.
 */
package com.allalix.user.mine.presenter;

import android.text.TextUtils;

import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.base.BasePresenter;
import com.allalix.hfs.membercenter.enums.Good;
import com.allalix.hfs.mine.task.PaymentsTask;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.utils.ListUtils;
import com.allalix.yxrequest.ServiceCreator;
import com.allalix.yxrequest.YxResultChecker;
import com.allalix.yxrequest.creditmall.CreditMallService;
import com.allalix.yxrequest.payments.PaymentsService;
import com.allalix.yxrequest.payments.entity.GoodList;
import com.allalix.yxrequest.userCenter.UserCenterService;
import com.allalix.yxrequest.userCenter.entity.RePaymentInfo;

import io.reactivex.functions.Action;

import java.util.ArrayList;
import java.util.List;

public class ReChargePresenter extends BasePresenter implements PaymentContract.ReChargePresenter {
    public PaymentContract.ReChargeView view;
    public PaymentsTask paymentsTask;

    /**
     * The view's RxManager is handed to the base presenter, so subscriptions added here share the
     * view's lifetime; the task is built from three service proxies.
     */
    public ReChargePresenter(PaymentContract.ReChargeView view) {
        super(view.getRxManager());
        this.view = view;
        paymentsTask = new PaymentsTask(
                ServiceCreator.create(PaymentsService.class),
                ServiceCreator.create(UserCenterService.class),
                ServiceCreator.create(CreditMallService.class));
    }

    @Override
    public void createOrder(final int paymentId, final GoodList goodList) {
        // A null list returns silently, so the view receives no goods at all.
        if (null == goodList) {
            return;
        }
        addSubscription(paymentsTask.getRePaymentInfo().subscribeWith(new YxSubscriber<YxHttpResult<RePaymentInfo>>() {
            @Override
            public void onValue(YxHttpResult<RePaymentInfo> value) {
                // Missing repayment info falls back to the plain list rather than attaching lead
                // goods.
                if (null != value && null != value.getData()) {
                    boolean payedFudaoLead = value.getData().isPayedFudaoLead();
                    if (payedFudaoLead) {
                        view.showGoods(goodList);
                    } else {
                        view.showGoods(attachFudaoLead(goodList));
                    }
                } else {
                    view.showGoods(goodList);
                }
            }
        }));
    }

    @Override
    public void checkPayResult(final String payId) {
        view.showProgress("\u6b63\u5728\u5237\u65b0\u4f1a\u5458\u4fe1\u606f");
        addSubscription(paymentsTask.getRePaymentInfo()
                .doAfterTerminate(new Action() {
                    @Override
                    public void run() {
                        view.hideProgress();
                    }
                })
                .subscribeWith(new YxSubscriber<YxHttpResult<RePaymentInfo>>() {
                    @Override
                    public void onValue(YxHttpResult<RePaymentInfo> value) {
                        // The whole result, including failure codes, goes to the view together
                        // with the payment id; interpreting it is left to the view.
                        view.onPaymentInfo(value, payId);
                    }
                }));
    }

    /**
     * Mutates and returns the same GoodList. Each membership is kept in its original order, and
     * any membership whose first sub-good number equals a lead's number gets that lead attached
     * and goods type 1. Example: sub-goods ["A1"] and leads numbered ["B2","A1"] attach the second
     * lead.
     */
    public final GoodList attachFudaoLead(GoodList goodList) {
        List<GoodList.Memberships> list = goodList.getMemberships();
        List<GoodList.FudaoLeadBean> leadBeanList = goodList.getFudaoLead();
        // With no lead goods the list is returned untouched, memberships included.
        if (ListUtils.isEmpty(leadBeanList)) {
            return goodList;
        }
        List<GoodList.Memberships> newMemberList = new ArrayList<>();

        for (GoodList.Memberships memberShips : list) {
            // Only the first sub-good number is compared; memberships with no sub-goods are added
            // unchanged.
            if (memberShips.getSubGoodNo().size() > 0) {
                String memberSubGoodNo = memberShips.getSubGoodNo().get(0);
                outer:
                for (GoodList.FudaoLeadBean lead : leadBeanList) {
                    if (TextUtils.equals(memberSubGoodNo, lead.getNo())) {
                        memberShips.setAttchGood(lead);
                        memberShips.setHasAttachGoodNotBuy(true);
                        memberShips.setGoodsType(1);
                        // The label is on the inner loop, so this stops at the first matching lead
                        // and moves on to the next membership.
                        break outer;
                    }
                }
            }
            newMemberList.add(memberShips);
        }

        goodList.setMemberships(newMemberList);
        return goodList;
    }

    @Override
    public void loadGoods() {
        addSubscription(paymentsTask.getGoodList()
                .compose(YxResultChecker.<YxHttpResult<GoodList>>check(true))
                .subscribeWith(new YxSubscriber<YxHttpResult<GoodList>>() {
                    @Override
                    public void onValue(YxHttpResult<GoodList> value) {
                        // The diversion path is taken only when no control config or payment-apply
                        // setting is present, or when it is enabled (1). Any other value shows the
                        // list directly.
                        if (null != HfsCommonPref.getControlConfigOrDefault()
                                && null != HfsCommonPref.getControlConfigOrDefault().getFdPayApply()
                                && HfsCommonPref.getControlConfigOrDefault().getFdPayApply().getEnabled() != 1) {
                            view.showGoods(value.getData());
                            return;
                        }
                        // With the user flag on, the list is shown as is; otherwise createOrder
                        // may attach lead goods first.
                        if (HfsCommonPref.isUserFlagOn()) {
                            view.showGoods(value.getData());
                        } else {
                            createOrder(Good.FD_DIVERSION_GOOD.getValue(), value.getData());
                        }
                    }
                }));
    }
}
