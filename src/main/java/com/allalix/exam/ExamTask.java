/*
 * Wraps the exam and practice HTTP services in Rx Flowables for presenters. Each instance gets its
 * own ExamService and PracticesService from ServiceCreator in the constructor. queryExamBrief and
 * the filtered weak-point query apply YxSchedulers.applySchedulers. fetchWeakKnowledgePoints
 * instead subscribes on the IO scheduler. As a side effect, it replaces the locally stored weak
 * knowledge points whenever the server returns a successful, non-empty list.
 */
package com.allalix.exam;

import com.allalix.hfs.room.student.impl.WeakKnowledgePointImpl;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.yxrequest.ServiceCreator;
import com.allalix.yxrequest.raise.PracticesService;
import com.allalix.yxrequest.raise.entity.WeakKnowledgePointInfo;
import com.allalix.yxrequest.v3.exam.ExamService;
import com.allalix.yxrequest.v3.exam.entity.ExamBrief;

import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class ExamTask {

    public ExamService examService;
    public PracticesService practicesService;

    public ExamTask() {
        this.examService = ServiceCreator.create(ExamService.class);
        this.practicesService = ServiceCreator.create(PracticesService.class);
    }

    public Flowable<YxHttpResult<ExamBrief>> queryExamBrief(String examId, int type) {
        return examService
                .getExamBrief(examId, type)
                .compose(YxSchedulers.applySchedulers());
    }

    public Flowable<YxHttpResult<List<WeakKnowledgePointInfo>>> fetchWeakKnowledgePoints() {
        return practicesService
                .listWeakKnowledges()
                .subscribeOn(Schedulers.io())//上游->网络请求 线程为IO线程
                .map(yxHttpResult -> {
                    // Runs on the IO thread chosen by subscribeOn, so the local writes stay off
                    // the main thread. No observeOn is applied, so subscribers must switch threads
                    // themselves before updating views.
                    if (yxHttpResult.getCode() == 0) {
                        List<WeakKnowledgePointInfo> infos = yxHttpResult.getData();
                        // A null or empty list leaves the stored points as they were. Only a
                        // non-empty list triggers the replace.
                        if (infos != null && infos.size() > 0) {
                            // clearAll runs before saveInfos so that points missing from the new
                            // list do not remain. An exception thrown inside this map reaches the
                            // subscriber as an error, possibly with the store already cleared.
                            WeakKnowledgePointImpl.instance.clearAll();
                            WeakKnowledgePointImpl.instance.saveInfos(infos);
                        }
                    }
                    // The result goes downstream unchanged whatever its code, so callers still
                    // check getCode themselves.
                    return yxHttpResult;
                });

    }

    /**
     * Unlike fetchWeakKnowledgePoints, this filtered query leaves the local weak-point store
     * untouched.
     */
    public Flowable<YxHttpResult<List<WeakKnowledgePointInfo>>> fetchWeakKnowledgePointsByFilter(String beginDate, String endDate, String subjectCode) {
        return practicesService
                .listWeakKnowledgesByExam(beginDate, endDate, subjectCode)
                .compose(YxSchedulers.applySchedulers());
    }

}
