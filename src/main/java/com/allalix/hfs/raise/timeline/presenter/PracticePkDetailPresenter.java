package com.allalix.hfs.raise.timeline.presenter;

import com.allalix.hfs.raise.task.RaiseTask;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.utils.ListUtils;
import com.allalix.yxrequest.raise.PracticesService;
import com.allalix.yxrequest.raise.entity.pk.PkList;

import io.reactivex.Flowable;

/**
 * Loads PKs twenty at a time from start. A knowledge id of -1 lists the subject's PKs, another
 * one the PKs of that point; mode is the list's rule (1 all PKs, 2 reports).
 */
public class PracticePkDetailPresenter {
    private static final int LIMIT = 20;
    private final PracticesService service = RaiseTask.practicesServiceOf(new RaiseTask());
    private PracticePkDetailContract.DetailView view;

    public void attachView(PracticePkDetailContract.DetailView view) {
        this.view = view;
    }

    public void loadPkList(int subject, long knowledgeId, int start, int mode) {
        Flowable<YxHttpResult<PkList>> request = knowledgeId == -1L
                ? service.listPks(subject, start, LIMIT, mode)
                : service.listPksByKnowledge(subject, knowledgeId, start, LIMIT, mode);
        view.addDisposable(request
                .compose(YxSchedulers.<YxHttpResult<PkList>>io2Main())
                .doAfterTerminate(() -> view.finishRefresh())
                .subscribeWith(new YxSubscriber<YxHttpResult<PkList>>() {
                    @Override
                    public void onValue(YxHttpResult<PkList> result) {
                        if (!result.isSuccess()) {
                            view.showToast(result.getMessage());
                            return;
                        }
                        // The first page without PKs shows the empty view.
                        if (start == 0 && (result.getData() == null || ListUtils.isEmpty(result.getData().getDetails()))) {
                            view.showEmptyView();
                            return;
                        }
                        view.onPkListLoaded(result.getData());
                    }
                }));
    }
}
