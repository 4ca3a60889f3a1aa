/*
 * Wires DetailedReviewActivity's seven @BindView fields to their views by id and clears them again
 * on unbind. ButterKnife.bind(this) in the activity resolves to this class. Each lookup fails with
 * an exception naming the field if the id is missing or the view has the wrong type.
 */
package com.allalix.hfs.membercenter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allalix.hfs.R;
import com.allalix.ui.titlebarfactory.YxTitleContainer;

public class DetailedReviewActivity_ViewBinding implements Unbinder {
  private DetailedReviewActivity target;

  @UiThread
  public DetailedReviewActivity_ViewBinding(DetailedReviewActivity target) {
    // Searches from the window's decor view, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DetailedReviewActivity_ViewBinding(DetailedReviewActivity target, View source) {
    this.target = target;

    // Throws if the view is absent or not of the given class; the quoted field text goes into that
    // error message.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", YxTitleContainer.class);
    target.mTvItemUserReviewName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'mTvItemUserReviewName'", TextView.class);
    target.mItemRb = Utils.findRequiredViewAsType(source, R.id.item_rb, "field 'mItemRb'", RatingBar.class);
    target.mTvItemUserReviewSchool = Utils.findRequiredViewAsType(source, R.id.tv_user_school, "field 'mTvItemUserReviewSchool'", TextView.class);
    target.mTvReviewTime = Utils.findRequiredViewAsType(source, R.id.tv_review_time, "field 'mTvReviewTime'", TextView.class);
    target.mCommentContentTv = Utils.findRequiredViewAsType(source, R.id.tv_comment, "field 'mCommentContentTv'", TextView.class);
    target.mBottomTextView = Utils.findRequiredViewAsType(source, R.id.bottom_text_view, "field 'mBottomTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DetailedReviewActivity target = this.target;
    // A second unbind throws, because the first clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are nulled so the activity drops its view references after unbinding.
    target.mTitle = null;
    target.mTvItemUserReviewName = null;
    target.mItemRb = null;
    target.mTvItemUserReviewSchool = null;
    target.mTvReviewTime = null;
    target.mCommentContentTv = null;
    target.mBottomTextView = null;
  }
}
