/*
 * Thin wrapper over CreditMallService for credit operations: study-coin info, tickets for one
 * virtual good, and spending credit through exchangeService. Each call composes
 * YxSchedulers.applySchedulers(). ConsumePaySuccessActivity uses exchangeCredit.
 */
package com.allalix.user.exchange;

import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.yxrequest.ServiceCreator;
import com.allalix.yxrequest.creditmall.CreditMallService;
import com.allalix.yxrequest.creditmall.entity.CreditCurrencyInfo;
import com.allalix.yxrequest.creditmall.entity.CreditTickets;
import com.allalix.yxrequest.creditmall.request.ExchangeServiceReq;
import com.allalix.yxrequest.enums.VirtualGoodCode;

import io.reactivex.Flowable;

import java.util.Map;

public class CreditConsumeTask {


    public CreditMallService creditMallService;

    public CreditConsumeTask() {
        this.creditMallService = ServiceCreator.create(CreditMallService.class);
    }

    /**
     * 查询用户的学币信息
     */
    public Flowable<YxHttpResult<CreditCurrencyInfo>> getCreditCurrencyInfo() {
        return creditMallService.getCurrencyInfo()
                .compose(YxSchedulers.<YxHttpResult<CreditCurrencyInfo>>applySchedulers());
    }

    /**
     * Only goodCode.getCode() is sent. The reply is a map keyed by VirtualGoodCode, so the caller
     * looks up its entry with the same enum.
     */
    public Flowable<YxHttpResult<Map<VirtualGoodCode, CreditTickets>>> getCreditTickets(VirtualGoodCode goodCode) {
        return creditMallService.getTicketsByVirtualGoodCode(goodCode.getCode())
                .compose(YxSchedulers.applySchedulers());
    }

    /**
     * Returns an untyped YxHttpResult; ConsumePaySuccessActivity checks isSuccess() and getCode()
     * rather than reading data.
     */
    public Flowable<YxHttpResult> exchangeCredit(ExchangeServiceReq vo) {
        return creditMallService.exchangeService(vo)
                .compose(YxSchedulers.applySchedulers());
    }
}
