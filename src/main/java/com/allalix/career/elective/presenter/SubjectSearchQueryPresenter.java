/*
 * Runs a subject keyword search through a new ElectiveTask and routes the response to the view: a
 * result with data goes to showSubjectResult, and anything else goes to showEmpty. The request is
 * composed with YxSchedulers.applySchedulers and handed to the view through addDisposable.
 */
package com.allalix.career.elective.presenter;

import com.allalix.career.elective.contract.SubjectSearchQueryPresent;
import com.allalix.career.elective.contract.SubjectSearchQueryView;
import com.allalix.career.elective.task.ElectiveTask;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.career.elective.entity.SubjectSearchQueryEntity;

import org.jetbrains.annotations.NotNull;

public final class SubjectSearchQueryPresenter
        implements SubjectSearchQueryPresent {

    @NotNull
    public final SubjectSearchQueryView view;

    public SubjectSearchQueryPresenter(@NotNull SubjectSearchQueryView view) {

        this.view = view;
    }

    /**
     * The four arguments are forwarded in order to searchSubjects as keyword, subject type, sort
     * type and page.
     */
    @Override
    public void search(@NotNull String keyword, int subject_type, int sort_type,
                       int page) {
        view.hideLoading();
        view.addDisposable(new ElectiveTask().searchSubjects(keyword,
                subject_type, sort_type, page)
                .compose(YxSchedulers.applySchedulers())
                .subscribeWith(
                        new YxSubscriber<YxHttpResult<SubjectSearchQueryEntity>>() {
                            @Override
                            public void onValue(
                                    @NotNull YxHttpResult<SubjectSearchQueryEntity> result) {
                                view.hideProgress();
                                // haveData decides the branch after hideProgress, so each response
                                // reaching onValue triggers exactly one of the two view callbacks.
                                if (result.haveData()) {
                                    SubjectSearchQueryEntity data = result.getData();
                                    view.showSubjectResult(data);
                                }
                                else {
                                    view.showEmpty();
                                }
                            }
                        }));
    }
}
