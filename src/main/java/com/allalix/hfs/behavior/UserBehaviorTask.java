/*
 * Wraps the network service for behaviour reports. Each instance creates an ActionService through
 * ServiceCreator. postBehaviors wraps the list in a BsReq and returns the service's Flowable
 * without subscribing, leaving UserBehaviorPresenter to subscribe.
 */
package com.allalix.hfs.behavior;

import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.yxrequest.ServiceCreator;
import com.allalix.yxrequest.action.ActionService;
import com.allalix.yxrequest.action.BsReq;
import com.allalix.yxrequest.action.UserBehavior;

import io.reactivex.Flowable;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/** 上报行为数据到后端。 */
public final class UserBehaviorTask {
  @NotNull
  public final ActionService service;

  public UserBehaviorTask() {
    this.service = ServiceCreator.create(ActionService.class);
  }

  @NotNull
  public final Flowable<YxHttpResult<Object>> postBehaviors(@NotNull List<UserBehavior> behaviors) {
    Flowable<YxHttpResult<Object>> flowable = service.postBehaviors(new BsReq(behaviors));
    return flowable;
  }
}
