/*
 * Serves four kinds of mall screen from one class: each constructor stores a single view and hands
 * that view's RxManager to the base presenter. Each public method sends one CreditMallService
 * request, passes it through YxSchedulers and YxResultChecker, registers the subscription with
 * addDisposable and calls back only the view it belongs to. The balance requests share
 * loadCurrencyInfo and CurrencySubscriber, which MallPresenter also uses.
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
import com.allalix.yxrequest.creditmall.entity.ExchangeRecord;
import com.allalix.yxrequest.creditmall.entity.SoldGoodDetail;
import com.allalix.yxrequest.creditmall.request.ExchangeReq;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the mall's balances, the exchange records and a good's detail for the mall's screens, and exchanges a good.
 */
public class CreditMallPresenter extends BasePresenter {

    /**
     * Records asked for at once; the record screen shows one page.
     */
    public static final int RECORD_LIMIT = 100;

    /**
     * Only the field set by the chosen constructor is non-null, so call only the methods that use
     * that view: loadMallData for CreditView, loadExchangeRecords for ExchangeRecordView,
     * getGoodDetail for GoodDetailView, and getUserPoints and exchange for GoodOrderView.
     */
    public CreditMallContract.CreditView creditView;
    public CreditMallContract.ExchangeRecordView recordView;
    public CreditMallContract.GoodDetailView detailView;
    public CreditMallContract.GoodOrderView orderView;
    /**
     * Created per presenter through ServiceCreator.
     */
    public CreditMallService service = ServiceCreator.create(CreditMallService.class);

    public CreditMallPresenter(CreditMallContract.CreditView view) {
        super(view.getRxManager());
        this.creditView = view;
    }

    public CreditMallPresenter(CreditMallContract.ExchangeRecordView view) {
        super(view.getRxManager());
        this.recordView = view;
    }

    public CreditMallPresenter(CreditMallContract.GoodDetailView view) {
        super(view.getRxManager());
        this.detailView = view;
    }

    public CreditMallPresenter(CreditMallContract.GoodOrderView view) {
        super(view.getRxManager());
        this.orderView = view;
    }

    /**
     * The credit and study-coin balances: both are kept in CreditConfig, the credit is shown at once.
     */
    public void loadMallData() {
        addDisposable(loadCurrencyInfo(service, new CurrencySubscriber() {
            @Override
            void onInfo(CreditCurrencyInfo info) {
                CreditConfig.setXuebiCount(info.getStudyCoinFloat());
                // The cost argument is 0 on this path.
                creditView.onCreditUpdated(info.getPoint(), 0);
            }
        }));
    }

    public void loadExchangeRecords() {
        // Asks for the first RECORD_LIMIT records from offset 0; no further page is requested, so
        // records past that limit never reach the view.
        addDisposable(service.getExchangeRecords(0, RECORD_LIMIT)
                .compose(YxSchedulers.ioToMain())
                .compose(YxResultChecker.checkResultWith(true))
                .subscribeWith(new YxSubscriber<YxHttpResult<List<ExchangeRecord>>>() {
                    @Override
                    public void onValue(YxHttpResult<List<ExchangeRecord>> result) {
                        List<ExchangeRecord> records = result.getData();
                        // A missing list becomes an empty one, so showRecords always gets a list.
                        recordView.showRecords(records == null ? new ArrayList<ExchangeRecord>() : records);
                    }
                }));
    }

    public void getGoodDetail(String soldGoodId) {
        addDisposable(service.getSoldGoodDetail(soldGoodId)
                .compose(YxSchedulers.ioToMain())
                .compose(YxResultChecker.checkResultWith(true))
                .subscribeWith(new YxSubscriber<YxHttpResult<SoldGoodDetail>>() {
                    @Override
                    public void onValue(YxHttpResult<SoldGoodDetail> result) {
                        // An answer without a detail leaves the screen unchanged.
                        if (result.getData() != null) {
                            detailView.showGoodDetail(result.getData());
                        }
                    }
                }));
    }

    public void getUserPoints() {
        addDisposable(loadCurrencyInfo(service, new CurrencySubscriber() {
            @Override
            void onInfo(CreditCurrencyInfo info) {
                // The study-coin float is cut toward zero, so 12.9 coins shows as 12.
                orderView.showUserPoints(info.getPoint(), (int) info.getStudyCoinFloat());
            }
        }));
    }

    /**
     * Exchanges the good; a refused exchange shows the backend's message.
     */
    public void exchange(ExchangeReq req) {
        addDisposable(service.exchangeSoldGood(req)
                .compose(YxSchedulers.ioToMain())
                .compose(YxResultChecker.checkResultWith(true))
                .subscribeWith(new YxSubscriber<YxHttpResult>() {
                    @Override
                    public void onValue(YxHttpResult result) {
                        // The response body is not read; reaching onValue is enough to report
                        // success.
                        orderView.onExchangeSuccess();
                    }
                }));
    }

    /**
     * Asks for the credit and study-coin balances; an answer without data is passed on to nobody.
     */
    static Disposable loadCurrencyInfo(CreditMallService service, CurrencySubscriber subscriber) {
        // Static and package-visible, so MallPresenter can use it with its own service; unlike the
        // other requests here, it passes false to checkResultWith.
        return service.getCurrencyInfo()
                .compose(YxSchedulers.<YxHttpResult<CreditCurrencyInfo>>ioToMain())
                .compose(YxResultChecker.<YxHttpResult<CreditCurrencyInfo>>checkResultWith(false))
                .subscribeWith(subscriber);
    }

    /**
     * Filters out answers with null data, so each subclass's onInfo always receives a non-null
     * info.
     */
    abstract static class CurrencySubscriber extends YxSubscriber<YxHttpResult<CreditCurrencyInfo>> {
        @Override
        public void onValue(YxHttpResult<CreditCurrencyInfo> result) {
            if (result.getData() != null) {
                onInfo(result.getData());
            }
        }

        abstract void onInfo(CreditCurrencyInfo info);
    }
}
