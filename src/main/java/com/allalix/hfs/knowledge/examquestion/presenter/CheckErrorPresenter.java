/*
 * Submits a user's error report through the knowledge-base task and hands the server's reply to
 * the view. setView must be called first, because checkError does nothing while the view is null.
 * The callbacks read the view field when they fire, so they use whichever view is set at that
 * moment. Progress is shown before the request and dismissed after the stream completes or errors.
 */
package com.allalix.hfs.knowledge.examquestion.presenter;

import com.allalix.hfs.knowledge.examquestion.contract.CheckErrorContract;
import com.allalix.hfs.knowledge.task.KbCommonTask;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.tikuApi.entity.ErrorMessage;

import io.reactivex.functions.Action;

public class CheckErrorPresenter implements CheckErrorContract.CheckErrorBasePresenter {

    /**
     * One task per presenter, and every report goes through it.
     */
    private KbCommonTask kbTask = new KbCommonTask();
    private CheckErrorContract.CheckErrorView view;

    public void setView(CheckErrorContract.CheckErrorView view) {
        this.view = view;
    }

    @Override
    public void checkError(ErrorMessage errorMessage) {
        if(view!=null) {
            view.showProgress();
            view.addDisposable(kbTask.submitErrorMessage(errorMessage)
                    .compose(YxSchedulers.<YxHttpResult>applySchedulers())
                    .doAfterTerminate(new Action() {
                        @Override
                        public void run() throws Exception {
                            view.dismissProgress();
                        }
                    })
                    .subscribeWith(new YxSubscriber<YxHttpResult>() {
                        @Override
                        public void onValue(YxHttpResult o) {
                            // Any non-null reply is forwarded whatever its code, so the view has
                            // to read the code itself.
                            if(o!=null) {
                                view.onCommitResult(o);
                            }
                        }
                    }));
        }
    }
}
