/*
 * Fetches the knowledge data of one book for a subject and hands it to the view. Loading is shown
 * before the request and hidden when the stream terminates, and the subscription is registered
 * with the view through addDisposable.
 */
package com.allalix.app_tools.error.present;

import com.allalix.app_tools.error.contract.KnowledgeContract;
import com.allalix.app_tools.error.task.KnowledgeTask;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.tikuApi.entity.BookKnowledge;

import org.jetbrains.annotations.NotNull;

public class KnowledgePointPresenter implements KnowledgeContract.KnowledgePointPresent {

    public KnowledgeContract.KnowledgePointView view;
    public KnowledgeTask task;

    public KnowledgePointPresenter(KnowledgeContract.KnowledgePointView view) {
        this.view = view;
        task = new KnowledgeTask();
    }

    @Override
    public void loadKnowledgePoints(long id, String subject) {
        view.showLoading();
        view.addDisposable(
                task.getBookKnowledge(id, subject).compose(YxSchedulers.applySchedulers()).doAfterTerminate(
                        () -> view.hideLoading()
                ).subscribeWith(new YxSubscriber<YxHttpResult<BookKnowledge>>() {
                    @Override
                    public void onValue(@NotNull YxHttpResult<BookKnowledge> bookKnowledgeYxHttpResult) {
                        if (bookKnowledgeYxHttpResult.haveData()) {
                            if (view.getOnKnowledgeLoaded() != null) {
                                view.getOnKnowledgeLoaded().invoke(bookKnowledgeYxHttpResult.getData());
                            }
                        } else {
                            if (view.getOnBookSelected() != null) {
                                view.getOnBookSelected().invoke(bookKnowledgeYxHttpResult.getMsg());
                            }
                        }
                    }
                })
        );
    }
}
