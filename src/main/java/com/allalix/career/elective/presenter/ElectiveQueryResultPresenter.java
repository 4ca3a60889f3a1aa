/*
 * Runs a university search through ElectiveTask and routes the response to the view: a result with
 * data goes to showSearchResult, and anything else goes to showEmpty. The request is composed with
 * YxSchedulers.applySchedulers before subscription, and the subscription is handed to the view
 * through addDisposable.
 */
package com.allalix.career.elective.presenter;

import com.allalix.career.elective.contract.ElectiveQueryResultPresent;
import com.allalix.career.elective.contract.ElectiveQueryResultView;
import com.allalix.career.elective.task.ElectiveTask;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.career.elective.entity.SearchUniversityEntity;

import org.jetbrains.annotations.NotNull;

public final class ElectiveQueryResultPresenter
        implements ElectiveQueryResultPresent {

    @NotNull
    public final ElectiveQueryResultView view;

    public ElectiveQueryResultPresenter(@NotNull ElectiveQueryResultView view) {
        this.view = view;
    }

    /**
     * keyword, code and page are forwarded unchanged to searchUniversity, so their meaning and
     * ranges are those that call expects.
     */
    @Override
    public void queryUniversities(@NotNull String keyword,
                                  @NotNull String code, int page) {
        // hideLoading is called as the request starts, while hideProgress waits for the response.
        view.hideLoading();
        view.addDisposable(
                new ElectiveTask().searchUniversity(keyword, code, page)
                        .compose(YxSchedulers.applySchedulers())
                        .subscribeWith(
                                new YxSubscriber<YxHttpResult<SearchUniversityEntity>>() {
                                    @Override
                                    public void onValue(
                                            @NotNull YxHttpResult<SearchUniversityEntity> result) {
                                        view.hideProgress();
                                        // haveData decides the branch, so each response reaching
                                        // onValue triggers exactly one of the two view callbacks,
                                        // and always after hideProgress.
                                        if (result.haveData()) {
                                            SearchUniversityEntity data = result.getData();
                                            view.showSearchResult(data);
                                        }
                                        else {
                                            view.showEmpty();
                                        }
                                    }
                                }));
    }
}
