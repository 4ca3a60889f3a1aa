/*
 * Binding object that ButterKnife.bind creates for MyFragment. The constructor looks up each
 * annotated view in the given root, fills the seven view fields on the fragment, and wires the
 * nine clickable views to its onClick. It keeps every clickable view so that unbind can detach the
 * listeners, then unbind clears the fragment's fields and its own references. mineFudaoTv and
 * mineCollectionTv are both fields and click targets, so each is looked up once and used for both
 * roles.
 */
package com.allalix.hfs4p.homepage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allalix.hfs4p.R;

public class MyFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private MyFragment target;

  private View mineFudaoView;

  private View mineCollectionView;

  private View settingView;

  private View headView;

  private View memberCenterView;

  private View xuebiView;

  private View childSwitchView;

  private View redWalletView;

  private View orderView;

  @UiThread
  public MyFragment_ViewBinding(final MyFragment target, View source) {
    this.target = target;

    View view;
    target.mAvatarView = Utils.b(source, R.id.iv_mine_avatar, "field 'mAvatarView'", ImageView.class);
    target.mTvMineName = Utils.b(source, R.id.tv_mine_name, "field 'mTvMineName'", TextView.class);
    target.mIvIsMember = Utils.b(source, R.id.iv_is_member, "field 'mIvIsMember'", ImageView.class);
    target.mTvChildName = Utils.b(source, R.id.tv_child_name, "field 'mTvChildName'", TextView.class);
    // The description names both the field and the method, so an error for a missing view lists
    // every binding that depends on it.
    view = Utils.findRequiredView(source, R.id.mineFudaoTv, "field 'mMineFudaoTv' and method 'onClick'");
    target.mMineFudaoTv = Utils.c(view, R.id.mineFudaoTv, "field 'mMineFudaoTv'", TextView.class);
    mineFudaoView = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so rapid taps do not
    // trigger onClick twice in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mRecyclerView = Utils.b(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.mineCollectionTv, "field 'mMineCollectionTv' and method 'onClick'");
    target.mMineCollectionTv = Utils.c(view, R.id.mineCollectionTv, "field 'mMineCollectionTv'", TextView.class);
    mineCollectionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Views that are only clicked are kept solely so that unbind can remove their listeners.
    view = Utils.findRequiredView(source, R.id.iv_my_setting, "method 'onClick'");
    settingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_head, "method 'onClick'");
    headView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_mine_membercenter, "method 'onClick'");
    memberCenterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_mine_xuebi, "method 'onClick'");
    xuebiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_child_switch, "method 'onClick'");
    childSwitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mineRedWalletTv, "method 'onClick'");
    redWalletView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mineOrderTv, "method 'onClick'");
    orderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MyFragment target = this.target;
    // A second call fails straight away instead of touching the views, which are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that any later call hits the guard above.
    this.target = null;

    target.mAvatarView = null;
    target.mTvMineName = null;
    target.mIvIsMember = null;
    target.mTvChildName = null;
    target.mMineFudaoTv = null;
    target.mRecyclerView = null;
    target.mMineCollectionTv = null;

    // Each listener is removed before its view is dropped, so the view no longer holds the
    // listener, which in turn holds the fragment.
    mineFudaoView.setOnClickListener(null);
    mineFudaoView = null;
    mineCollectionView.setOnClickListener(null);
    mineCollectionView = null;
    settingView.setOnClickListener(null);
    settingView = null;
    headView.setOnClickListener(null);
    headView = null;
    memberCenterView.setOnClickListener(null);
    memberCenterView = null;
    xuebiView.setOnClickListener(null);
    xuebiView = null;
    childSwitchView.setOnClickListener(null);
    childSwitchView = null;
    redWalletView.setOnClickListener(null);
    redWalletView = null;
    orderView.setOnClickListener(null);
    orderView = null;
  }
}
