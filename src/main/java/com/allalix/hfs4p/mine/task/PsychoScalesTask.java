/*
 * Wraps the psychology-scale service calls so each one returns a Flowable with the
 * YxSchedulers.ioToMain transformer applied. The service comes from the constructor, or from
 * ServiceCreator when the no-argument constructor is used. Most methods pass the service result
 * through unchanged. listPsychologyTests is the exception: it turns the network PsychologyTest
 * items into PsychologyTestDb rows with toPsychologyTestDb before the transformer is applied.
 * There is no state beyond the service reference, so calls can be made in any order.
 */
package com.allalix.hfs4p.mine.task;

import com.allalix.hfs.room.student.entities.PsychologyTestDb;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.yxrequest.ServiceCreator;
import com.allalix.yxrequest.psychoScales.PsychoScalesService;
import com.allalix.yxrequest.psychoScales.entity.PsyInviteEntity;
import com.allalix.yxrequest.psychoScales.entity.PsyReportEntity;
import com.allalix.yxrequest.psychoScales.entity.PsyTestEntity;
import com.allalix.yxrequest.psychoScales.entity.PsychologyTest;
import com.allalix.yxrequest.psychoScales.request.ScaleReq;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;

public class PsychoScalesTask {
    public PsychoScalesService service;

    /**
     * Delegates to the injecting constructor, so both paths set the service in one place.
     */
    public PsychoScalesTask() {
        this(ServiceCreator.create(PsychoScalesService.class));
    }

    public PsychoScalesTask(PsychoScalesService service) {
        this.service = service;
    }

    public Flowable<YxHttpResult<PsyReportEntity>> getPsychologyReport(String id) {
        return service.getParentReport(id).compose(YxSchedulers.ioToMain());
    }


    public Flowable<List<PsychologyTestDb>> listPsychologyTests() {
        return service.listInProgressScales()
                .map(result -> {
                    List<PsychologyTestDb> list = new ArrayList<>();
                    List<PsychologyTest> data = result.getData();
                    // A null data payload yields an empty list rather than null, so subscribers
                    // never receive null.
                    if (data != null) {
                        for (PsychologyTest psychologyTest : data) {
                            list.add(toPsychologyTestDb(psychologyTest));
                        }
                    }
                    return list;
                }).compose(YxSchedulers.ioToMain());
    }

    /**
     * Copies id, no, title, progress, genTime and data field for field; the argument must not be
     * null.
     */
    public final PsychologyTestDb toPsychologyTestDb(PsychologyTest test) {
        return new PsychologyTestDb(test.getId(), test.getNo(), test.getTitle(), test.getProgress(),
                test.getGenTime(), test.getData());
    }

    public Flowable<YxHttpResult<PsyTestEntity>> getPsychologyScales() {
        return service.getLatestStatus().compose(YxSchedulers.ioToMain());
    }

    public Flowable<YxHttpResult<PsyInviteEntity>> createInvite() {
        // Sends a fixed ScaleReq built with the constant 1; the created invite comes back as
        // PsyInviteEntity.
        return service.createScale(new ScaleReq(1)).compose(YxSchedulers.ioToMain());
    }

    public Flowable<YxHttpResult<PsyInviteEntity>> inviteByNo(String no) {
        // Passes the scale number straight to sendNotification, which re-sends the invite for an
        // existing scale.
        return service.sendNotification(no).compose(YxSchedulers.ioToMain());
    }


}
