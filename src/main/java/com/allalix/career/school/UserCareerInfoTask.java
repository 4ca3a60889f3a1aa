/*
 * Wraps two argument-free user endpoints, one on an ElectiveService and one on a UsersService.
 * Both services are created when the task is constructed. Each method returns the service's
 * Flowable with the shared YxSchedulers transformer composed onto it. The two methods share no
 * state beyond those services and can be called in any order.
 */
package com.allalix.career.school;

import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.yxrequest.ServiceCreator;
import com.allalix.yxrequest.career.elective.ElectiveService;
import com.allalix.yxrequest.users.UsersService;
import com.allalix.yxrequest.users.entity.CareerToken;
import com.allalix.yxrequest.users.entity.CareerWxUserInfo;

import io.reactivex.Flowable;

import org.jetbrains.annotations.NotNull;

public final class UserCareerInfoTask {
    public final UsersService usersService = ServiceCreator.create(UsersService.class);
    public final ElectiveService electiveService = ServiceCreator.create(ElectiveService.class);

    @NotNull
    public final Flowable<YxHttpResult<CareerWxUserInfo>> careerWxUserInfo() {
        return electiveService.getWxUserInfo().compose(YxSchedulers.applySchedulers());
    }

  @NotNull
  public final Flowable<YxHttpResult<CareerToken>> careerToken() {
    return usersService.getShengyaToken().compose(YxSchedulers.applySchedulers());
  }
}
