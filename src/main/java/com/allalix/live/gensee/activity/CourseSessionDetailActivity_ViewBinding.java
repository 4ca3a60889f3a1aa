/*
 * Binds the seven views of CourseSessionDetailActivity directly, without a base binding: five
 * session texts, a list item and a button. The constructor assigns each field from the given
 * source. unbind throws if it is called twice and otherwise nulls every field.
 */
package com.allalix.live.gensee.activity;

import android.view.View;
import android.widget.TextView;
import com.allalix.ui.YxButton;
import com.allalix.ui.YxListItem;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allalix.live.gensee.R;

/**
 * Binds the session's texts, the figures entry and the replay button (ButterKnife's binding of
 * CourseSessionDetailActivity's @BindView fields).
 */
public class CourseSessionDetailActivity_ViewBinding implements Unbinder {
  private CourseSessionDetailActivity target;

  @UiThread
  public CourseSessionDetailActivity_ViewBinding(CourseSessionDetailActivity target) {
    // The form that takes only the activity looks the views up in the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CourseSessionDetailActivity_ViewBinding(CourseSessionDetailActivity target, View source) {
    this.target = target;

    target.mTvCourseSessionTitle = Utils.findRequiredViewAsType(source, R.id.tv_course_session_title, "field 'mTvCourseSessionTitle'", TextView.class);
    target.mTvCourseSessionDate = Utils.findRequiredViewAsType(source, R.id.tv_course_session_date, "field 'mTvCourseSessionDate'", TextView.class);
    target.mTvCourseSessionWeek = Utils.findRequiredViewAsType(source, R.id.tv_course_session_week, "field 'mTvCourseSessionWeek'", TextView.class);
    target.mTvCourseSessionTeacherName = Utils.findRequiredViewAsType(source, R.id.tv_course_session_teacher_name, "field 'mTvCourseSessionTeacherName'", TextView.class);
    target.mTvCourseSessionTime = Utils.findRequiredViewAsType(source, R.id.tv_course_session_time, "field 'mTvCourseSessionTime'", TextView.class);
    // The figures entry is a YxListItem. The replay entry is bound as com.allalix.ui's YxButton,
    // not the com.allalix.button class that the course introduction bindings use. A different view
    // class at either id fails the cast.
    target.mItemCourseDisplayCount = Utils.findRequiredViewAsType(source, R.id.item_course_display_count, "field 'mItemCourseDisplayCount'", YxListItem.class);
    target.mItemCoursePlayback = Utils.findRequiredViewAsType(source, R.id.item_course_playback, "field 'mItemCoursePlayback'", YxButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseSessionDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so the check above rejects any later call.
    this.target = null;

    // With no parent binding, there is nothing to delegate to after these assignments.
    target.mTvCourseSessionTitle = null;
    target.mTvCourseSessionDate = null;
    target.mTvCourseSessionWeek = null;
    target.mTvCourseSessionTeacherName = null;
    target.mTvCourseSessionTime = null;
    target.mItemCourseDisplayCount = null;
    target.mItemCoursePlayback = null;
  }
}
