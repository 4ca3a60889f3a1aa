/*
 * Sends the two requests of one PK, its detail and joining it, and delivers each answer to the
 * view on the main thread through io2Main. Each subscription goes into the view's addDisposable,
 * so the view controls when it is disposed.
 */
package com.allalix.hfs.raise.timeline.presenter;

import com.allalix.hfs.raise.task.RaiseTask;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.raise.entity.pk.JoinPk;
import com.allalix.yxrequest.raise.entity.pk.PkList;

/**
 * Asks for a PK's detail and joins it; a request that fails on the way hands the view a result
 * with the error code, so that its waiting ends.
 */
public class PkDetailPresenter {
    private final PkDetailContract.View view;
    /**
     * One RaiseTask serves both requests. The detail goes straight through its practices service;
     * the join goes through fetchJoinPk.
     */
    private final RaiseTask raiseTask = new RaiseTask();

    public PkDetailPresenter(PkDetailContract.View view) {
        this.view = view;
    }

    public void loadPkDetail(String practicePkId) {
        view.addDisposable(RaiseTask.practicesServiceOf(raiseTask).getPkDetails(practicePkId)
                .onErrorReturnItem(YxHttpResult.<PkList.DetailsBean>defaultResult())
                .compose(YxSchedulers.<YxHttpResult<PkList.DetailsBean>>io2Main())
                .subscribeWith(new YxSubscriber<YxHttpResult<PkList.DetailsBean>>() {
                    @Override
                    public void onValue(YxHttpResult<PkList.DetailsBean> result) {
                        // A refused answer, or one without data, shows its message first.
                        // showPkDetail is still called after that, so the view must handle a
                        // result without data.
                        if (!result.isSuccess() || result.getData() == null) {
                            view.showToast(result.getMessage());
                        }
                        view.showPkDetail(result);
                    }
                }));
    }

    public void joinPk(String practicePkId) {
        view.addDisposable(raiseTask.fetchJoinPk(practicePkId)
                .onErrorReturnItem(YxHttpResult.<JoinPk>defaultResult())
                .compose(YxSchedulers.<YxHttpResult<JoinPk>>io2Main())
                .subscribeWith(new YxSubscriber<YxHttpResult<JoinPk>>() {
                    @Override
                    public void onValue(YxHttpResult<JoinPk> result) {
                        // No check is made here; the view judges success and data itself.
                        view.onJoinPkResult(result);
                    }
                }));
    }
}
