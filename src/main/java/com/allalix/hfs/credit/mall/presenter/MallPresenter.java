/*
 * Serves the mall's goods tab and lucky-draw tab: one constructor per view type sets a single view
 * field. Each method sends its CreditMallService requests through YxSchedulers and YxResultChecker
 * and registers them with addDisposable. Balances come through CreditMallPresenter's shared
 * loadCurrencyInfo and are stored in CreditConfig rather than shown.
 */
package com.allalix.hfs.credit.mall.presenter;

import com.allalix.hfs.base.BasePresenter;
import com.allalix.hfs.credit.CreditConfig;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.ServiceCreator;
import com.allalix.yxrequest.YxResultChecker;
import com.allalix.yxrequest.creditmall.CreditMallService;
import com.allalix.yxrequest.creditmall.entity.CreditCurrencyInfo;
import com.allalix.yxrequest.creditmall.entity.LuckyDraw;
import com.allalix.yxrequest.creditmall.entity.LuckyDrawResult;
import com.allalix.yxrequest.creditmall.entity.SoldGood;
import com.allalix.yxrequest.creditmall.request.LuckyDrawReq;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the goods list's pages and recommended goods, the balances, the lucky-draw activity, and draws.
 */
public class MallPresenter extends BasePresenter {

    /**
     * The goods' "from" query: the points mall itself.
     */
    public static final int FROM_MALL = 1;

    /**
     * Only the field matching the constructor is set: loadGoods needs goodsView, loadLuckyDraw and
     * startLuckyDraw need treasureView, and loadCreditInfo uses neither.
     */
    public MallContract.GoodsView goodsView;
    public MallContract.TreasureView treasureView;
    public CreditMallService service = ServiceCreator.create(CreditMallService.class);

    public MallPresenter(MallContract.GoodsView view) {
        super(view.getRxManager());
        this.goodsView = view;
    }

    public MallPresenter(MallContract.TreasureView view) {
        super(view.getRxManager());
        this.treasureView = view;
    }

    /**
     * The credit and study-coin balances, kept in CreditConfig for the prices' checks.
     */
    public void loadCreditInfo() {
        addDisposable(CreditMallPresenter.loadCurrencyInfo(service, new CreditMallPresenter.CurrencySubscriber() {
            @Override
            void onInfo(CreditCurrencyInfo info) {
                // Stores both balances; no view is called.
                CreditConfig.setCreditCount(info.getPoint());
                CreditConfig.setXuebiCount(info.getStudyCoinFloat());
            }
        }));
    }

    /**
     * A page of goods from start; the first page (start 0) also brings the recommended goods.
     */
    public void loadGoods(final int start, int limit) {
        addDisposable(service.getSoldGoods(start, limit, FROM_MALL)
                .compose(YxSchedulers.ioToMain())
                .compose(YxResultChecker.checkResultWith(true))
                .subscribeWith(new YxSubscriber<YxHttpResult<List<SoldGood>>>() {
                    @Override
                    public void onValue(YxHttpResult<List<SoldGood>> result) {
                        List<SoldGood> goods = result.getData();
                        // start 0 marks the page as a refresh: loadGoods(0, 20) sends isRefresh
                        // true and loadGoods(20, 20) sends false. A missing list becomes empty,
                        // which the view reads as no more goods.
                        goodsView.onGoodsPageLoaded(start == 0, goods == null ? new ArrayList<SoldGood>() : goods);
                    }
                }));
        // The recommended goods are fetched only with the first page and as a separate request, so
        // their answer may arrive before or after the page's.
        if (start == 0) {
            addDisposable(service.getRecommendedGoods(FROM_MALL)
                    .compose(YxSchedulers.ioToMain())
                    .compose(YxResultChecker.checkResultWith(false))
                    .subscribeWith(new YxSubscriber<YxHttpResult<List<SoldGood>>>() {
                        @Override
                        public void onValue(YxHttpResult<List<SoldGood>> result) {
                            List<SoldGood> goods = result.getData();
                            // Missing data becomes an empty list.
                            goodsView.onGoodsLoaded(goods == null ? new ArrayList<SoldGood>() : goods);
                        }
                    }));
        }
    }

    public void loadLuckyDraw() {
        addDisposable(service.getLuckyDrawActivity()
                .compose(YxSchedulers.ioToMain())
                .compose(YxResultChecker.checkResultWith(false))
                .subscribeWith(new YxSubscriber<YxHttpResult<LuckyDraw>>() {
                    @Override
                    public void onValue(YxHttpResult<LuckyDraw> result) {
                        // Data may be null here and is passed on as is, which the view reads as no
                        // activity.
                        treasureView.onLuckyDrawLoaded(result.getData());
                    }

                    @Override
                    public void onError(Throwable t) {
                        // The base onError runs first; then a failed request is reported as no
                        // activity, the same as an answer without data.
                        super.onError(t);
                        treasureView.onLuckyDrawLoaded(null);
                    }
                }));
    }

    public void startLuckyDraw(String activityId) {
        // The loading state is shown before the request is even sent.
        treasureView.showDrawLoading();
        addDisposable(service.luckyDraw(new LuckyDrawReq(activityId))
                .compose(YxSchedulers.ioToMain())
                .compose(YxResultChecker.checkResultWith(true))
                .subscribeWith(new YxSubscriber<YxHttpResult<List<LuckyDrawResult>>>() {
                    @Override
                    public void onValue(YxHttpResult<List<LuckyDrawResult>> result) {
                        // The won items are passed on unchecked and may be null.
                        treasureView.onDrawResult(result.getData());
                    }
                }));
    }
}
