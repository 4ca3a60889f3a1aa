/*
 * Thin data source that creates an ExamServiceV2 through ServiceCreator for each instance and
 * exposes that service's simulate-info request for an exam id as a Flowable.
 */
package com.allalix.exam.scoreSimulation;

import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.yxrequest.ServiceCreator;
import com.allalix.yxrequest.exam.ExamServiceV2;
import com.allalix.yxrequest.exam.entity.SimulateInfo;

import io.reactivex.Flowable;

public class SimulationTask {
    public ExamServiceV2 examService = ServiceCreator.create(ExamServiceV2.class);

    public Flowable<YxHttpResult<SimulateInfo>> fetchSimulateInfo(String examId) {
        return examService.getSimulateInfo(examId);
    }
}
