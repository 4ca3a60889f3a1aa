/*
 * Wires RankingsActivity to its layout: it looks up views by id into the activity's fields and
 * attaches click handlers that call showMyRankingsFm, showCollectiveFm and toRankingsIntroduce.
 * The three clickable views are also kept here so that unbind can detach their listeners as well
 * as null the fields. The one-argument constructor searches the window's decor view, so it must
 * run after setContentView. Unbind can run only once per binding.
 */
package com.allalix.hfs.credit.rangkings.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allalix.hfs.credit.R;
import com.allalix.ui.scrolllayout.ScrollableLayout;
import com.allalix.ui.titlebarfactory.YxTitleContainer;

public class RankingsActivity_ViewBinding implements Unbinder {
  private RankingsActivity target;

  /**
   * Kept only so that unbind can remove the listener attached to this view.
   */
  private View myRankingsClickView;

  private View collectiveRankingsClickView;

  private View instructionClickView;

  @UiThread
  public RankingsActivity_ViewBinding(RankingsActivity target) {
    // Uses the decor view as the root, which contains the layout set by setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RankingsActivity_ViewBinding(final RankingsActivity target, View source) {
    this.target = target;

    View view;
    target.mYxTitleContainer = Utils.findRequiredViewAsType(source, R.id.title, "field 'mYxTitleContainer'", YxTitleContainer.class);
    target.mScrollableLayout = Utils.findRequiredViewAsType(source, R.id.scroll_layout, "field 'mScrollableLayout'", ScrollableLayout.class);
    // Each tab label is both a field and a click target, so one lookup serves both: the view is
    // found once, cast for the field and given the listener.
    view = Utils.findRequiredView(source, R.id.tv_my_rankings, "field 'mMyRankingsTv' and method 'showMyRankingsFm'");
    target.mMyRankingsTv = Utils.castView(view, R.id.tv_my_rankings, "field 'mMyRankingsTv'", TextView.class);
    myRankingsClickView = view;
    // DebouncingOnClickListener drops a click that comes before the previous one has finished, so a
    // rapid double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showMyRankingsFm();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_collective_rankings, "field 'mCollectiveRankTv' and method 'showCollectiveFm'");
    target.mCollectiveRankTv = Utils.castView(view, R.id.tv_collective_rankings, "field 'mCollectiveRankTv'", TextView.class);
    collectiveRankingsClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showCollectiveFm();
      }
    });
    target.mMyRankView = Utils.findRequiredView(source, R.id.view_bottom_my_rank, "field 'mMyRankView'");
    target.mCollectiveView = Utils.findRequiredView(source, R.id.view_bottom_collective, "field 'mCollectiveView'");
    target.mChoiceTv = Utils.findRequiredViewAsType(source, R.id.tv_choice, "field 'mChoiceTv'", TextView.class);
    target.mChoiceLl = Utils.findRequiredViewAsType(source, R.id.ll_choice_click, "field 'mChoiceLl'", LinearLayout.class);
    target.mTimeLeftTv = Utils.findRequiredViewAsType(source, R.id.tv_time_left, "field 'mTimeLeftTv'", TextView.class);
    target.mMyLastWeekRank = Utils.findRequiredViewAsType(source, R.id.tv_my_last_week_rank, "field 'mMyLastWeekRank'", TextView.class);
    target.mMyLastWeekPoints = Utils.findRequiredViewAsType(source, R.id.tv_my_last_week_points, "field 'mMyLastWeekPoints'", TextView.class);
    // The instruction view has a click handler but no field, so no cast is made.
    view = Utils.findRequiredView(source, R.id.tv_instruction, "method 'toRankingsIntroduce'");
    instructionClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toRankingsIntroduce();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RankingsActivity target = this.target;
    // A second call throws here, because the next line cleared target on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mYxTitleContainer = null;
    target.mScrollableLayout = null;
    target.mMyRankingsTv = null;
    target.mCollectiveRankTv = null;
    target.mMyRankView = null;
    target.mCollectiveView = null;
    target.mChoiceTv = null;
    target.mChoiceLl = null;
    target.mTimeLeftTv = null;
    target.mMyLastWeekRank = null;
    target.mMyLastWeekPoints = null;

    // The listeners hold the activity, so they are removed to stop the views from referencing it,
    // and then the view references are dropped.
    myRankingsClickView.setOnClickListener(null);
    myRankingsClickView = null;
    collectiveRankingsClickView.setOnClickListener(null);
    collectiveRankingsClickView = null;
    instructionClickView.setOnClickListener(null);
    instructionClickView = null;
  }
}
