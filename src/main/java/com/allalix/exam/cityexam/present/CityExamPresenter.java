/*
 * Drives the three city exam screens from one class. Each constructor stores a single view and
 * leaves the other two view fields null, so callers may only invoke the methods that use the view
 * they passed in. Every method shows a loading state, gets a Flowable from a fresh CityExamTask,
 * registers the subscription with the view as a disposable, and dismisses loading when the stream
 * terminates. A load result with data goes to the view's show method, while a null result or null
 * data goes to its empty callback. Join and submit branch on a response code of 0.
 */
package com.allalix.exam.cityexam.present;

import com.allalix.exam.cityexam.constract.CityExamContract;
import com.allalix.exam.cityexam.task.CityExamTask;
import com.allalix.network.YxHttpResult;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.v3.exam.entity.CityExamAnswer;
import com.allalix.yxrequest.v3.exam.entity.CityExamQuestion;
import com.allalix.yxrequest.v3.exam.entity.CityExams;
import com.allalix.yxrequest.v3.exam.entity.SelfCityExams;
import com.allalix.yxrequest.v3.exam.req.JoinCityExamReq;

import java.util.List;

public class CityExamPresenter implements CityExamContract.CityExamPresent, CityExamContract.SelfCityExamPresent, CityExamContract.CityExamPracticePresent {

    /**
     * Set only by the constructor that takes a SelfExamView; used only by loadSelfExams.
     */
    public CityExamContract.SelfExamView selfExamView;

    public CityExamContract.CityExamView cityExamView;

    public CityExamContract.CityExamPracticeView practiceView;

    public CityExamPresenter(CityExamContract.CityExamView cityExamView) {
        this.cityExamView = cityExamView;
    }

    public CityExamPresenter(CityExamContract.SelfExamView selfExamView) {
        this.selfExamView = selfExamView;
    }

    public CityExamPresenter(CityExamContract.CityExamPracticeView practiceView) {
        this.practiceView = practiceView;
    }

    @Override
    public void loadExams(int exerciseId) {
        // The id is passed unchanged to CityExamTask.loadExams and from there to the service's
        // listCityExams.
        cityExamView.showLoading2();
        cityExamView.addDisposable(new CityExamTask().loadExams(exerciseId)
                .doAfterTerminate(() -> cityExamView.dismissLoading()).subscribeWith(new YxSubscriber<YxHttpResult<CityExams>>() {
                    @Override
                    public void onValue(YxHttpResult<CityExams> cityExamsYxHttpResult) {
                        if (cityExamsYxHttpResult != null && cityExamsYxHttpResult.getData() != null) {
                            cityExamView.showExams(cityExamsYxHttpResult.getData());
                        } else {
                            cityExamView.showExamsEmpty();
                        }
                    }
                }));
    }

    @Override
    public void loadQuestion(long exerciseId) {
        practiceView.showLoading2();
        practiceView.addDisposable(new CityExamTask().loadQuestion(exerciseId)
                .doAfterTerminate(() -> practiceView.dismissLoading()).subscribeWith(new YxSubscriber<YxHttpResult<CityExamQuestion>>() {
            @Override
            public void onValue(YxHttpResult<CityExamQuestion> cityExamQuestionYxHttpResult) {
                // Loading is dismissed here and, as in loadExams, also by doAfterTerminate on
                // error.
                practiceView.dismissLoading();
                if (cityExamQuestionYxHttpResult != null && cityExamQuestionYxHttpResult.getData() != null) {
                    practiceView.showQuestion(cityExamQuestionYxHttpResult.getData());

                } else {
                    practiceView.showQuestionEmpty();
                }
            }
        }));
    }

    @Override
    public void submitAnswer(CityExamAnswer answer) {
        practiceView.showLoading2();
        practiceView.addDisposable(new CityExamTask().submitAnswer(answer)
                .doAfterTerminate(() -> practiceView.dismissLoading()).subscribeWith(new YxSubscriber<YxHttpResult>() {
            @Override
            public void onValue(YxHttpResult result) {
                practiceView.dismissLoading();
                // Only code 0 counts as success, so onSubmitSuccess always receives 0; any other
                // code, such as 5, shows the response message as a toast instead.
                if (result.getCode() == 0) {
                    practiceView.onSubmitSuccess(result.getCode());
                } else {
                    practiceView.showToast(result.getMsg());
                }

            }
        }));
    }

    @Override
    public void loadSelfExams() {
        selfExamView.showLoading2();
        selfExamView.addDisposable(new CityExamTask().loadSelfExams().doAfterTerminate(() -> selfExamView.dismissLoading())
                .subscribeWith(new YxSubscriber<YxHttpResult<List<SelfCityExams>>>() {
                    @Override
                    public void onValue(YxHttpResult<List<SelfCityExams>> yxHttpResult) {
                        // A null response and null data both count as empty; a non-null but empty
                        // list still goes to showSelfExams.
                        if (yxHttpResult != null && yxHttpResult.getData() != null) {
                            selfExamView.showSelfExams(yxHttpResult.getData());
                        } else {
                            selfExamView.showSelfExamsEmpty();
                        }
                    }
                }));
    }

    @Override
    public void joinExam(JoinCityExamReq joinCityExamReq, int examId) {
        // examId is not sent with the request; it is only handed back to onJoinSuccess so the view
        // knows which exam was joined.
        cityExamView.showLoading2();
        // A stream error reports onJoinFailure through doOnError before loading is dismissed; a
        // normal response is handled in onValue below.
        cityExamView.addDisposable(new CityExamTask().joinExam(joinCityExamReq)
                .doOnError(e -> cityExamView.onJoinFailure())
                .doAfterTerminate(() -> cityExamView.dismissLoading()).subscribeWith(new YxSubscriber<YxHttpResult>() {
            @Override
            public void onValue(YxHttpResult result) {
                cityExamView.dismissLoading();
                if (result.getCode() == 0) {
                    cityExamView.onJoinSuccess(examId);
                } else {
                    cityExamView.onJoinFailure();
                }
                // The message and code are shown after either branch, so a failed join with a
                // nonzero code reports onJoinFailure and then shows its message.
                cityExamView.showJoinResult(result.getMsg(), result.getCode());
            }
        }));

    }
}
