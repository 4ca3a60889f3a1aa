/*
 * Loads the content card of one knowledge point by its string id and passes the content or the
 * failure to the view. Nothing is requested until setView supplies a view. Progress is shown at
 * the start and dismissed when the stream ends, whether it succeeds, fails or is disposed. A null
 * reply is reported as a failure with code -1.
 */
package com.allalix.hfs.knowledge.examquestion.presenter;

import com.allalix.hfs.knowledge.examquestion.contract.KnowledgePointCardContract;
import com.allalix.hfs.knowledge.task.KbCommonTask;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.tikuApi.entity.KnowledgeContent;

import io.reactivex.functions.Action;

public class KnowledgePointCardPresenter implements KnowledgePointCardContract.KnowledgePointCardBasePresenter {
    private KnowledgePointCardContract.KnowledgePointCardView view;
    /**
     * Uses the knowledge-base task rather than the exam question task.
     */
    private KbCommonTask task = new KbCommonTask();

    public void setView(KnowledgePointCardContract.KnowledgePointCardView view) {
        this.view = view;
    }

    @Override
    public void loadKnowledgeCard(String knowledgeId) {
        if(view!=null) {
            view.showProgress();
            view.addDisposable(task.getKnowledgeContent(knowledgeId)
                    .doFinally(new Action() {
                        @Override
                        public void run() throws Exception {
                            view.dismissProgress();
                        }
                    })
                    .compose(YxSchedulers.<YxHttpResult<KnowledgeContent>>applySchedulers())
                    .subscribeWith(new YxSubscriber<YxHttpResult<KnowledgeContent>>() {
                        @Override
                        public void onValue(YxHttpResult<KnowledgeContent> knowledgeContentYxHttpResult) {
                            if(knowledgeContentYxHttpResult!=null) {
                                // Code 0 passes the content, possibly null, to
                                // onKnowledgeContentLoaded. Any other code passes the whole result
                                // to onKnowledgeContentFailed.
                                if(knowledgeContentYxHttpResult.getCode()==0) {
                                    view.onKnowledgeContentLoaded(knowledgeContentYxHttpResult.getData());
                                } else {
                                    view.onKnowledgeContentFailed(knowledgeContentYxHttpResult);
                                }
                            } else {
                                // A missing reply is turned into a code -1 result so the failure
                                // callback always receives an object.
                                YxHttpResult<KnowledgeContent> result = new YxHttpResult<>();
                                result.setCode(-1);
                                view.onKnowledgeContentFailed(result);
                            }
                        }
                    }));
        }
    }
}
