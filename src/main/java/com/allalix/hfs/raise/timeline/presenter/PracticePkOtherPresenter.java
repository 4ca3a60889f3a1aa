package com.allalix.hfs.raise.timeline.presenter;

import com.allalix.hfs.raise.task.RaiseTask;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.raise.entity.pk.GeneratePk;
import com.allalix.yxrequest.raise.request.GeneratePkReq;

/**
 * Asks the backend to create a PK on a knowledge point; a request that fails on the way hands the
 * view a result with the error code.
 */
public class PracticePkOtherPresenter {
    private PracticePkOtherContract.View view;

    public void attachView(PracticePkOtherContract.View view) {
        this.view = view;
    }

    public void generatePk(int subject, long knowledgeId) {
        view.addDisposable(RaiseTask.practicesServiceOf(new RaiseTask()).generatePk(new GeneratePkReq(subject, knowledgeId))
                .onErrorReturnItem(YxHttpResult.<GeneratePk>defaultResult())
                .compose(YxSchedulers.<YxHttpResult<GeneratePk>>io2Main())
                .subscribeWith(new YxSubscriber<YxHttpResult<GeneratePk>>() {
                    @Override
                    public void onValue(YxHttpResult<GeneratePk> result) {
                        view.onGeneratePk(result);
                    }
                }));
    }
}
