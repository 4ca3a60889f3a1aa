package com.allalix.lottery.presenter;

import android.content.Context;

import com.allalix.hfs.base.BasePresenter;
import com.allalix.lottery.LotteryTask;
import com.allalix.lottery.contract.LotteryListContract;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.lottery.entity.DrawBasicInfo;
import com.allalix.yxrequest.lottery.entity.DrawsList;

/**
 * Loads the winners' marquee and the draws of one list type page by page: a page starts after the
 * draw id given (null for the first page).
 */
public class LotteryPresenter extends BasePresenter {
    /** The draw list's type; my draws use 2 (waiting), 3 (drawn) and 4 (won). */
    public static final int TYPE_ALL = 1;
    public static final int PAGE_SIZE = 10;

    private final LotteryListContract.View view;
    private final LotteryTask task = new LotteryTask();
    private final int type;

    public LotteryPresenter(Context context, LotteryListContract.View view) {
        this(context, view, TYPE_ALL);
    }

    public LotteryPresenter(Context context, LotteryListContract.View view, int type) {
        super(view.getRxManager());
        this.view = view;
        this.type = type;
    }

    public void loadBasicInfo() {
        addDisposable(task.fetchBasicInfo().subscribeWith(new YxSubscriber<YxHttpResult<DrawBasicInfo>>() {
            @Override
            public void onValue(YxHttpResult<DrawBasicInfo> result) {
                if (result.isSuccess()) {
                    view.showBasicInfo(result.getData());
                }
            }
        }));
    }

    public void loadDraws(String lastDrawId) {
        addDisposable(task.fetchDraws(type, lastDrawId, PAGE_SIZE).subscribeWith(new YxSubscriber<YxHttpResult<DrawsList>>() {
            @Override
            public void onValue(YxHttpResult<DrawsList> result) {
                if (result.isSuccess()) {
                    view.showDraws(result.getData());
                } else {
                    view.showToast(result.getMsg());
                    showNoFirstPage(lastDrawId);
                }
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                showNoFirstPage(lastDrawId);
            }
        }));
    }

    /** A first page that did not come shows the empty page; a later one leaves the list as it is. */
    private void showNoFirstPage(String lastDrawId) {
        if (lastDrawId == null) {
            view.showDraws(null);
        }
    }
}
