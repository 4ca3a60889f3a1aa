/*
 * Forwards an action-log report to a SchoolOperateService built once by ServiceCreator and returns
 * the service's Flowable unchanged, so subscribing, threading and error handling stay with the
 * caller.
 */
package com.allalix.hfs.operate;

import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.yxrequest.ServiceCreator;
import com.allalix.yxrequest.operate.ActionLogReq;
import com.allalix.yxrequest.operate.SchoolOperateService;

import io.reactivex.Flowable;

import org.jetbrains.annotations.NotNull;

public final class SchoolOperateTask {

    public final SchoolOperateService service = ServiceCreator.create(SchoolOperateService.class);

    @NotNull
    public final Flowable<YxHttpResult<Object>> reportActionLog(@NotNull ActionLogReq actionLogReq) {
        return service.reportActionLog(actionLogReq);
    }

}
