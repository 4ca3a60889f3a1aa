/*
 * Loads the question-book configuration, either as a plain fetch or for a given pair of values,
 * and hands the result to the view's callbacks. Each request shows loading first and registers its
 * subscription with the view through addDisposable, so the view can dispose it. Loading is hidden
 * once the stream terminates. Both methods send a result with data to onConfigLoaded and otherwise
 * pass the server message to onBookSelected, skipping whichever callback is null.
 */
package com.allalix.app_tools.error.present;

import com.allalix.app_tools.error.contract.KnowledgeContract;
import com.allalix.app_tools.error.task.KnowledgeTask;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.tikuApi.entity.ExamQuestionBookConfig;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BookConfigPresenter implements KnowledgeContract.BookConfigPresent {

    public KnowledgeContract.BookConfigView view;
    public KnowledgeTask task;

    /**
     * The presenter creates its own KnowledgeTask; only the view is supplied by the caller.
     */
    public BookConfigPresenter(KnowledgeContract.BookConfigView view) {
        this.view = view;
        task = new KnowledgeTask();
    }

    @Override
    public void loadBookConfig() {
        view.showLoading();
        // doAfterTerminate runs after onComplete or onError reaches the subscriber, but not when
        // the view disposes the subscription first, so a disposed request never hides loading
        // here.
        view.addDisposable(
                task.getBookConfig().compose(YxSchedulers.applySchedulers()).doAfterTerminate(
                        () -> view.hideLoading()
                ).subscribeWith(new YxSubscriber<YxHttpResult<ExamQuestionBookConfig>>() {
                    @Override
                    public void onValue(@NotNull YxHttpResult<ExamQuestionBookConfig> result) {
                        if (result.haveData()) {
                            if (view.getOnConfigLoaded() != null) {
                                view.getOnConfigLoaded().invoke(result.getData());
                            }
                        } else {
                            if (view.getOnBookSelected() != null) {
                                view.getOnBookSelected().invoke(result.getMsg());
                            }
                        }
                    }
                })
        );
    }

    @Override
    public void saveBookConfig(@NotNull String val, @Nullable String preVal) {
        view.showLoading();
        view.addDisposable(
                task.getBookConfigByPeriod(val, preVal).compose(YxSchedulers.applySchedulers()).doAfterTerminate(
                        () -> view.hideLoading()
                ).subscribeWith(new YxSubscriber<YxHttpResult<ExamQuestionBookConfig>>() {
                    @Override
                    public void onValue(@NotNull YxHttpResult<ExamQuestionBookConfig> result) {
                        if (result.haveData()) {
                            if (view.getOnConfigLoaded() != null) {
                                view.getOnConfigLoaded().invoke(result.getData());
                            }
                        } else {
                            if (view.getOnBookSelected() != null) {
                                view.getOnBookSelected().invoke(result.getMsg());
                            }
                        }
                    }
                })
        );
    }
}
