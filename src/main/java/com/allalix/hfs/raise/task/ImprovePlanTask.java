/*
 * Wraps a PracticesService created once in the constructor. Each method hands its arguments
 * straight to one service call and returns that Flowable without subscribing, so callers choose
 * the threads and when to subscribe.
 */
package com.allalix.hfs.raise.task;

import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.yxrequest.ServiceCreator;
import com.allalix.yxrequest.raise.PracticesService;
import com.allalix.yxrequest.raise.entity.ImprovePlan;
import com.allalix.yxrequest.raise.request.ImprovePlanReq;
import com.allalix.yxrequest.raise.request.SubjectReq;

import io.reactivex.Flowable;

import java.util.List;

public class ImprovePlanTask {
    public PracticesService practicesService;

    public ImprovePlanTask() {
        practicesService = ServiceCreator.create(PracticesService.class);
    }

    /**
     * Builds an ImprovePlanReq from subject and title and sends it through updateImprovePlan.
     */
    public Flowable<YxHttpResult> createImprovePlan(int subject, String title) {
        return practicesService.updateImprovePlan(new ImprovePlanReq(subject, title));
    }

    public Flowable<YxHttpResult<List<ImprovePlan>>> getImprovePlans(int subject) {
        return practicesService.listImprovePlans(subject);
    }

    /**
     * Takes no arguments and returns the Flowable from sendImprovePlanInvitation unchanged.
     */
    public Flowable<YxHttpResult> getPlanList() {
        return practicesService.sendImprovePlanInvitation();
    }

    /**
     * Wraps the subject code in a SubjectReq and passes it to the service's createImprovePlan.
     */
    public Flowable<YxHttpResult> getSubjectPlan(int subject) {
        SubjectReq subjectReq = new SubjectReq(subject);
        return practicesService.createImprovePlan(subjectReq);
    }
}
