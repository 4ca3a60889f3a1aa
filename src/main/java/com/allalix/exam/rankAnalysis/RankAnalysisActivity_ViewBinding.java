/*
 * Assigns the activity's view pager and tab layout from the given root view when the binding is
 * built, and nulls both fields in unbind. Both lookups are required, so the constructor throws if
 * the layout lacks either id.
 */
package com.allalix.exam.rankAnalysis;

import android.view.View;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.allalix.exam.R;
import com.allalix.yxdnaui.TabLayout;

/**
 * ButterKnife's binding of RankAnalysisActivity (written by hand: the annotation processor does not run in this build).
 */
public class RankAnalysisActivity_ViewBinding implements Unbinder {
  private RankAnalysisActivity target;

  @UiThread
  public RankAnalysisActivity_ViewBinding(RankAnalysisActivity target) {
    // The one-argument form searches the window's decor view, so setContentView must already have
    // run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RankAnalysisActivity_ViewBinding(final RankAnalysisActivity target, View source) {
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.vp_rankanalysis, "field 'mViewPager'", ViewPager.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RankAnalysisActivity target = this.target;
    // unbind works only once; a second call throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mTabLayout = null;
  }
}
