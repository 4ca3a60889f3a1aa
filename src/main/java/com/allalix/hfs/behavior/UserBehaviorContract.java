/*
 * Pairs a presenter that uploads a list of UserBehavior records with a view that switches between
 * empty and content states. DefaultImpls.loadingImage only forwards to
 * BaseView.DefaultImpls.loadingImage, which gives Java callers the default image loading.
 */
package com.allalix.hfs.behavior;

import android.widget.ImageView;

import com.allalix.hfs.base.BaseView;
import com.allalix.yxrequest.action.UserBehavior;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/** 上报接口契约（Presenter + View） */
public interface UserBehaviorContract {

  interface UserBehaviorPresenter {
    /** 原样上报给定行为列表。 */
    void upload(@NotNull List<UserBehavior> list);
  }

  interface UserBehaviorView extends BaseView {

      void showEmpty();

      void showContent();

      final class DefaultImpls {
          public static void loadingImage(@NotNull UserBehaviorView view, @NotNull ImageView imageView) {
              BaseView.DefaultImpls.loadingImage(view, imageView);
          }
      }
  }
}
