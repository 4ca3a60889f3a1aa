/*
 * Fetches subject-grouped practice history for IntelligentPracticeHistoryContract.View through a
 * RaiseTask supplied by the caller. setView must be called before refresh or loadHistory, because
 * both use the view without a null check. refresh picks one of two RaiseTask queries from its flag
 * and wraps the request in showLoading and hideProgress. loadHistory queries by exam id and shows
 * no progress. Each subscription is handed to the view through addDisposable.
 */
package com.allalix.hfs.raise.presenter;

import com.allalix.hfs.raise.contract.IntelligentPracticeHistoryContract;
import com.allalix.hfs.raise.task.RaiseTask;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.raise.entity.SubjectPractice;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;

import java.util.List;

public class PracticeRecordPresenter implements IntelligentPracticeHistoryContract.Presenter {

    public IntelligentPracticeHistoryContract.View view;
    public RaiseTask raiseTask;

    public PracticeRecordPresenter(RaiseTask raiseTask) {
        this.raiseTask = raiseTask;
    }

    @Override
    public void refresh( boolean examOrIntelligence) {
        view.showLoading();
        Flowable<YxHttpResult<List<SubjectPractice>>> flowable = null;
        if (examOrIntelligence) {
            flowable = fetchAllPractices();
        } else {
            flowable = fetchPracticesWithoutExam();
        }
        Disposable disposable = flowable.compose(YxSchedulers.<YxHttpResult<List<SubjectPractice>>>io2Main())
                .doAfterTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        view.hideProgress();
                    }
                })
                .subscribeWith(
                        new YxSubscriber<YxHttpResult<List<SubjectPractice>>>() {
                            @Override
                            public void onValue(YxHttpResult<List<SubjectPractice>> result) {
                                if (result.isSuccess()) {
                                    view.showHistory(result.getData());
                                } else {
                                    view.showError(result.getMessage());
                                }
                            }
                        }
                );
        view.addDisposable(disposable);
    }

    @Override
    public void loadHistory(String examId) {
            Disposable disposable = raiseTask.fetchSubjectPracticeRecords(examId)
                    .compose(YxSchedulers.<YxHttpResult<List<SubjectPractice>>>io2Main())
                    .subscribeWith(
                            new YxSubscriber<YxHttpResult<List<SubjectPractice>>>() {
                                @Override
                                public void onValue(YxHttpResult<List<SubjectPractice>> result) {
                                    if (result.getCode() == 0) {
                                        view.showHistory(result.getData());
                                    } else {
                                        view.showError(result.getMsg());
                                    }
                                }
                            }
                    );
            view.addDisposable(disposable);
    }

    /**
     * Passes -1 to fetchSubjectPractices. This is the query refresh(true) uses.
     */
    public final Flowable<YxHttpResult<List<SubjectPractice>>> fetchAllPractices() {
        Flowable<YxHttpResult<List<SubjectPractice>>> flowable = raiseTask.fetchSubjectPractices(-1);
        return flowable;
    }

    /**
     * Reuses the exam-scoped query with a null exam id. This is the query refresh(false) uses.
     */
    public final Flowable<YxHttpResult<List<SubjectPractice>>> fetchPracticesWithoutExam() {
        Flowable<YxHttpResult<List<SubjectPractice>>> flowable = raiseTask.fetchSubjectPracticeRecords(null);
        return flowable;
    }

    /**
     * Plain setter with no null check. A later call replaces the view that callbacks still in
     * flight will use.
     */
    public void setView(IntelligentPracticeHistoryContract.View view) {
        this.view = view;
    }
}
