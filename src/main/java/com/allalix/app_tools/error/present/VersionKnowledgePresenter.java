/*
 * Requests the knowledge data for a version, xd value and subject and shows it in the view. The
 * subscription is added to the view's disposables, and loading is shown before the call and hidden
 * once the stream terminates.
 */
package com.allalix.app_tools.error.present;

import com.allalix.app_tools.error.contract.KnowledgeContract;
import com.allalix.app_tools.error.task.KnowledgeTask;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.tikuApi.entity.VersionKnowledge;

import org.jetbrains.annotations.NotNull;

import java.util.HashMap;

public class VersionKnowledgePresenter implements KnowledgeContract.VersionKnowledgePresent {

    public KnowledgeContract.VersionKnowledgeView view;
    public KnowledgeTask task;

    public VersionKnowledgePresenter(KnowledgeContract.VersionKnowledgeView view) {
        this.view = view;
        task = new KnowledgeTask();
    }

    @Override
    public void loadVersionKnowledge(@NotNull String version, @NotNull String xd, @NotNull String subject) {
        view.showLoading();
        view.addDisposable(
                task.getVersionKnowledge(version, xd, subject).compose(YxSchedulers.applySchedulers()).doAfterTerminate(
                        () -> view.hideLoading()
                ).subscribeWith(new YxSubscriber<YxHttpResult<HashMap<String, VersionKnowledge>>>() {
                    @Override
                    public void onValue(@NotNull YxHttpResult<HashMap<String, VersionKnowledge>> result) {
                        // Only the code decides the branch: with code 0 the data is passed on even
                        // if null, along with the subject from the call, and any other code shows
                        // the server message as a toast.
                        if (result.getCode() == 0) {
                            view.showVersionKnowledge(result.getData(), subject);
                        } else {
                            view.showToast(result.getMsg());
                        }
                    }
                })
        );
    }
}
