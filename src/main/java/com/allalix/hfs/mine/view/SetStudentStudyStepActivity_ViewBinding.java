/*
 * Binds every @BindView field of SetStudentStudyStepActivity to its view and clears them again.
 * The two-argument constructor looks up each id under a source view, casts it to the field's type
 * and assigns it directly into the activity's package-visible fields. unbind() sets all of them
 * back to null and detaches the target, so it may run only once per binding.
 * ButterKnife.bind(this) in onCreate returns an instance of this class, which is how the
 * activity's fields become non-null before its listeners are attached.
 */
package com.allalix.hfs.mine.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allalix.hfs.R;

public class SetStudentStudyStepActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity; it is nulled in unbind so that a second unbind fails at once instead of
   * silently repeating.
   */
  private SetStudentStudyStepActivity target;

  /**
   * Uses the window's decor view as the lookup root, so the activity's content view must already
   * be set; in onCreate, setContentView comes before ButterKnife.bind.
   */
  @UiThread
  public SetStudentStudyStepActivity_ViewBinding(SetStudentStudyStepActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each findRequiredViewAsType call throws if the id is absent under source or the view is not of
   * the requested class, naming the quoted field description in the message.
   */
  @UiThread
  public SetStudentStudyStepActivity_ViewBinding(SetStudentStudyStepActivity target,
      View source) {
    this.target = target;

    // The lookups are independent of one another, so renaming or removing any one id in the layout
    // makes this constructor fail at bind time rather than leaving a null field.
    target.mWanshanInfoTv = Utils.findRequiredViewAsType(source, R.id.wanshanInfoTv, "field 'mWanshanInfoTv'", TextView.class);
    target.mIvGirlIcon = Utils.findRequiredViewAsType(source, R.id.iv_girl_icon, "field 'mIvGirlIcon'", ImageView.class);
    target.mIvCheckGirl = Utils.findRequiredViewAsType(source, R.id.iv_check_girl, "field 'mIvCheckGirl'", ImageView.class);
    target.mFlSexWClick = Utils.findRequiredViewAsType(source, R.id.fl_sex_w_click, "field 'mFlSexWClick'", FrameLayout.class);
    target.mIvBoyIcon = Utils.findRequiredViewAsType(source, R.id.iv_boy_icon, "field 'mIvBoyIcon'", ImageView.class);
    target.mIvCheckBoy = Utils.findRequiredViewAsType(source, R.id.iv_check_boy, "field 'mIvCheckBoy'", ImageView.class);
    target.mFlSexMClick = Utils.findRequiredViewAsType(source, R.id.fl_sex_m_click, "field 'mFlSexMClick'", FrameLayout.class);
    target.mRbXiaoxue = Utils.findRequiredViewAsType(source, R.id.rb_xiaoxue, "field 'mRbXiaoxue'", RadioButton.class);
    target.mRbChuyi = Utils.findRequiredViewAsType(source, R.id.rb_chuyi, "field 'mRbChuyi'", RadioButton.class);
    target.mRbChuer = Utils.findRequiredViewAsType(source, R.id.rb_chuer, "field 'mRbChuer'", RadioButton.class);
    target.mRbChusan = Utils.findRequiredViewAsType(source, R.id.rb_chusan, "field 'mRbChusan'", RadioButton.class);
    target.mRbGaoyi = Utils.findRequiredViewAsType(source, R.id.rb_gaoyi, "field 'mRbGaoyi'", RadioButton.class);
    // Groups are bound alongside their buttons; the activity attaches checked-change listeners to
    // this group and mRgSelectGz.
    target.mRgSelectCz = Utils.findRequiredViewAsType(source, R.id.rg_select_cz, "field 'mRgSelectCz'", RadioGroup.class);
    target.mRbGaoerwen = Utils.findRequiredViewAsType(source, R.id.rb_gaoerwen, "field 'mRbGaoerwen'", RadioButton.class);
    target.mRbGaoerli = Utils.findRequiredViewAsType(source, R.id.rb_gaoerli, "field 'mRbGaoerli'", RadioButton.class);
    target.mRbGaosanwen = Utils.findRequiredViewAsType(source, R.id.rb_gaosanwen, "field 'mRbGaosanwen'", RadioButton.class);
    target.mRbGaosanli = Utils.findRequiredViewAsType(source, R.id.rb_gaosanli, "field 'mRbGaosanli'", RadioButton.class);
    target.mRbOther = Utils.findRequiredViewAsType(source, R.id.rb_other, "field 'mRbOther'", RadioButton.class);
    target.mRgSelectGz = Utils.findRequiredViewAsType(source, R.id.rg_select_gz, "field 'mRgSelectGz'", RadioGroup.class);
    target.mRbXueba = Utils.findRequiredViewAsType(source, R.id.rb_xueba, "field 'mRbXueba'", RadioButton.class);
    target.mXuexiTv = Utils.findRequiredViewAsType(source, R.id.xuexiTv, "field 'mXuexiTv'", TextView.class);
    target.mXuexiDesTv = Utils.findRequiredViewAsType(source, R.id.xuexiDesTv, "field 'mXuexiDesTv'", TextView.class);
    target.mRbYouxiu = Utils.findRequiredViewAsType(source, R.id.rb_youxiu, "field 'mRbYouxiu'", RadioButton.class);
    target.mYouxiuTv = Utils.findRequiredViewAsType(source, R.id.youxiuTv, "field 'mYouxiuTv'", TextView.class);
    target.mYouxiuDesTv = Utils.findRequiredViewAsType(source, R.id.youxiuDesTv, "field 'mYouxiuDesTv'", TextView.class);
    target.mRbZhongdeng = Utils.findRequiredViewAsType(source, R.id.rb_zhongdeng, "field 'mRbZhongdeng'", RadioButton.class);
    target.mZhongdengTv = Utils.findRequiredViewAsType(source, R.id.zhongdengTv, "field 'mZhongdengTv'", TextView.class);
    target.mZhongdengDesTv = Utils.findRequiredViewAsType(source, R.id.zhongdengDesTv, "field 'mZhongdengDesTv'", TextView.class);
    target.mRbDaitigao = Utils.findRequiredViewAsType(source, R.id.rb_daitigao, "field 'mRbDaitigao'", RadioButton.class);
    target.mDaitigaoTv = Utils.findRequiredViewAsType(source, R.id.daitigaoTv, "field 'mDaitigaoTv'", TextView.class);
    target.mDaitigaoDesTv = Utils.findRequiredViewAsType(source, R.id.daitigaoDesTv, "field 'mDaitigaoDesTv'", TextView.class);
    target.mRbJichuboruo = Utils.findRequiredViewAsType(source, R.id.rb_jichuboruo, "field 'mRbJichuboruo'", RadioButton.class);
    target.mJcbrTv = Utils.findRequiredViewAsType(source, R.id.jcbrTv, "field 'mJcbrTv'", TextView.class);
    target.mJcbrDesTv = Utils.findRequiredViewAsType(source, R.id.jcbrDesTv, "field 'mJcbrDesTv'", TextView.class);
    // Bound like the others, although the activity drives study-level selection through the
    // buttons' click listeners instead of this group.
    target.mRgSelectStudystate = Utils.findRequiredViewAsType(source, R.id.rg_select_studystate, "field 'mRgSelectStudystate'", RadioGroup.class);
    target.mCompleteBtn = Utils.findRequiredViewAsType(source, R.id.completeBtn, "field 'mCompleteBtn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SetStudentStudyStepActivity target = this.target;
    // Fails fast on a second call, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is detached before the fields are cleared; the local copy keeps the clearing
    // below working.
    this.target = null;

    // Nulling every view field drops the activity's references to its views after unbinding, so
    // those fields must not be read afterwards.
    target.mWanshanInfoTv = null;
    target.mIvGirlIcon = null;
    target.mIvCheckGirl = null;
    target.mFlSexWClick = null;
    target.mIvBoyIcon = null;
    target.mIvCheckBoy = null;
    target.mFlSexMClick = null;
    target.mRbXiaoxue = null;
    target.mRbChuyi = null;
    target.mRbChuer = null;
    target.mRbChusan = null;
    target.mRbGaoyi = null;
    target.mRgSelectCz = null;
    target.mRbGaoerwen = null;
    target.mRbGaoerli = null;
    target.mRbGaosanwen = null;
    target.mRbGaosanli = null;
    target.mRbOther = null;
    target.mRgSelectGz = null;
    target.mRbXueba = null;
    target.mXuexiTv = null;
    target.mXuexiDesTv = null;
    target.mRbYouxiu = null;
    target.mYouxiuTv = null;
    target.mYouxiuDesTv = null;
    target.mRbZhongdeng = null;
    target.mZhongdengTv = null;
    target.mZhongdengDesTv = null;
    target.mRbDaitigao = null;
    target.mDaitigaoTv = null;
    target.mDaitigaoDesTv = null;
    target.mRbJichuboruo = null;
    target.mJcbrTv = null;
    target.mJcbrDesTv = null;
    target.mRgSelectStudystate = null;
    target.mCompleteBtn = null;
  }
}
