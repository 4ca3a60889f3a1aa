/*
 * Loads the question filters for a subject and delivers them to the view together with a flag
 * supplied by the caller. The request shows loading first and is registered with the view through
 * addDisposable, so it can be disposed with the view. Loading is hidden after the stream
 * terminates.
 */
package com.allalix.app_tools.error.present;

import com.allalix.app_tools.error.contract.KnowledgeContract;
import com.allalix.app_tools.error.task.KnowledgeTask;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.tikuApi.entity.ExamQuestionFilter;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public class QuesFilterPresenter implements KnowledgeContract.QuesFilterPresenter {

    public KnowledgeContract.QuesFiltersView view;
    public KnowledgeTask task;

    public QuesFilterPresenter(KnowledgeContract.QuesFiltersView view) {
        this.view = view;
        task = new KnowledgeTask();
    }


    @Override
    public void setFilterSelected(String subject, final boolean selectBook) {
        view.showLoading();
        // Each call starts a new request and an earlier one still in flight is not cancelled, so
        // both can deliver to the view.
        view.addDisposable(
                task.getQuesFilters(subject).compose(YxSchedulers.applySchedulers()).doAfterTerminate(
                        () -> view.hideLoading()
                ).subscribeWith(new YxSubscriber<YxHttpResult<List<ExamQuestionFilter>>>() {
                    @Override
                    public void onValue(@NotNull YxHttpResult<List<ExamQuestionFilter>> result) {
                        // Without data, the server message goes to onFilterSelected instead. Null
                        // callbacks are skipped, and loading is hidden either way.
                        if (result.haveData()) {
                            if (view.getOnFiltersLoaded() != null) {
                                view.getOnFiltersLoaded().invoke(result.getData(), selectBook);
                            }
                        } else {
                            if (view.getOnFilterSelected() != null) {
                                view.getOnFilterSelected().invoke(result.getMsg());
                            }
                        }
                    }
                })
        );
    }
}
