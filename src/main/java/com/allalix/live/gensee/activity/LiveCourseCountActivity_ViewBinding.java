/*
 * Binds the eight views of LiveCourseCountActivity: six count and time texts and two yellow mark
 * icons. The constructor fills each field from the source view. unbind nulls the fields after
 * clearing target, so a second unbind throws.
 */
package com.allalix.live.gensee.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allalix.live.gensee.R;

/**
 * Binds the session figures' texts and marks (ButterKnife's binding of LiveCourseCountActivity's @BindView fields).
 */
public class LiveCourseCountActivity_ViewBinding implements Unbinder {
  private LiveCourseCountActivity target;

  @UiThread
  public LiveCourseCountActivity_ViewBinding(LiveCourseCountActivity target) {
    // Uses the window's decor view as the search root when no source is passed.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LiveCourseCountActivity_ViewBinding(LiveCourseCountActivity target, View source) {
    this.target = target;

    // The five count texts come first; each id must exist as a TextView, or the constructor throws
    // an IllegalStateException naming the field.
    target.mTvLiveTeacherQuestionCount = Utils.findRequiredViewAsType(source, R.id.tv_live_teacher_question_count, "field 'mTvLiveTeacherQuestionCount'", TextView.class);
    target.mTvLiveStudentCompleteCount = Utils.findRequiredViewAsType(source, R.id.tv_live_student_complete_count, "field 'mTvLiveStudentCompleteCount'", TextView.class);
    target.mTvLiveHandsupCount = Utils.findRequiredViewAsType(source, R.id.tv_live_handsup_count, "field 'mTvLiveHandsupCount'", TextView.class);
    target.mTvLiveVoiceCount = Utils.findRequiredViewAsType(source, R.id.tv_live_voice_count, "field 'mTvLiveVoiceCount'", TextView.class);
    target.mTvLiveDisscusSpeakCount = Utils.findRequiredViewAsType(source, R.id.tv_live_disscus_speak_count, "field 'mTvLiveDisscusSpeakCount'", TextView.class);
    target.mTvLiveRoomTime = Utils.findRequiredViewAsType(source, R.id.tv_live_room_time, "field 'mTvLiveRoomTime'", TextView.class);
    // The two mark icons are separate fields, at ids without and with a trailing 1; both must be
    // ImageViews.
    target.mIvLeftYellowMarkIcon = Utils.findRequiredViewAsType(source, R.id.iv_left_yellow_mark_icon, "field 'mIvLeftYellowMarkIcon'", ImageView.class);
    target.mIvLeftYellowMarkIcon1 = Utils.findRequiredViewAsType(source, R.id.iv_left_yellow_mark_icon1, "field 'mIvLeftYellowMarkIcon1'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LiveCourseCountActivity target = this.target;
    // Rejects a second unbind before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field bound above is cleared here, in the same order.
    target.mTvLiveTeacherQuestionCount = null;
    target.mTvLiveStudentCompleteCount = null;
    target.mTvLiveHandsupCount = null;
    target.mTvLiveVoiceCount = null;
    target.mTvLiveDisscusSpeakCount = null;
    target.mTvLiveRoomTime = null;
    target.mIvLeftYellowMarkIcon = null;
    // There is no parent binding, so unbind ends after the last icon.
    target.mIvLeftYellowMarkIcon1 = null;
  }
}
