/*
 * Wraps five network services, each created in the constructor through ServiceCreator, and exposes
 * exam, PK, free-chance, exchange and practise requests as Flowables of YxHttpResult. Most methods
 * pass the request straight to a service and compose YxSchedulers.applySchedulers(). The three
 * practise starters work differently. On a result code of 0 they hand the returned data to
 * PractiseRecordDbIml.instance before passing the result on. The subscriber therefore gets the
 * unchanged result, and the record has already been stored on the way.
 */
package com.allalix.user.exchange;

import com.allalix.hfs.room.student.impl.PractiseRecordDbIml;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.yxrequest.ServiceCreator;
import com.allalix.yxrequest.config.entity.FreeChance;
import com.allalix.yxrequest.creditmall.CreditMallService;
import com.allalix.yxrequest.creditmall.request.ExchangeReq;
import com.allalix.yxrequest.enums.VirtualGoodCode;
import com.allalix.yxrequest.exam.ExamServiceV2;
import com.allalix.yxrequest.exam.entity.Comparison;
import com.allalix.yxrequest.exam.entity.CrossRecord;
import com.allalix.yxrequest.exam.entity.SimulateInfo;
import com.allalix.yxrequest.exam.request.CrossInfoReq;
import com.allalix.yxrequest.exam.request.PkReq;
import com.allalix.yxrequest.exam.request.SimulationReq;
import com.allalix.yxrequest.raise.KnowledgesService;
import com.allalix.yxrequest.raise.PracticesService;
import com.allalix.yxrequest.raise.entity.pk.JoinPk;
import com.allalix.yxrequest.raise.entity.question.Specific;
import com.allalix.yxrequest.raise.request.StartKnowledgeReq;
import com.allalix.yxrequest.raise.request.StartSpecificsReq;
import com.allalix.yxrequest.v3.exam.ExamService;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class CardUseTask {

    public CreditMallService creditMallService;
    public ExamServiceV2 examServiceV2;
    public ExamService examService;//考试接口
    public PracticesService practicesService;
    public KnowledgesService knowledgesService;

    /**
     * Creates all five services up front, so each request method can use its field directly.
     */
    public CardUseTask() {
        this.creditMallService = ServiceCreator.create(CreditMallService.class);
        this.examServiceV2 = ServiceCreator.create(ExamServiceV2.class);
        this.examService = ServiceCreator.create(ExamService.class);
        this.practicesService = ServiceCreator.create(PracticesService.class);
        this.knowledgesService = ServiceCreator.create(KnowledgesService.class);
    }

    public Flowable<YxHttpResult<CrossRecord>> getCrossRecord(CrossInfoReq req) {
        // The exam id is read from req and passed separately alongside req itself, so req must
        // carry it before this call.
        return examServiceV2.getCrossRecord(req.getExamId(), req)
                .compose(YxSchedulers.applySchedulers());
    }

    public Flowable<YxHttpResult<Comparison>> getPkComparison(PkReq req) {
        // Exam id and student id are both read from req and passed beside it, so both must be set
        // on req first.
        return examServiceV2.getPkComparison(req.getExamId(),
                req.getStudentId(),
                req)
                .compose(YxSchedulers.applySchedulers());
    }

    public Flowable<YxHttpResult<FreeChance>> getFreeChance(VirtualGoodCode type) {
        // Only type.getCode() reaches the service, not the enum itself.
        return examServiceV2.getFreeChance(type.getCode())
                .compose(YxSchedulers.applySchedulers());
    }

    public Flowable<YxHttpResult<JoinPk>> joinPk(String practiseNo) {
        return practicesService.joinPk(practiseNo)
                .map(new Function<YxHttpResult<JoinPk>, YxHttpResult<JoinPk>>() {
                    @Override
                    public YxHttpResult<JoinPk> apply(YxHttpResult<JoinPk> listYxHttpResult) throws Exception {
                        // On code 0 the JoinPk is tagged with practise type 3 and saved before the
                        // result is returned unchanged. Any other code skips the save and just
                        // forwards the result.
                        if (listYxHttpResult.getCode() == 0) {
                            JoinPk joinPk = listYxHttpResult.getData();
                            joinPk.setPractiseType(3);
                            PractiseRecordDbIml.instance.saveJoinPk(joinPk);
                        }

                        return listYxHttpResult;
                    }
                })
                .compose(YxSchedulers.<YxHttpResult<JoinPk>>applySchedulers());
    }


    /**
     * Raw YxHttpResult: callers get only the status, with no typed payload.
     */
    public Flowable<YxHttpResult> exchange(ExchangeReq req) {
        return creditMallService.exchangeSoldGood(req)
                .compose(YxSchedulers.applySchedulers());
    }

    public Flowable<YxHttpResult<SimulateInfo>> getSimulateInfo(SimulationReq req) {
        return examServiceV2.getSimulateInfo(req.getExamId(), req)
                .compose(YxSchedulers.applySchedulers());
    }

    public Flowable<YxHttpResult<Specific>> startKnowledgePractise(StartKnowledgeReq startKnowledgeReq) {
        return knowledgesService.startKnowledge(startKnowledgeReq)
                .map(new Function<YxHttpResult<Specific>, YxHttpResult<Specific>>() {
                    @Override
                    public YxHttpResult<Specific> apply(YxHttpResult<Specific> listYxHttpResult) throws Exception {
                        // Same pattern as joinPk, but the Specific is tagged with practise type 2
                        // and stored through saveSpecific.
                        if (listYxHttpResult.getCode() == 0) {
                            Specific specific = listYxHttpResult.getData();
                            specific.setPractiseType(2);
                            PractiseRecordDbIml.instance.saveSpecific(specific);
                        }

                        return listYxHttpResult;
                    }
                })
                .compose(YxSchedulers.<YxHttpResult<Specific>>applySchedulers());
    }

    /**
     * Unlike the other methods, it subscribes on Schedulers.io() directly instead of composing
     * YxSchedulers. On code 0 it saves the Specific without setting a practise type, so the type
     * is left as received.
     */
    public Flowable<YxHttpResult<Specific>> startSpecificsPractise(StartSpecificsReq startSpecificsReq) {
        return practicesService.startSpecifics(startSpecificsReq)
                .subscribeOn(Schedulers.io())
                .map(
                new Function<YxHttpResult<Specific>, YxHttpResult<Specific>>() {
                    @Override
                    public YxHttpResult<Specific> apply(YxHttpResult<Specific> listYxHttpResult) throws Exception {
                        if (listYxHttpResult.getCode() == 0) {
                            Specific specific = listYxHttpResult.getData();
                            PractiseRecordDbIml.instance.saveSpecific(specific);
                        }

                        return listYxHttpResult;
                    }
                }
        );
    }
}
