/*
 * Sends one batch of behaviour records for a fixed student through UserBehaviorTask. When the
 * response code is 0, it tells UserBehaviorManager to drop that same list from the cache.
 */
package com.allalix.hfs.behavior;

import android.annotation.SuppressLint;

import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.action.UserBehavior;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/** 默认实现：按批次上报行为数据到后端。 */
public  final class UserBehaviorPresenter implements UserBehaviorContract.UserBehaviorPresenter {
  @NotNull
  public  final  UserBehaviorTask task;

  @NotNull
  public  final String userId;

  public UserBehaviorPresenter(@NotNull UserBehaviorTask task,@NotNull  String userId) {
    this.task=task;
    this.userId=userId;
  }

/**
 * Static accessor that the anonymous subscriber uses to read the enclosing presenter's userId.
 */
public static final String  getUserId(UserBehaviorPresenter presenter){
  return presenter.userId;
}
  @Override
  @SuppressLint("CheckResult")
  public void upload(@NotNull List<UserBehavior> list){
      task.postBehaviors(list).compose(YxSchedulers.switchSchedulers())
              .subscribeWith(
                      new YxSubscriber<YxHttpResult<Object>>() {
                        @Override
                        public void onValue(YxHttpResult<Object> value) {

                          // Any other code leaves the records cached, so a later uploadPending
                          // sends them again.
                          if (value.getCode()==0) {
                            UserBehaviorManager.INSTANCE.markUploaded(getUserId(UserBehaviorPresenter.this), list);
                          }

                        }
                      }
              );
  }
}
