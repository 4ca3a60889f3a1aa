/*
 * Drives the credit-ticket screen: it reads point and study-coin balances, checks a cached balance
 * before exchanging a ticket, and routes ticket use to the request that matches the good code and
 * request type. Requests go through two task objects: CardUseTask for exchanges, free chances and
 * most ticket uses, and CreditConsumeTask for balances, ticket lists and service exchanges.
 * Balances are read and written through static ConfigInfo accessors; loadCurrency sets both after
 * a successful fetch, and each exchange method lowers its balance by the cost after success. Every
 * subscription is handed to the view's addDisposable, and each use request shows progress first
 * and hides it in doAfterTerminate whatever the outcome.
 */
package com.allalix.user.exchange.presenter;

import com.allalix.hfs.credit.constants.PointPayThrough;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.user.exchange.CardUseTask;
import com.allalix.user.exchange.ConfigInfo;
import com.allalix.user.exchange.CreditConsumeTask;
import com.allalix.utils.ToastUtils;
import com.allalix.yxrequest.YxResultChecker;
import com.allalix.yxrequest.config.entity.FreeChance;
import com.allalix.yxrequest.creditmall.entity.CreditCurrencyInfo;
import com.allalix.yxrequest.creditmall.entity.CreditTickets;
import com.allalix.yxrequest.creditmall.request.ExchangeReq;
import com.allalix.yxrequest.creditmall.request.ExchangeServiceReq;
import com.allalix.yxrequest.enums.VirtualGoodCode;
import com.allalix.yxrequest.exam.entity.Comparison;
import com.allalix.yxrequest.exam.entity.CrossRecord;
import com.allalix.yxrequest.exam.entity.SimulateInfo;
import com.allalix.yxrequest.exam.request.CrossInfoReq;
import com.allalix.yxrequest.exam.request.PkReq;
import com.allalix.yxrequest.exam.request.SimulationReq;
import com.allalix.yxrequest.raise.entity.pk.JoinPk;
import com.allalix.yxrequest.raise.entity.question.Specific;
import com.allalix.yxrequest.raise.request.StartKnowledgeReq;
import com.allalix.yxrequest.raise.request.StartSpecificsReq;

import java.io.Serializable;
import java.util.Map;

import io.reactivex.disposables.Disposable;

public class CreditConsumePresenter implements CreditConsumeContract.Presenter {

    public CreditConsumeContract.View view;

    /**
     * Serves exchanges, free chances and every ticket use except service exchanges.
     */
    public CardUseTask cardUseTask = new CardUseTask();
    /**
     * Serves balance, ticket-list and service-exchange requests.
     */
    public CreditConsumeTask consumeTask = new CreditConsumeTask();

    public CreditConsumePresenter(CreditConsumeContract.View view) {
        this.view = view;
    }

    @Override
    public void loadCurrency() {
        Disposable disposable = consumeTask
                .getCreditCurrencyInfo()
                .filter(YxHttpResult::isSuccess)
                .subscribeWith(new YxSubscriber<YxHttpResult<CreditCurrencyInfo>>() {
                    @Override
                    public void onValue(YxHttpResult<CreditCurrencyInfo> creditCurrencyInfoYxHttpResult) {
                        CreditCurrencyInfo data = creditCurrencyInfoYxHttpResult.getData();
                        // Caches both balances so the exchange methods can compare them with a
                        // cost before sending a request; the cache is written before the view is
                        // updated.
                        ConfigInfo.setStudentInt(data.getPoint());
                        ConfigInfo.setStudyCoinBalance(data.getStudyCoinFloat());
                        view.showCurrency(data.getPoint(), data.getStudyCoinFloat());
                    }
                });
        view.addDisposable(disposable);
    }

    @Override
    public void loadFreeChance(VirtualGoodCode code) {
        Disposable disposable = cardUseTask.getFreeChance(code).subscribeWith(new
                YxSubscriber<YxHttpResult<FreeChance>>() {
                    @Override
                    public void onValue(YxHttpResult<FreeChance> freeChanceYxHttpResult) {
                        // The data goes to the view with no isSuccess check; the View declares
                        // this parameter nullable, so the view must accept null.
                        view.showFreeChance(freeChanceYxHttpResult.getData());
                    }
                });
        view.addDisposable(disposable);
    }

    @Override
    public void exchangeWithPoints(CreditTickets tickets) {
        // The balance check happens before any request: with a balance of 100 and a cost of 120,
        // the view shows its not-enough-points state and neither a request nor progress follows.
        int cost = tickets.getPointCost();
        final int balance = ConfigInfo.getStudentCode();
        if (balance < cost) {
            view.showNotEnoughPoints();
            return;
        }
        // Builds a one-unit purchase of the ticket's sold good and specification, paid through the
        // CREDIT channel.
        ExchangeReq req = new ExchangeReq();
        req.setSoldGood(tickets.getSoldGood());
        req.setSpecification(tickets.getSpecificationKey());
        req.setPayThrough(PointPayThrough.CREDIT.getValue());
        req.setNumber(1);
        // Progress is shown only after the balance check has passed, so the early return above
        // leaves nothing to hide.
        view.showProgress("购买中");
        Disposable disposable = cardUseTask.exchange(req)
                .doAfterTerminate(view::hideProgress)
                .subscribeWith(new YxSubscriber<YxHttpResult>() {
                    @Override
                    public void onValue(YxHttpResult result) {
                        if (result.isSuccess()) {
                            // Updates the cached balance locally from the values captured before
                            // the request, with no refetch: a balance of 500 and a cost of 120
                            // store 380.
                            ConfigInfo.setStudentInt(balance - cost);
                            view.onExchangeSuccess();
                        } else {
                            int code = result.getCode();
                            // Code 8701 gets the same not-enough-points prompt as the local check;
                            // any other failure shows the result's own message.
                            if (code == 8701) {
                                view.showNotEnoughPoints();
                            } else {
                                result.showMessage(view.getContext2());
                            }
                        }
                    }
                });
        view.addDisposable(disposable);
    }

    @Override
    public void exchangeWithStudyCoin(CreditTickets tickets) {
        // Compares float amounts: a balance of 2.5 against a cost of 3.0 stops here with the
        // not-enough-study-coin prompt.
        final float cost = tickets.getStudyCoinCostFloat();
        final float balance = ConfigInfo.getStudyCoinBalance();
        if (balance < cost) {
            view.showNotEnoughStudyCoin();
            return;
        }
        // Here progress is shown before the request is built; as in the points exchange, it
        // appears only after the balance check.
        view.showProgress("购买中");
        ExchangeReq req = new ExchangeReq();
        req.setSoldGood(tickets.getSoldGood());
        req.setSpecification(tickets.getSpecificationKey());
        // The request matches the points exchange except that it pays through the XUEBI channel.
        req.setPayThrough(PointPayThrough.XUEBI.getValue());
        req.setNumber(1);
        Disposable disposable = cardUseTask.exchange(req)
                .doAfterTerminate(view::hideProgress)
                .subscribeWith(new YxSubscriber<YxHttpResult>() {
                    @Override
                    public void onValue(YxHttpResult result) {
                        if (result.isSuccess()) {
                            // Float subtraction from the captured values: 10.5 minus 3.0 stores
                            // 7.5.
                            ConfigInfo.setStudyCoinBalance(balance - cost);
                            view.onExchangeSuccess();
                        } else {
                            int code = result.getCode();
                            // Here code 8701 maps to the study-coin prompt rather than the points
                            // prompt.
                            if (code == 8701) {
                                view.showNotEnoughStudyCoin();
                            } else {
                                result.showMessage(view.getContext2());
                            }
                        }
                    }
                });
        view.addDisposable(disposable);
    }

    @Override
    public boolean supportsFunction(VirtualGoodCode goodCode) {
        // Returns true only for the simulation, exam PK and cross codes; useTicket also dispatches
        // the specific-practice and knowledge-practice codes, for which this returns false.
        return goodCode == VirtualGoodCode.FUNCTION_SIMULATION
                || goodCode == VirtualGoodCode.FUNCTION_EXAM_PK
                || goodCode == VirtualGoodCode.FUNCTION_CROSS;
    }

    @Override
    public void loadTicketInfo(VirtualGoodCode goodCode) {
        Disposable disposable = consumeTask
                .getCreditTickets(goodCode)
                .compose(YxResultChecker.defaultTransformer())
                .doAfterTerminate(view::hideProgress)
                .subscribeWith(new YxSubscriber<YxHttpResult<Map<VirtualGoodCode, CreditTickets>>>() {
                    @Override
                    public void onValue(YxHttpResult<Map<VirtualGoodCode, CreditTickets>> creditTicketsYxHttpResult) {
                        Map<VirtualGoodCode, CreditTickets> data = creditTicketsYxHttpResult.getData();
                        // Shows nothing when the data is null or has no entry for the requested
                        // code, for example when FUNCTION_CROSS is requested but the map only
                        // holds FUNCTION_EXAM_PK.
                        if (data != null && data.containsKey(goodCode)) {
                            view.showTicket(data.get(goodCode));
                        }
                    }
                });
        view.addDisposable(disposable);
    }

    @Override
    public void useTicket(VirtualGoodCode goodCode, Serializable serializable) {
        // Branches are tried in order, and each needs both the code and the request's runtime
        // type. A FUNCTION_CROSS code with a SimulationReq matches none of the typed branches and,
        // not being an ExchangeServiceReq, ends in the toast.
        if (goodCode == VirtualGoodCode.FUNCTION_CROSS && serializable instanceof CrossInfoReq) {
            useCrossInfo(((CrossInfoReq) serializable));
        } else if (goodCode == VirtualGoodCode.FUNCTION_SIMULATION && serializable instanceof SimulationReq) {
            useSimulation(((SimulationReq) serializable));
        } else if (goodCode == VirtualGoodCode.FUNCTION_EXAM_PK && serializable instanceof PkReq) {
            useExamPk(((PkReq) serializable));
        } else if (goodCode == VirtualGoodCode.FUNCTION_SPECIFIC_PRACTICE && serializable instanceof StartSpecificsReq) {
            useSpecificPractice(((StartSpecificsReq) serializable));
        } else if (goodCode == VirtualGoodCode.FUNCTION_KNOWLEDGE_PRACTICE && serializable instanceof StartKnowledgeReq) {
            useKnowledgePractice(((StartKnowledgeReq) serializable));
        } else if (goodCode == VirtualGoodCode.FUNCTION_KNOWLEDGE_PRACTICE && serializable instanceof String) {
            useJoinPkCode(((String) serializable));
        } else if (serializable instanceof ExchangeServiceReq) {
            useExchangeService(((ExchangeServiceReq) serializable));
        } else {
            ToastUtils.showShortText(view.getContext2(),"暂不支持此类券使用");
        }
    }

    /**
     * 交叉信息使用
     */
    public final void useCrossInfo(CrossInfoReq serializable) {
        view.showProgress("使用中...");
        Disposable subscribe = cardUseTask.getCrossRecord(serializable)
                .doAfterTerminate(view::hideProgress)
                .subscribeWith(new YxSubscriber<YxHttpResult<CrossRecord>>() {
                    @Override
                    public void onValue(YxHttpResult<CrossRecord> crossRecordYxHttpResult) {
                        handleUseResult(crossRecordYxHttpResult);
                    }
                });
        view.addDisposable(subscribe);
    }

    /**
     * Shared by every use method: success goes to showUseResult, code 8701 shows a toast, and any
     * other failure shows the result's own message.
     */
    public final void handleUseResult(YxHttpResult result) {
        if (result.isSuccess()) {
            view.showUseResult(result);
        } else {
            int code = result.getCode();
            if (code == 8701) {
                ToastUtils.showShortText(view.getContext2(), "无可使用的券");
            } else {
                result.showMessage(view.getContext2());
            }
        }
    }

    /**
     * pk码使用
     */
    public final void useJoinPkCode(String code) {
        view.showProgress("使用中...");
        // The string reaches joinPk unchanged, and the JoinPk result is handled like every other
        // use.
        Disposable subscribe = cardUseTask.joinPk(code)
                .doAfterTerminate(view::hideProgress)
                .subscribeWith(new YxSubscriber<YxHttpResult<JoinPk>>() {
                    @Override
                    public void onValue(YxHttpResult<JoinPk> joinPkYxHttpResult) {
                        handleUseResult(joinPkYxHttpResult);
                    }
                });
        view.addDisposable(subscribe);
    }

    /**
     * 知识点练习使用
     */
    public final void useKnowledgePractice(StartKnowledgeReq serializable) {
        view.showProgress("使用中...");
        // The knowledge and specific practice uses both yield a Specific result, so the view gets
        // the same result type from either.
        Disposable subscribe = cardUseTask.startKnowledgePractise(serializable)
                .doAfterTerminate(view::hideProgress)
                .subscribeWith(new YxSubscriber<YxHttpResult<Specific>>() {
                    @Override
                    public void onValue(YxHttpResult<Specific> specificYxHttpResult) {
                        handleUseResult(specificYxHttpResult);
                    }
                });
        view.addDisposable(subscribe);
    }

    /**
     * 考试pk使用
     */
    public final void useExamPk(PkReq serializable) {
        view.showProgress("使用中...");
        Disposable subscribe = cardUseTask.getPkComparison(serializable)
                .doAfterTerminate(view::hideProgress)
                .subscribeWith(new YxSubscriber<YxHttpResult<Comparison>>() {
                    @Override
                    public void onValue(YxHttpResult<Comparison> comparisonYxHttpResult) {
                        handleUseResult(comparisonYxHttpResult);
                    }
                });
        view.addDisposable(subscribe);
    }

    /**
     * 模拟使用
     */
    public final void useSimulation(SimulationReq serializable) {
        view.showProgress("使用中...");
        Disposable subscribe = cardUseTask.getSimulateInfo(serializable)
                .doAfterTerminate(view::hideProgress)
                .subscribeWith(new YxSubscriber<YxHttpResult<SimulateInfo>>() {
                    @Override
                    public void onValue(YxHttpResult<SimulateInfo> simulateInfoYxHttpResult) {
                        handleUseResult(simulateInfoYxHttpResult);
                    }
                });
        view.addDisposable(subscribe);
    }

    /**
     * 专项练习使用
     */
    public final void useSpecificPractice(StartSpecificsReq serializable) {
        view.showProgress("使用中...");
        Disposable subscribe = cardUseTask.startSpecificsPractise(serializable)
                .doAfterTerminate(view::hideProgress)
                .subscribeWith(new YxSubscriber<YxHttpResult<Specific>>() {
                    @Override
                    public void onValue(YxHttpResult<Specific> specificYxHttpResult) {
                        handleUseResult(specificYxHttpResult);
                    }
                });
        view.addDisposable(subscribe);
    }

    /**
     * This use goes through consumeTask rather than cardUseTask, and its untyped result still
     * passes through handleUseResult.
     */
    public final void useExchangeService(ExchangeServiceReq req) {
        view.showProgress("使用中...");
        Disposable subscribe = consumeTask.exchangeCredit(req)
                .doAfterTerminate(view::hideProgress)
                .subscribeWith(new YxSubscriber<YxHttpResult>() {
                    @Override
                    public void onValue(YxHttpResult result) {
                        handleUseResult(result);
                    }
                });
        view.addDisposable(subscribe);
    }
}
