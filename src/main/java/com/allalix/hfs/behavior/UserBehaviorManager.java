/*
 * Queues user behaviour events per student in a preference cache and sends them in batches. record
 * stamps an event with the cached last login time and the current time in seconds, stores it, and
 * calls uploadPending when storing succeeds or force is set. uploadPending sends the oldest cached
 * events through UserBehaviorUploadTask, whose presenter calls markUploaded on success to drop
 * exactly those events. Every path needs a non-empty student id and a real student, otherwise
 * nothing is stored or sent.
 */
package com.allalix.hfs.behavior;

import com.allalix.hfs.preference.CommonSPCache;
import com.allalix.hfs.preference.StudentInfoSPCache;
import com.allalix.hfs.preference.UserBehaviorSPCache;
import com.allalix.yxrequest.action.UserBehavior;

import java.util.List;

import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 用户行为管理器：负责记录上报逻辑。
 */
public final class UserBehaviorManager {

  @NotNull public static final UserBehaviorManager INSTANCE = new UserBehaviorManager();

  /**
   * 记录用户行为并在满足条件时触发上报。
   *
   * @param button 行为类型。
   * @param page 页面。
   * @param extra 额外参数（可选）。
   * @param force true 时总是立即尝试上报。
   */
  public static void recordDefault(UserBehaviorManager instance,String button, String page, Object extra,
                            boolean force, int i, Object any) {
    // Bit 4 of i means extra was not supplied, and bit 8 means force was not supplied. For
    // example, i = 12 records with extra null and force false. any is not read.
    if ((i&4)!=0) {
      extra=null;
    }
    if ((i&8)!=0) {
      force=false;
    }
    instance.record(button,page,extra,force);
  }
  /** 读取缓存数据并在需要时上报。 */
  public final void uploadIfNeeded() {
    if (hasPendingUpload()) {
      uploadPending();
    }
  }

  /** 判断当前是否存在待上报的行为数据。 */
  public final boolean hasPendingUpload() {
    String userId = CommonSPCache.getStudentId();
    boolean isRealStudent = StudentInfoSPCache.isRealStudent();
    if (userId == null || userId.length() == 0 || !isRealStudent) {
      return false;
    }
    return UserBehaviorSPCache.hasBehaviors(userId);
  }

  /** 上报用户行为 */
  public final void record(
          @NotNull String button, @NotNull String page, @Nullable Object extra, boolean isForce) {
    String userId = CommonSPCache.getStudentId();
    boolean isRealStudent = StudentInfoSPCache.isRealStudent();
    // Without a student id the event is dropped. For a student who is not real, it is also dropped
    // after the timestamp is taken.
    if (userId == null || userId.length() == 0) {
      return;
    }
    long logoutTime = System.currentTimeMillis() / 1000;
    if (isRealStudent) {
      UserBehavior behavior = new UserBehavior(UserBehaviorSPCache.getLastLoginTime(userId), logoutTime, button, page, extra, null);

      boolean added = UserBehaviorSPCache.addBehavior(userId,behavior);
      if (added || isForce) {
        uploadPending();
      }
    }
  }

  /** 上传完成后移除缓存 */
  public final void markUploaded(@NotNull String userId,@NotNull List<UserBehavior> behaviors) {
    UserBehaviorSPCache.removeUploadedBehaviors(userId,behaviors);
  }

  /** 拉取当前用户缓存并执行上报。 */
  public final void uploadPending(){
      String userId = CommonSPCache.getStudentId();
      boolean isRealStudent = StudentInfoSPCache.isRealStudent();
      if (userId == null || userId.length() == 0 || !isRealStudent) {
        return;
      }
      List<UserBehavior> list = UserBehaviorSPCache.getUploadData(userId);
      if (list.isEmpty()) {
        return;
      }
      List<UserBehavior> uploadable = UserBehaviorSPCache.sortByTimeAscending(list);
      // Sends at most 100 events per call, oldest first. With 250 cached, 100 go now and the other
      // 150 wait for a later uploadPending.
      List<UserBehavior> split = CollectionsKt.take(uploadable, 100);
      UserBehaviorUploadTask.INSTANCE.upload(userId, split);
  }
}
