/*
 * Gathers weak knowledge points for WeakKnowledgeListContract.View from a RaiseTask supplied by
 * the caller. attachView must run before any load, because every method uses the view without a
 * null check. loadWeakKnowledge starts a local read and a network request together. Each flattens
 * groups of WeakKnowledgePointInfo into one KnowledgePoint list and calls showKnowledgePoints.
 * release instead requests a flat KnowledgePoint list directly. Each request hides progress when
 * it ends, and each subscription is given to the view.
 */
package com.allalix.hfs.raise.presenter;

import com.allalix.hfs.raise.contract.WeakKnowledgeListContract;
import com.allalix.hfs.raise.task.RaiseTask;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.utils.ListUtils;
import com.allalix.yxrequest.raise.entity.WeakKnowledgePointInfo;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;

import java.util.ArrayList;
import java.util.List;

public class WeakKnowledgeListPresenter implements WeakKnowledgeListContract.Presenter {

    public RaiseTask raiseTask;
    public WeakKnowledgeListContract.View view;

    public WeakKnowledgeListPresenter(RaiseTask raiseTask) {
        this.raiseTask = raiseTask;
    }

    @Override
    public void loadWeakKnowledge() {
        fetchWeakKnowledgeList();
        fetchWeakKnowledgeGroups();

    }

    @Override
    public void attachView(WeakKnowledgeListContract.View view) {
        this.view = view;
    }

    @Override
    public void release() {
        view.showLoading();
        Disposable disposable = raiseTask.fetchWeakKnowledgePoints()
                .compose(YxSchedulers.<YxHttpResult<List<WeakKnowledgePointInfo.KnowledgePoint>>>io2Main())
                .doAfterTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        view.hideProgress();
                    }
                })
                .subscribeWith(
                        new YxSubscriber<YxHttpResult<List<WeakKnowledgePointInfo.KnowledgePoint>>>() {
                            @Override
                            public void onValue(YxHttpResult<List<WeakKnowledgePointInfo.KnowledgePoint>> result) {
                                if (result.isSuccess()) {
                                    view.showKnowledgePoints(result.getData());
                                } else {
                                    view.showError(result.getMessage());
                                }
                            }
                        }
                );
        view.addDisposable(disposable);
    }

    /**
     * Reads groups from RaiseTask.getLocalWeakKnowledgePoints. The local list has no result code,
     * so every emission is flattened and shown.
     */
    public final void fetchWeakKnowledgeList() {
        Disposable disposable = raiseTask.getLocalWeakKnowledgePoints()
                .compose(YxSchedulers.<List<WeakKnowledgePointInfo>>io2Main())
                .doAfterTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        view.hideProgress();
                    }
                })
                .subscribeWith(
                        new YxSubscriber<List<WeakKnowledgePointInfo>>() {
                            @Override
                            public void onValue(List<WeakKnowledgePointInfo> result) {
                                List<WeakKnowledgePointInfo.KnowledgePoint> knowledgePointList = new ArrayList<>();
                                // The lambda calls getKnowledges on its first argument, passes it
                                // through ListUtils.emptyIfNull and adds it to knowledgePointList,
                                // which is also the seed given to reduce. For example, groups with
                                // knowledges [a, b] and null would yield [a, b].
                                ListUtils.reduce(
                                        result,
                                        knowledgePointList,
                                        (old, presault) -> {
                                            knowledgePointList.addAll(ListUtils.emptyIfNull(old.getKnowledges()));
                                            return knowledgePointList;
                                        });
                                view.showKnowledgePoints(knowledgePointList);
                            }
                        }
                );
        view.addDisposable(disposable);
    }

    public final void fetchWeakKnowledgeGroups() {
        Disposable disposable = raiseTask.fetchWeakKnowledgePointList()
                .compose(YxSchedulers.<YxHttpResult<List<WeakKnowledgePointInfo>>>io2Main())
                .doAfterTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        view.hideProgress();
                    }
                })
                .subscribeWith(
                        new YxSubscriber<YxHttpResult<List<WeakKnowledgePointInfo>>>() {
                            @Override
                            public void onValue(YxHttpResult<List<WeakKnowledgePointInfo>> result) {
                                // On success the groups are flattened the same way as the local
                                // list. On failure nothing is flattened and only getMessage() goes
                                // to showError.
                                if (result.isSuccess()) {
                                    List<WeakKnowledgePointInfo.KnowledgePoint> knowledgePointList = new ArrayList<>();
                                    ListUtils.reduce(
                                            result.getData(),
                                            knowledgePointList,
                                            (old, presault) -> {
                                                knowledgePointList.addAll(ListUtils.emptyIfNull(old.getKnowledges()));
                                                return knowledgePointList;
                                            });
                                    view.showKnowledgePoints(knowledgePointList);
                                } else {
                                    view.showError(result.getMessage());
                                }
                            }
                        }
                );
        view.addDisposable(disposable);
    }
}
