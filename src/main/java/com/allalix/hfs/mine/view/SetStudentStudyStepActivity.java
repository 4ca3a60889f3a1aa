/*
 * Collects a child's gender, grade and study level on one screen and submits them as a custom
 * profile. Tapping one of two gender frames, one radio button across two grade groups, or one of
 * five study-level buttons writes an int into gender, grade or studyLevel, where 0 means not
 * chosen yet. The complete button refuses to proceed until all three are non-zero, then hands a
 * CustomProfileReq to ProfilePresenter. saveLocalProfile stores the three values locally and asks
 * the presenter to load the profile, while onProfileSaved stores the returned profile and closes
 * the screen with RESULT_OK. The back key is swallowed, and that finish() is the only one in this
 * class.
 */
package com.allalix.hfs.mine.view;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.umeng.analytics.MobclickAgent;
import com.allalix.hfs.MembershipHelper;
import com.allalix.hfs.R;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.mine.contract.view.ProfileCallback;
import com.allalix.hfs.mine.contract.view.ProfileView;
import com.allalix.hfs.mine.presenter.ProfilePresenter;
import com.allalix.hfs.student.Student;
import com.allalix.utils.ToastUtils;
import com.allalix.yxrequest.userCenter.entity.CustomProfile;
import com.allalix.yxrequest.userCenter.request.CustomProfileReq;

/**
 * The activity is its own click listener, checked-change listener and presenter view and callback,
 * so every user event and presenter result lands in a method of this class.
 */
public class SetStudentStudyStepActivity extends BaseActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener,ProfileView,ProfileCallback {

    public static final int REQUEST_CODE = 200;
    @BindView(R.id.wanshanInfoTv)
    TextView mWanshanInfoTv;
    @BindView(R.id.iv_girl_icon)
    ImageView mIvGirlIcon;
    @BindView(R.id.iv_check_girl)
    ImageView mIvCheckGirl;
    @BindView(R.id.fl_sex_w_click)
    FrameLayout mFlSexWClick;
    @BindView(R.id.iv_boy_icon)
    ImageView mIvBoyIcon;
    @BindView(R.id.iv_check_boy)
    ImageView mIvCheckBoy;
    @BindView(R.id.fl_sex_m_click)
    FrameLayout mFlSexMClick;
    @BindView(R.id.rb_xiaoxue)
    RadioButton mRbXiaoxue;
    @BindView(R.id.rb_chuyi)
    RadioButton mRbChuyi;
    @BindView(R.id.rb_chuer)
    RadioButton mRbChuer;
    @BindView(R.id.rb_chusan)
    RadioButton mRbChusan;
    @BindView(R.id.rb_gaoyi)
    RadioButton mRbGaoyi;
    @BindView(R.id.rg_select_cz)
    RadioGroup mRgSelectCz;
    @BindView(R.id.rb_gaoerwen)
    RadioButton mRbGaoerwen;
    @BindView(R.id.rb_gaoerli)
    RadioButton mRbGaoerli;
    @BindView(R.id.rb_gaosanwen)
    RadioButton mRbGaosanwen;
    @BindView(R.id.rb_gaosanli)
    RadioButton mRbGaosanli;
    @BindView(R.id.rb_other)
    RadioButton mRbOther;
    @BindView(R.id.rg_select_gz)
    RadioGroup mRgSelectGz;
    @BindView(R.id.rb_xueba)
    RadioButton mRbXueba;
    @BindView(R.id.xuexiTv)
    TextView mXuexiTv;
    @BindView(R.id.xuexiDesTv)
    TextView mXuexiDesTv;
    @BindView(R.id.rb_youxiu)
    RadioButton mRbYouxiu;
    @BindView(R.id.youxiuTv)
    TextView mYouxiuTv;
    @BindView(R.id.youxiuDesTv)
    TextView mYouxiuDesTv;
    @BindView(R.id.rb_zhongdeng)
    RadioButton mRbZhongdeng;
    @BindView(R.id.zhongdengTv)
    TextView mZhongdengTv;
    @BindView(R.id.zhongdengDesTv)
    TextView mZhongdengDesTv;
    @BindView(R.id.rb_daitigao)
    RadioButton mRbDaitigao;
    @BindView(R.id.daitigaoTv)
    TextView mDaitigaoTv;
    @BindView(R.id.daitigaoDesTv)
    TextView mDaitigaoDesTv;
    @BindView(R.id.rb_jichuboruo)
    RadioButton mRbJichuboruo;
    @BindView(R.id.jcbrTv)
    TextView mJcbrTv;
    @BindView(R.id.jcbrDesTv)
    TextView mJcbrDesTv;
    @BindView(R.id.rg_select_studystate)
    RadioGroup mRgSelectStudystate;
    @BindView(R.id.completeBtn)
    Button mCompleteBtn;

    /**
     * Each of these three stays 0 until the user makes the matching choice; intoHomePage treats 0
     * as missing, so a choice whose getValue() returned 0 would look unfilled and block
     * submission.
     */
    private int gender;//性别
    private int grade;//年级
    private int studyLevel;//学习水平
    /**
     * Raised while one grade group clears the other, so the callback caused by clearCheck() is
     * ignored instead of recomputing grade; as a boxed Boolean read through auto-unboxing it must
     * never be set to null.
     */
    private Boolean suppressCheck = false;
    /**
     * Built during field initialization with this as both arguments, so the presenter exists
     * before onCreate runs, but the bound views do not exist until ButterKnife.bind.
     */
    private ProfilePresenter mPresenter=new ProfilePresenter(this,this);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackEvent("kp_wsgrxx_self_in");
        setContentView(R.layout.activity_setstudentstudystep);
        // Must come before the listener setup below: it fills the @BindView fields, which are null
        // until then, using the layout set on the line above.
        ButterKnife.bind(this);
        // Both grade groups share one listener so that a check in either clears the other and sets
        // the single grade field.
        mRgSelectCz.setOnCheckedChangeListener(this);
        mRgSelectGz.setOnCheckedChangeListener(this);
        // The five study-level buttons get click listeners rather than a checked-change listener
        // on mRgSelectStudystate; onClick enforces one-at-a-time selection itself.
        mRbXueba.setOnClickListener(this);
        mRbYouxiu.setOnClickListener(this);
        mRbZhongdeng.setOnClickListener(this);
        mRbJichuboruo.setOnClickListener(this);
        mRbDaitigao.setOnClickListener(this);
        mFlSexMClick.setOnClickListener(view -> selectBoy());

        mFlSexWClick.setOnClickListener(view -> selectGirl());
        mCompleteBtn.setOnClickListener(view -> intoHomePage(view));

        // The heading includes the student's name when MembershipHelper has one, otherwise it
        // falls back to a generic prompt.
        mWanshanInfoTv.setText(MembershipHelper.hasStudentName() ?
                "完善" + MembershipHelper.getStudentName() + "的个人信息" : "完善孩子的个人信息");

        // The initial colors r11 and r07 are the same pair resetUnselected applies, so every study
        // level starts out looking unselected while studyLevel is still 0.
        mXuexiTv.setText(Student.StudyLevel.XUEBA.getName());
        mXuexiTv.setTextColor(getContext().getResources().getColor(R.color.r11));
        mXuexiDesTv.setText(Student.StudyLevel.XUEBA.getDescription());
        mXuexiDesTv.setTextColor(getContext().getResources().getColor(R.color.r07));
        mYouxiuTv.setText(Student.StudyLevel.YOUXIU.getName());
        mYouxiuTv.setTextColor(getContext().getResources().getColor(R.color.r11));
        mYouxiuDesTv.setText(Student.StudyLevel.YOUXIU.getDescription());
        mYouxiuDesTv.setTextColor(getContext().getResources().getColor(R.color.r07));
        mZhongdengTv.setText(Student.StudyLevel.ZHONGDENG.getName());
        mZhongdengTv.setTextColor(getContext().getResources().getColor(R.color.r11));
        mZhongdengDesTv.setText(Student.StudyLevel.ZHONGDENG.getDescription());
        mZhongdengDesTv.setTextColor(getContext().getResources().getColor(R.color.r07));
        mDaitigaoTv.setText(Student.StudyLevel.DAITIGAO.getName());
        mDaitigaoTv.setTextColor(getContext().getResources().getColor(R.color.r11));
        mDaitigaoDesTv.setText(Student.StudyLevel.DAITIGAO.getDescription());
        mDaitigaoDesTv.setTextColor(getContext().getResources().getColor(R.color.r07));
        mJcbrTv.setText(Student.StudyLevel.JICHUBORUO.getName());
        mJcbrTv.setTextColor(getContext().getResources().getColor(R.color.r11));
        mJcbrDesTv.setText(Student.StudyLevel.JICHUBORUO.getDescription());
        mJcbrDesTv.setTextColor(getContext().getResources().getColor(R.color.r07));
        // Neither gender starts selected: both icons use the unselected background and both check
        // marks are hidden, matching gender's initial 0.
        mIvGirlIcon.setBackgroundResource(R.drawable.bg_unselect_sex_bd);
        mIvBoyIcon.setBackgroundResource(R.drawable.bg_unselect_sex_bd);
        mIvCheckGirl.setVisibility(View.GONE);
        mIvCheckBoy.setVisibility(View.GONE);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // clearCheck() reports id -1 to this listener, so this guard already drops the echo from
        // clearing the other group, and suppressCheck skips the same echo a second time.
        if (radioGroup != null && i > -1) {
            if (!suppressCheck) {
                if (radioGroup == mRgSelectCz) {
                    // Example: with rb_gaoerli checked in mRgSelectGz, tapping rb_chuyi checks it
                    // in mRgSelectCz; this branch clears mRgSelectGz, whose callback is skipped,
                    // and then sets grade to Student.Grade.CHUYI's value.
                    suppressCheck = true;
                    mRgSelectGz.clearCheck();
                    suppressCheck = false;
                    // The id is read back from the group rather than taken from i; an id matching
                    // none of the branches leaves grade at its previous value.
                    int radioButtonId = radioGroup.getCheckedRadioButtonId();
                    if (radioButtonId == R.id.rb_chuyi) {
                        grade = Student.Grade.CHUYI.getValue();
                    } else if (radioButtonId == R.id.rb_chuer) {
                        grade = Student.Grade.CHUER.getValue();
                    } else if (radioButtonId == R.id.rb_chusan) {
                        grade = Student.Grade.CHUSAN.getValue();
                    } else if (radioButtonId == R.id.rb_gaoyi) {
                        grade = Student.Grade.GAOYI.getValue();
                    } else if (radioButtonId == R.id.rb_xiaoxue) {
                        grade = Student.Grade.XIAOXUE.getValue();
                    }
                }
                // Mirror of the branch above for the second group; only one of the two branches
                // can match a given radioGroup.
                if (radioGroup == mRgSelectGz) {
                    suppressCheck = true;
                    mRgSelectCz.clearCheck();
                    suppressCheck = false;
                    int radioButtonId = radioGroup.getCheckedRadioButtonId();
                    if (radioButtonId == R.id.rb_gaoerwen) {
                        grade = Student.Grade.GAOER_WEN.getValue();
                    } else if (radioButtonId == R.id.rb_gaoerli) {
                        grade = Student.Grade.GAOER_LI.getValue();
                    } else if (radioButtonId == R.id.rb_gaosanli) {
                        grade = Student.Grade.GAOSAN_LI.getValue();
                    } else if (radioButtonId == R.id.rb_gaosanwen) {
                        grade = Student.Grade.GAOSAN_WEN.getValue();
                    } else if (radioButtonId == R.id.rb_other) {
                        grade = Student.Grade.OTHER.getValue();
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.rb_xueba) {
            studyLevel = Student.StudyLevel.XUEBA.getValue();
            mRbXueba.setChecked(true);
            mRbYouxiu.setChecked(false);
            mRbZhongdeng.setChecked(false);
            mRbDaitigao.setChecked(false);
            mRbJichuboruo.setChecked(false);
            highlightSelected(mXuexiTv, mXuexiDesTv);
            resetUnselected(mYouxiuTv, mYouxiuDesTv);
            resetUnselected(mZhongdengTv, mZhongdengDesTv);
            resetUnselected(mDaitigaoTv, mDaitigaoDesTv);
            resetUnselected(mJcbrTv, mJcbrDesTv);
        } else if (id == R.id.rb_youxiu) {
            studyLevel = Student.StudyLevel.YOUXIU.getValue();
            mRbXueba.setChecked(false);
            mRbYouxiu.setChecked(true);
            mRbZhongdeng.setChecked(false);
            mRbDaitigao.setChecked(false);
            mRbJichuboruo.setChecked(false);
            highlightSelected(mYouxiuTv, mYouxiuDesTv);
            resetUnselected(mXuexiTv, mXuexiDesTv);
            resetUnselected(mZhongdengTv, mZhongdengDesTv);
            resetUnselected(mDaitigaoTv, mDaitigaoDesTv);
            resetUnselected(mJcbrTv, mJcbrDesTv);
        } else if (id == R.id.rb_zhongdeng) {
            studyLevel = Student.StudyLevel.ZHONGDENG.getValue();
            mRbXueba.setChecked(false);
            mRbYouxiu.setChecked(false);
            mRbZhongdeng.setChecked(true);
            mRbDaitigao.setChecked(false);
            mRbJichuboruo.setChecked(false);
            highlightSelected(mZhongdengTv, mZhongdengDesTv);
            resetUnselected(mXuexiTv, mXuexiDesTv);
            resetUnselected(mYouxiuTv, mYouxiuDesTv);
            resetUnselected(mDaitigaoTv, mDaitigaoDesTv);
            resetUnselected(mJcbrTv, mJcbrDesTv);
        } else if (id == R.id.rb_daitigao) {
            studyLevel = Student.StudyLevel.DAITIGAO.getValue();
            mRbXueba.setChecked(false);
            mRbYouxiu.setChecked(false);
            mRbZhongdeng.setChecked(false);
            mRbDaitigao.setChecked(true);
            mRbJichuboruo.setChecked(false);
            highlightSelected(mDaitigaoTv, mDaitigaoDesTv);
            resetUnselected(mXuexiTv, mXuexiDesTv);
            resetUnselected(mYouxiuTv, mYouxiuDesTv);
            resetUnselected(mZhongdengTv, mZhongdengDesTv);
            resetUnselected(mJcbrTv, mJcbrDesTv);
        } else if (id == R.id.rb_jichuboruo) {
            studyLevel = Student.StudyLevel.JICHUBORUO.getValue();
            mRbXueba.setChecked(false);
            mRbYouxiu.setChecked(false);
            mRbZhongdeng.setChecked(false);
            mRbDaitigao.setChecked(false);
            mRbJichuboruo.setChecked(true);
            highlightSelected(mJcbrTv, mJcbrDesTv);
            resetUnselected(mXuexiTv, mXuexiDesTv);
            resetUnselected(mYouxiuTv, mYouxiuDesTv);
            resetUnselected(mZhongdengTv, mZhongdengDesTv);
            resetUnselected(mDaitigaoTv, mDaitigaoDesTv);
        }
    }


    /**
     * Recolors a title and description pair to c01 and c01_80; resetUnselected restores the r11
     * and r07 pair that onCreate also uses.
     */
    private void highlightSelected(TextView firstTv, TextView secondTv) {
        firstTv.setTextColor(getContext().getResources().getColor(R.color.c01));
        secondTv.setTextColor(getContext().getResources().getColor(R.color.c01_80));
    }

    private void resetUnselected(TextView firstTv, TextView secondTv) {
        firstTv.setTextColor(getContext().getResources().getColor(R.color.r11));
        secondTv.setTextColor(getContext().getResources().getColor(R.color.r07));
    }

    @Override
    public void saveLocalProfile() {
        MembershipHelper.setGender(gender);
        MembershipHelper.setGrade(grade);
        MembershipHelper.setStudyLevel(studyLevel);
        mPresenter.loadCustomProfile();

    }

    @Override
    public void onProfileSaved(CustomProfile profile) {
        // The returned profile is stored before setResult and finish, so it is in MembershipHelper
        // by the time this screen closes.
        MembershipHelper.setCustomProfile(profile);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onLoadStart() {

    }

    @Override
    public void onLoadEnd() {

    }

    /**
     * Validates the form and submits it; this method does not open another screen, and the screen
     * closes only later in onProfileSaved.
     */
    public void intoHomePage(View view) {
        // The analytics event is sent on every tap, including taps that fail validation below.
        MobclickAgent.onEvent(view.getContext(), "uc_wsxx_Bwc");
        // Any field still 0 blocks submission; for example, with gender and grade chosen but no
        // study level, studyLevel == 0 and only the toast is shown.
        if(grade == 0 || gender == 0 || studyLevel == 0){
            //信息没有填写完整
            ToastUtils.showToast(SetStudentStudyStepActivity.this,"请完善孩子信息");
        }else {
            // The request carries only the three ints, and nothing is written to MembershipHelper
            // at this step.
            CustomProfileReq mCustomProfileReq=new CustomProfileReq();
            mCustomProfileReq.setGender(gender);
            mCustomProfileReq.setStudyLevel(studyLevel);
            mCustomProfileReq.setGrade(grade);
            mPresenter.updateCustomProfile(mCustomProfileReq);
            //信息填写完整
        }
    }

    /**
     * Swaps both backgrounds and check marks so the two gender frames act as a two-option choice,
     * then records the value; selectGirl is the mirror image.
     */
    public void selectBoy() {
        mIvGirlIcon.setBackgroundResource(R.drawable.bg_unselect_sex_bd);
        mIvBoyIcon.setBackgroundResource(R.drawable.bg_select_sex_bd);
        mIvCheckGirl.setVisibility(View.GONE);
        mIvCheckBoy.setVisibility(View.VISIBLE);
        gender = Student.Gender.BOY.getValue();
    }

    public void selectGirl() {
        mIvGirlIcon.setBackgroundResource(R.drawable.bg_select_sex_bd);
        mIvBoyIcon.setBackgroundResource(R.drawable.bg_unselect_sex_bd);
        mIvCheckGirl.setVisibility(View.VISIBLE);
        mIvCheckBoy.setVisibility(View.GONE);
        gender = Student.Gender.GIRL.getValue();
    }

    /**
     * Left empty so the back button cannot dismiss the screen before the profile is saved.
     */
    @Override
    public void onBackPressed() {
        //屏蔽返回键
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true for KEYCODE_BACK without calling super, because || short-circuits, so
        // default back handling never starts; all other keys go to the superclass.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }
}
