/*
 * Binds CombinationCourseIntroductionActivity's own eight views on top of the base binding and
 * releases them layer by layer. The constructor runs the base lookups first through super, then
 * its own. unbind clears this layer's fields first and hands over to the base last, as the base's
 * @CallSuper asks.
 */
package com.allalix.live.gensee.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;

import butterknife.internal.Utils;

import com.allalix.live.gensee.R;

/**
 * Binds the header, name, coupon tip and instruction pictures of CombinationCourseIntroductionActivity
 * (ButterKnife's binding of its @BindView fields); the base binding binds the bottom bar and title.
 */
public class CombinationCourseIntroductionActivity_ViewBinding extends BaseCourseIntroductionActivity_ViewBinding {
  /**
   * Shadows the base class's private target, so each layer tracks its own released state.
   */
  private CombinationCourseIntroductionActivity target;

  @UiThread
  public CombinationCourseIntroductionActivity_ViewBinding(CombinationCourseIntroductionActivity target) {
    // Without a given source, the window's decor view is searched, so this form needs the layout
    // already set in the window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CombinationCourseIntroductionActivity_ViewBinding(CombinationCourseIntroductionActivity target, View source) {
    super(target, source);
    this.target = target;

    target.mLlContainer = Utils.findRequiredViewAsType(source, R.id.ll_container, "field 'mLlContainer'", LinearLayout.class);
    target.mScorllView = Utils.findRequiredViewAsType(source, R.id.nested_scroll_view, "field 'mScorllView'", NestedScrollView.class);
    target.mTvCourseName = Utils.findRequiredViewAsType(source, R.id.tv_course_name, "field 'mTvCourseName'", TextView.class);
    target.mIvCourseIntroImg = Utils.findRequiredViewAsType(source, R.id.iv_course_intro_img, "field 'mIvCourseIntroImg'", ImageView.class);
    target.mLlTipRedpacket = Utils.findRequiredViewAsType(source, R.id.ll_tip_redpacket, "field 'mLlTipRedpacket'", LinearLayout.class);
    target.mTvTipRedpacket = Utils.findRequiredViewAsType(source, R.id.tv_tip_redpacket, "field 'mTvTipRedpacket'", TextView.class);
    target.mLlTopContainer = Utils.findRequiredViewAsType(source, R.id.ll_top_container, "field 'mLlTopContainer'", LinearLayout.class);
    target.mTvReceive = Utils.findRequiredViewAsType(source, R.id.tv_receive, "field 'mTvReceive'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CombinationCourseIntroductionActivity target = this.target;
    // Only this layer's flag is checked here; the base runs its own check inside super.unbind().
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLlContainer = null;
    target.mScorllView = null;
    target.mTvCourseName = null;
    target.mIvCourseIntroImg = null;
    target.mLlTipRedpacket = null;
    target.mTvTipRedpacket = null;
    target.mLlTopContainer = null;
    target.mTvReceive = null;

    // Called after this layer's fields are cleared; skipping it would leave the base fields
    // holding views.
    super.unbind();
  }
}
