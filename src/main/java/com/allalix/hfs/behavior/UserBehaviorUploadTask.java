/*
 * Hands one batch to a new UserBehaviorPresenter and UserBehaviorTask on each call. An empty list
 * returns before any presenter or service is created.
 */
package com.allalix.hfs.behavior;

import com.allalix.yxrequest.action.UserBehavior;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/** 上传任务：将用户行为交给 Presenter 上报。 */
public final class UserBehaviorUploadTask {

  @NotNull
  public final static UserBehaviorUploadTask INSTANCE = new UserBehaviorUploadTask();
  /**
   * 上报用户行为列表。
   *
   * @param userId 学生 id。
   * @param behaviors 待上报行为。
   */
  public final void upload(@NotNull String userId, @NotNull List<UserBehavior> behaviors) {
    if (behaviors.isEmpty()) return;
    new UserBehaviorPresenter(new UserBehaviorTask(), userId).upload(behaviors);
  }

  @NotNull public static final String TAG = "UserBehaviorUploadTask";
}
