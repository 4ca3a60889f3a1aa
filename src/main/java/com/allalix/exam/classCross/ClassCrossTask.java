/*
 * Wraps ExamServiceV2, created through ServiceCreator in the constructor, for the class-cross
 * screen; each method returns a Flowable for one request.
 */
package com.allalix.exam.classCross;

import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.yxrequest.ServiceCreator;
import com.allalix.yxrequest.exam.ExamServiceV2;
import com.allalix.yxrequest.exam.entity.CrossInfo;
import com.allalix.yxrequest.exam.entity.CrossRecord;
import com.allalix.yxrequest.exam.request.CrossInfoReq;

import io.reactivex.Flowable;

public class ClassCrossTask {

  public ExamServiceV2 service;

  public ClassCrossTask() {
    service = ServiceCreator.create(ExamServiceV2.class);
  }

  public Flowable<YxHttpResult<CrossRecord>> getCrossRecord(String examId, String userClassName, String crossClass) {
    // The request body takes examId, then the class to cross into, then the user's class, which is
    // a different order from this method's parameters. This call is already moved to IO and back
    // to main.
    return service.crossClass(examId, new CrossInfoReq(examId, crossClass, userClassName))
        .compose(YxSchedulers.ioToMain());
  }

  public Flowable<YxHttpResult<CrossInfo>> getCrossInfo(String eaxmId, String className, float score) {
    // No scheduler is applied here; loadCrossInfo adds ioToMain itself.
    return service.getCrossInfo(eaxmId, className, score);
  }
}
