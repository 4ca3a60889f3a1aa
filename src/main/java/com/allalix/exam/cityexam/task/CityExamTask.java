/*
 * Wraps each CityExamService call in a Flowable composed with YxSchedulers.switchSchedulers() and
 * leaves the response for the presenter to interpret. Each task instance creates its own service
 * through ServiceCreator in the constructor, and the presenter builds a new task for every
 * request.
 */
package com.allalix.exam.cityexam.task;

import com.allalix.network.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.yxrequest.ServiceCreator;
import com.allalix.yxrequest.v3.exam.CityExamService;
import com.allalix.yxrequest.v3.exam.entity.CityExamAnswer;
import com.allalix.yxrequest.v3.exam.entity.CityExamQuestion;
import com.allalix.yxrequest.v3.exam.entity.CityExams;
import com.allalix.yxrequest.v3.exam.entity.SelfCityExams;
import com.allalix.yxrequest.v3.exam.req.JoinCityExamReq;

import io.reactivex.Flowable;

import java.util.List;

public class CityExamTask {

    public CityExamService service;

    /**
     * The service is created once per task, so all methods of one instance share it.
     */
    public CityExamTask() {
        service = ServiceCreator.create(CityExamService.class);
    }

    public Flowable<YxHttpResult<CityExamQuestion>> loadQuestion(long examId) {
        return service.getCityExamQuestions(examId).compose(YxSchedulers.switchSchedulers());
    }

    public Flowable<YxHttpResult<CityExams>> loadExams(int number) {
        return service.listCityExams(number).compose(YxSchedulers.switchSchedulers());
    }

    public Flowable<YxHttpResult<List<SelfCityExams>>> loadSelfExams() {
        return service.getSelfCityExams().compose(YxSchedulers.switchSchedulers());
    }

    /**
     * Join and submit return a raw YxHttpResult, since the presenter reads only its code and
     * message.
     */
    public Flowable<YxHttpResult> joinExam(JoinCityExamReq joinCityExamReq) {
        return service.joinCityExam(joinCityExamReq).compose(YxSchedulers.switchSchedulers());
    }

    public Flowable<YxHttpResult> submitAnswer(CityExamAnswer answer) {
        return service.submitCityExamAnswers(answer).compose(YxSchedulers.switchSchedulers());
    }
}
