/*
 * Implements the paper-answering presenter as chains of RxJava Flowables. Four of the five calls
 * first fetch a token with fetchYuejuanToken and then issue the real request with that token,
 * passing getBasePaperId(paperId) where the request needs a paper id. submitAnswer adds a
 * server-time step in front so the submitted entity carries the server timestamp as its version.
 * loadQuestions merges the server reply with locally cached questions when versions match, and
 * every result reaches the view only through OnlineExamContract callbacks.
 */
package com.allalix.exam.line.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.allalix.exam.line.constract.OnlineExamContract;
import com.allalix.exam.line.task.OnlineExamTask;
import com.allalix.hfs.HfsCommonPref;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.utils.ToastUtils;
import com.allalix.yxrequest.online.entity.AnswerEntity;
import com.allalix.yxrequest.online.entity.OnlineTime;
import com.allalix.yxrequest.online.entity.PaperTime;
import com.allalix.yxrequest.online.entity.QuestionsAndOriginal;
import com.allalix.yxrequest.online.entity.StatusEntity;
import com.allalix.yxrequest.online.entity.YueJuanHttpResult;
import com.allalix.yxrequest.online.entity.YuejuanToken;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

public class OnlineExamPresenter implements OnlineExamContract.HomeWorkTestPresent {

    public Context context;
    public OnlineExamContract.HomeWorkTestView view;
    /**
     * One task per presenter, created in the constructor; every network call here goes through it.
     */
    public OnlineExamTask examTask;


    public OnlineExamPresenter(Context context, OnlineExamContract.HomeWorkTestView view) {
        this.context = context;
        this.view = view;
        examTask = new OnlineExamTask();
    }

    @Override
    public void loadPaperTime(String yuejuanId, String paperId, String homeworkVersion) {
        // Token first, then paper time for the base paper id; a failed token turns into
        // Flowable.empty, which completes without emitting, so no PaperTime result arrives.
        view.addDisposable(examTask.fetchYuejuanToken(yuejuanId, paperId, homeworkVersion)
                .flatMap(new Function<YxHttpResult<YuejuanToken>, Flowable<YxHttpResult<PaperTime>>>() {
                    @Override
                    public Flowable<YxHttpResult<PaperTime>> apply(YxHttpResult<YuejuanToken> tokenYxHttpResult) throws Exception {
                        if (tokenYxHttpResult.isSuccess()) {
                            return examTask.queryPaperTime(tokenYxHttpResult.getData().getToken(), getBasePaperId(paperId));
                        } else {
                            return Flowable.empty();
                        }
                    }
                })
                .subscribeWith(new YxSubscriber<YxHttpResult<PaperTime>>() {
                    @Override
                    public void onValue(YxHttpResult<PaperTime> baseHttpResult) {
                        // Any non-zero code, like a stream error below, is reported as
                        // onPaperTimeFailed.
                        if (baseHttpResult.getCode() == 0) {
                            PaperTime paperTime = baseHttpResult.getData();
                            view.showPaperTime(paperTime);
                        } else {
                            view.onPaperTimeFailed();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.onPaperTimeFailed();

                    }
                }));
    }

    /**
     * 返回paperId中第一个"-"之前的部分
     */
    public final String getBasePaperId(String paperId) {
        // Null or empty ids come back as given.
        if (TextUtils.isEmpty(paperId)) {
            return paperId;
        }

        if (paperId.contains("-")) {
            // Example: "1234-5-6" splits into ["1234","5","6"] and yields "1234". The length check
            // matters for ids made only of dashes: "--" splits to an empty array because
            // String.split drops trailing empty strings, so the id is returned whole. A leading
            // dash, as in "-7", yields the empty string.
            String[] splits = paperId.split("-");
            if (splits.length > 0) {
                return splits[0];
            } else {
                return paperId;
            }
        } else {
            return paperId;
        }
    }

    @Override
    public void checkServerTime() {
        // Progress is hidden in onValue and again after termination, so an error also clears it.
        view.showProgress();
        view.addDisposable(examTask.queryOnlineTime()
                .doAfterTerminate(() -> view.hideProgress())
                .subscribeWith(new YxSubscriber<YxHttpResult<OnlineTime>>() {
                    @Override
                    public void onValue(YxHttpResult<OnlineTime> t) {
                        view.hideProgress();
                        // haveData gates the callback; without data the server message is toasted
                        // and the view is told through onLoadEnd.
                        if (t.haveData()) {
                            view.onServerTimeSynced(t.getData().getTimestamp());
                        } else {
                            ToastUtils.showShortText(view.getViewContext(), t.getMsg());
                            view.onLoadEnd();
                        }
                    }
                }));
    }

    @Override
    public void submitAnswer(final AnswerEntity entity, String yuejuanId, String paperId, String homeworkVersion) {

        // Three steps run in order: server time, token, submission. Time comes first so the
        // version is already set on the entity before the third step sends it.
        view.addDisposable(examTask.queryOnlineTime()
                .flatMap(new Function<YxHttpResult<OnlineTime>, Flowable<YxHttpResult<YuejuanToken>>>() {
                    @Override
                    public Flowable<YxHttpResult<YuejuanToken>> apply(YxHttpResult<OnlineTime> onlineExamHttpResult) throws Exception {
                        // The timestamp is stamped on the entity and reported through
                        // onVersionUpdated before the token is requested, so the view has the
                        // version even if a later step fails.
                        if (onlineExamHttpResult.getCode() == 0) {
                            //设置更新时间戳
                            long systemTime = onlineExamHttpResult.getData().getTimestamp();
                            entity.setVersion(systemTime);
                            view.onVersionUpdated(systemTime);
                            return examTask.fetchYuejuanToken(yuejuanId, paperId, homeworkVersion);
                        } else {
                            // On a non-zero code the message is toasted and Flowable.empty ends
                            // the chain without a result, so onValue never sees one; only the
                            // progress hide follows.
                            view.showToast(onlineExamHttpResult.getMsg());
                            return Flowable.empty();
                        }
                    }
                })
                .flatMap(new Function<YxHttpResult<YuejuanToken>, Flowable<YueJuanHttpResult>>() {
                    @Override
                    public Flowable<YueJuanHttpResult> apply(YxHttpResult<YuejuanToken> tokenYxHttpResult) throws Exception {
                        if (tokenYxHttpResult.getCode() == 0) {
                            return examTask.submitAnswer(tokenYxHttpResult.getData().getToken(), entity);
                        } else {
                            // Same early exit for a failed token.
                            view.showToast(tokenYxHttpResult.getMsg());
                            return Flowable.empty();
                        }
                    }
                })
                .doAfterTerminate(() -> view.hideProgress())
                .subscribeWith(new YxSubscriber<YueJuanHttpResult>() {
                    @Override
                    public void onValue(YueJuanHttpResult yueJuanHttpResult) {
                        // On a non-zero code the view is told of the failure first, then the
                        // server message is toasted.
                        if (yueJuanHttpResult.getCode() == 0) {
                            view.onAnswerSubmitted();
                        } else {
                            view.onSubmitFailed();
                            view.showToast(yueJuanHttpResult.getMessage());
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors from any of the three steps end here and report onSubmitFailed.
                        super.onError(e);
                        view.onSubmitFailed();
                    }
                }));


    }

    @Override
    public void loadQuestions(String yuejuanId, final String paperId, final boolean isRandom, String homeworkVersion) {
        // Progress is shown here and cleared by doAfterTerminate whether the chain completes,
        // errors or ends empty after a failed token.
        view.showProgress();
        view.addDisposable(examTask.fetchYuejuanToken(yuejuanId, paperId, homeworkVersion)
                .flatMap(new Function<YxHttpResult<YuejuanToken>, Flowable<YxHttpResult<QuestionsAndOriginal>>>() {
                    @Override
                    public Flowable<YxHttpResult<QuestionsAndOriginal>> apply(YxHttpResult<YuejuanToken> tokenYxHttpResult) throws Exception {
                        if (tokenYxHttpResult.isSuccess()) {
                            // Questions are fetched by the base paper id, but the full paperId is
                            // what gets stored on the result below.
                            return examTask.queryQuestions(tokenYxHttpResult.getData().getToken(), getBasePaperId(paperId));
                        } else {
                            return Flowable.empty();
                        }
                    }
                })
                .doAfterTerminate(() -> view.hideProgress())
                .subscribeWith(new YxSubscriber<YxHttpResult<QuestionsAndOriginal>>() {
                    @Override
                    public void onValue(YxHttpResult<QuestionsAndOriginal> questionsAndOriginalYxHttpResult) {
                        if (questionsAndOriginalYxHttpResult.getCode() == 0) {
                            QuestionsAndOriginal questionsAndOriginal = questionsAndOriginalYxHttpResult.getData();
                            // Random papers skip the cache entirely and take the server questions.
                            if (isRandom) {
                                questionsAndOriginal.setPaperId(paperId);
                                view.showQuestions(questionsAndOriginal,isRandom);
                            } else {
                                // Cached questions are looked up under the view's key, so the view
                                // decides which cache entry belongs to this paper.
                                QuestionsAndOriginal cacheQuestions = HfsCommonPref.getOriginalQuestions(view.getPaperCacheKey());
                                // The cache is reused only when it belongs to the same paperId and
                                // its student version equals the server's non-zero one; e.g. cache
                                // 5 and server 5 reuse it, while server 0 always takes the fresh
                                // data even if the cache also holds 0.
                                if (cacheQuestions != null && TextUtils.equals(cacheQuestions.getPaperId(), paperId)
                                        && cacheQuestions.getStuVersion() == questionsAndOriginal.getStuVersion()
                                        && questionsAndOriginal.getStuVersion() != 0) {
                                    //版本一致时沿用缓存中的题目数据
                                    questionsAndOriginal.setKeguanti(cacheQuestions.getKeguanti());
                                    questionsAndOriginal.setZhuguanti(cacheQuestions.getZhuguanti());
                                    questionsAndOriginal.setZhuguantiCount(cacheQuestions.getZhuguantiCount());
                                    questionsAndOriginal.setXuanzuoGroups(cacheQuestions.getXuanzuoGroups());
                                    questionsAndOriginal.setPaperId(paperId);
                                    // The four question fields above come from the cache while the
                                    // rest of the server reply is kept; setClouds(false) is
                                    // applied only in this merged case, and the fresh-data paths
                                    // leave the flag as the server sent it.
                                    questionsAndOriginal.setClouds(false);
                                    view.showQuestions(questionsAndOriginal,isRandom);
                                } else {
                                    questionsAndOriginal.setPaperId(paperId);
                                    view.showQuestions(questionsAndOriginal,isRandom);
                                }
                            }
                        } else {
                            // A non-zero code toasts the message and hands isRandom back so the
                            // view knows which load failed.
                            ToastUtils.showShortText(view.getViewContext(), questionsAndOriginalYxHttpResult.getMsg());
                            view.onQuestionsLoadFailed(isRandom);
                        }

                    }
                }));

    }

    @Override
    public void submitStatus(String yuejuanId, String paperId, String homeworkVersion) {
        // Sends the status update through the same token step with a StatusEntity holding the base
        // paper id; the reply is not inspected and no view callback follows, on success or on
        // error.
        view.addDisposable(examTask.fetchYuejuanToken(yuejuanId, paperId, homeworkVersion)
                .flatMap(new Function<YxHttpResult<YuejuanToken>, Flowable<YxHttpResult>>() {
                    @Override
                    public Flowable<YxHttpResult> apply(YxHttpResult<YuejuanToken> tokenYxHttpResult) throws Exception {
                        if (tokenYxHttpResult.isSuccess()) {
                            StatusEntity statusEntity = new StatusEntity();
                            statusEntity.setPaperid(getBasePaperId(paperId));
                            return examTask.updateStatus(tokenYxHttpResult.getData().getToken(), statusEntity);
                        } else {
                            return Flowable.empty();
                        }
                    }
                })
                .subscribeWith(new YxSubscriber<YxHttpResult>() {
                    @Override
                    public void onValue(YxHttpResult yueJuanHttpResult) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);

                    }
                }));
    }

}
