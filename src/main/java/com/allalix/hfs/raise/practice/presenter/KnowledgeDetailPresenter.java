/*
 * Each public request method wraps one backend Flowable in request. request replaces a stream
 * error with a default result, moves work to io2Main and delivers the result to the matching view
 * method. Its disposable goes to view.addDisposable, so the view holds every subscription.
 * isPracticeCached is the only synchronous method and reads the local store instead of the
 * network.
 */
package com.allalix.hfs.raise.practice.presenter;

import com.allalix.hfs.knowledge.task.KbCommonTask;
import com.allalix.hfs.raise.practice.contract.KnowledgeDetailContract;
import com.allalix.hfs.raise.task.RaiseTask;
import com.allalix.hfs.room.student.impl.PracticeQuestionsImpl;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.utils.ListUtils;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;

/**
 * Asks the backend for the knowledge point's detail page and hands each answer to the view; a request that fails
 * on the way hands the view a result with the error code, so that its waiting ends.
 */
public class KnowledgeDetailPresenter {

    private final KnowledgeDetailContract.KnowledgeDetailView view;
    private final RaiseTask raiseTask = new RaiseTask();
    private final KbCommonTask kbCommonTask = new KbCommonTask();

    public KnowledgeDetailPresenter(KnowledgeDetailContract.KnowledgeDetailView view) {
        this.view = view;
    }

    /**
     * onErrorReturnItem turns an error into one normal item, so onValue still runs and the view's
     * callback is reached.
     */
    private <T> void request(Flowable<YxHttpResult<T>> flowable, Consumer<YxHttpResult<T>> onResult) {
        view.addDisposable(flowable
                .onErrorReturnItem(YxHttpResult.<T>defaultResult())
                .compose(YxSchedulers.<YxHttpResult<T>>io2Main())
                .subscribeWith(new YxSubscriber<YxHttpResult<T>>() {
                    @Override
                    public void onValue(YxHttpResult<T> result) {
                        // An exception thrown by the view callback goes to the subscriber's
                        // onError instead of escaping onValue.
                        try {
                            onResult.accept(result);
                        } catch (Exception e) {
                            onError(e);
                        }
                    }
                }));
    }

    public void getKnowledgeInfo(String knowledgeId) {
        request(kbCommonTask.fetchKnowledgeInfo(knowledgeId), view::onKnowledgeInfo);
    }

    public void getKnowledgeStatus(int subject, String knowledgeId) {
        request(raiseTask.fetchKnowledgeStatus(subject, knowledgeId), view::onKnowledgeStatus);
    }

    /**
     * The practice's questions are kept on this device once it has been opened here.
     */
    public boolean isPracticeCached(String practiceId) {
        // Runs on the caller's thread and is true only when the local store returns a non-empty
        // list for the id.
        return !ListUtils.isEmpty(PracticeQuestionsImpl.instance.findQuestionsByPracticeId(practiceId));
    }

    public void getPractice(String practiceId) {
        request(raiseTask.fetchSpecificPractice(practiceId), view::onPracticeGenerated);
    }

    public void startKnowledgePractice(int subject, String knowledgeId) {
        request(raiseTask.startKnowledgePractice(subject, knowledgeId), view::onPracticeStarted);
    }

    public void getPkBrief(String pkId) {
        request(raiseTask.fetchPkBrief(pkId), view::onPkBrief);
    }

    public void joinPk(String pkId) {
        request(raiseTask.fetchJoinPk(pkId), view::onJoinPk);
    }
}
