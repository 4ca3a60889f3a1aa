/*
 * Shows a parent's linked children and the active child's profile (school, student and exam
 * numbers, grade, region, textbook), and lets the parent switch the active child or bind a new
 * one. onCreate creates both presenters, then initView binds the views and calls initData, which
 * starts loading and fills the fields at once from cached preferences through refreshInfo. The
 * presenter callbacks each ask for the next load: showLinkedStudent asks for related students, and
 * showRelatedStudents asks for the snapshot and lays out up to three child rows. Switching goes
 * switchChild, then presenter.loadLinkedStudent, then showRelatedStudent, which saves the new
 * child, resets the DAO session and posts a RefreshInformEvent. Child ids, selectedChildIndex,
 * relatedStudentCount and HfsCommonPref carry state between these steps.
 */
package com.allalix.hfs4p.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.allalix.hfs.AbstractIntentHelp;
import com.allalix.hfs.HfsApp;
import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.behavior.UserBehaviorManager;
import com.allalix.hfs.event.RefreshInformEvent;
import com.allalix.hfs.mine.contract.UserCenterContract;
import com.allalix.hfs.preference.StudentInfoSPCache;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.hfs4p.R;
import com.allalix.hfs4p.mine.presenter.ChildrenInfoPresenter;
import com.allalix.hfs4p.mine.presenter.GetCustomProfilePresenter;
import com.allalix.hfs4p.mine.usercenter.BindNumberActivity;
import com.allalix.hfs4p.utils.PrefUtil;
import com.allalix.user.bind.activity.NewBindStudentActivity;
import com.allalix.user.mine.activity.RGVSettingActivity;
import com.allalix.user.mine.activity.RegionsSettingActivity;
import com.allalix.utils.GlideUtil;
import com.allalix.utils.ListUtils;
import com.allalix.yxdnaui.AfdDialogsKt;
import com.allalix.yxdnaui.YxTitleBar3a;
import com.allalix.yxrequest.enums.StudentType;
import com.allalix.yxrequest.tikuApi.request.BookProfileReq;
import com.allalix.yxrequest.userCenter.entity.RelatedStudents;
import com.allalix.yxrequest.userCenter.entity.UserSnapshot;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the view for both the children-info and custom-profile presenters, and is the single
 * click listener for the profile rows.
 */
public class ChildrenInfoActivity extends BaseActivity implements UserCenterContract.ChildrenInfoView, UserCenterContract.GetCustomProfileView, View.OnClickListener {
    public TextView child1NameText;
    public TextView bookText;
    public TextView regionText;
    public TextView child2NameText;
    public TextView child3NameText;
    public TextView schoolNameText;

    public TextView studentNumberText;
    public TextView examNumberText;

    public ImageView studentNumberArrow;
    public ImageView examNumberArrow;

    public CheckBox child1Check;
    public CheckBox child2Check;
    public CheckBox child3Check;

    public TextView gradeText;// 年级

    public LinearLayout baseInfoLayout;
    public RelativeLayout studentNameLayout;
    public ChildrenInfoPresenter presenter;
    public GetCustomProfilePresenter customProfilePresenter;
    /**
     * Ids of the first three related students, set in showRelatedStudents and passed to
     * switchChild by onClick.
     */
    public String child1Id;
    public String child2Id;
    public String child3Id;
    public YxTitleBar3a titleBar35;

    public View child2Layout;
    public View child3Layout;

    /**
     * 1-based row of the child being switched to; showRelatedStudent checks that row's box once
     * the switch returns.
     */
    public int selectedChildIndex = 1;
    /**
     * Size of the last related-student list; the title-bar add action opens binding only while
     * this is below 2.
     */
    public int relatedStudentCount=0;

    public TextView schoolTitleText;
    public TextView containerText;

    public TextView jigouTitleText;
    public LinearLayout jigouLayout;
    public TextView jigouSchoolText;
    public RelativeLayout studentNumberJigouLayout;
    public TextView jigouStudentNumberText;
    public RelativeLayout examNumberJigouLayout;
    public TextView jigouExamNumberText;

    /**
     * Finds views and attaches listeners, then reloads data; onActivityResult calls it again,
     * which hides the second and third rows until showRelatedStudents shows them again.
     */
    private void initView() {
        child1NameText = (TextView) findViewById(R.id.tv_child1);

        bookText = (TextView) findViewById(R.id.tv_student_book);
        regionText = (TextView) findViewById(R.id.tv_student_region);
        child2NameText = (TextView) findViewById(R.id.tv_child2);
        child3NameText = (TextView) findViewById(R.id.tv_child3);

        schoolNameText = (TextView) findViewById(R.id.tv_child_school);

        studentNumberText = (TextView) findViewById(R.id.tv_student_number);
        examNumberText = (TextView) findViewById(R.id.tv_exam_number);

        studentNumberArrow = (ImageView) findViewById(R.id.iv_student_number_arrow);
        examNumberArrow = (ImageView) findViewById(R.id.iv_exam_number_arrow);

        gradeText = (TextView) findViewById(R.id.tv_student_grade);
        child2Layout = findViewById(R.id.ll_child2);
        child2Layout.setVisibility(View.GONE);
        child3Layout = findViewById(R.id.ll_child3);
        child3Layout.setVisibility(View.GONE);

        baseInfoLayout = (LinearLayout) findViewById(R.id.studentBaseInfoLl);

        studentNameLayout = (RelativeLayout) findViewById(R.id.rl_student_name);
        schoolTitleText = (TextView) findViewById(R.id.tv_school_title);
        containerText = (TextView) findViewById(R.id.tv_container);

        jigouTitleText = (TextView) findViewById(R.id.tv_jigou_title);
        jigouLayout = (LinearLayout) findViewById(R.id.ll_jigou);
        jigouSchoolText = (TextView) findViewById(R.id.tv_child_school_jigou);
        studentNumberJigouLayout = (RelativeLayout) findViewById(R.id.rl_student_number_jigou);
        jigouStudentNumberText = (TextView) findViewById(R.id.tv_student_number_jigou);
        examNumberJigouLayout = (RelativeLayout) findViewById(R.id.rl_exam_number_jigou);
        jigouExamNumberText = (TextView) findViewById(R.id.tv_exam_number_jigou);

        regionText.setOnClickListener(this);
        bookText.setOnClickListener(this);

        findViewById(R.id.rl_child1).setOnClickListener(this);
        findViewById(R.id.rl_child2).setOnClickListener(this);
        findViewById(R.id.rl_child3).setOnClickListener(this);
        findViewById(R.id.rl_student_number).setOnClickListener(this);
        findViewById(R.id.rl_exam_number).setOnClickListener(this);
        findViewById(R.id.rl_student_grade).setOnClickListener(this);
        findViewById(R.id.rl_student_book).setOnClickListener(this);
        findViewById(R.id.rl_student_region).setOnClickListener(this);

        child1Check = (CheckBox) findViewById(R.id.cb_child1_select);
        child2Check = (CheckBox) findViewById(R.id.cb_child2_select);
        child3Check = (CheckBox) findViewById(R.id.cb_child3_select);
        // Shows the cached name before the server list arrives.
        child1NameText.setText(HfsCommonPref.getStudentName());

        // Must run last, because initData and refreshInfo use the fields bound above.
        initData();
    }

    /**
     * 刷新学生信息（学校、学号、考号等）
     */
    private void refreshInfo() {
        // Reads only local caches, so it can run at any time, even before any request returns.
        refreshGradeRegionBook();

        schoolNameText.setText(HfsCommonPref.getStudentSchool());

        String studentNumber = PrefUtil.getFirstAccount();

        String examNumber = PrefUtil.getFirstStudentId();

        // With no student number the row shows an arrow and hint and is clickable, so onClick can
        // open BindNumberActivity; once set, the row shows the value and is not clickable.
        if (TextUtils.isEmpty(studentNumber)) {
            studentNumberText.setVisibility(View.GONE);
            studentNumberArrow.setVisibility(View.VISIBLE);
            findViewById(R.id.tv_student_number_hint).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_student_number).setClickable(true);
        } else {
            studentNumberText.setVisibility(View.VISIBLE);
            studentNumberArrow.setVisibility(View.GONE);
            findViewById(R.id.tv_student_number_hint).setVisibility(View.GONE);
            findViewById(R.id.rl_student_number).setClickable(false);
            studentNumberText.setText(studentNumber);
        }

        // Same rule for the exam number row.
        if (TextUtils.isEmpty(examNumber)) {
            examNumberText.setVisibility(View.GONE);
            examNumberArrow.setVisibility(View.VISIBLE);
            findViewById(R.id.tv_exam_number_hint).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_exam_number).setClickable(true);
        } else {
            examNumberText.setVisibility(View.VISIBLE);
            examNumberArrow.setVisibility(View.GONE);
            findViewById(R.id.tv_exam_number_hint).setVisibility(View.GONE);
            findViewById(R.id.rl_exam_number).setClickable(false);
            examNumberText.setText(examNumber);
        }
        // A synced student shows the institution block, and each institution number row appears
        // only when its value is non-empty; otherwise the block is hidden and containerText is
        // shown instead.
        boolean isClassBind = HfsCommonPref.isStudentSynced();
        if (isClassBind) {
            schoolTitleText.setVisibility(View.VISIBLE);
            containerText.setVisibility(View.GONE);

            jigouTitleText.setVisibility(View.VISIBLE);
            jigouLayout.setVisibility(View.VISIBLE);
            jigouSchoolText.setText(HfsCommonPref.getStudentRegion());
            String stuNum = HfsCommonPref.getJigouStudentNumber();
            String examNum = HfsCommonPref.getJigouExamNumber();

            if (TextUtils.isEmpty(stuNum)) {
                studentNumberJigouLayout.setVisibility(View.GONE);
            } else {
                studentNumberJigouLayout.setVisibility(View.VISIBLE);
                jigouStudentNumberText.setText(stuNum);
            }

            if (TextUtils.isEmpty(examNum)) {
                examNumberJigouLayout.setVisibility(View.GONE);
            } else {
                examNumberJigouLayout.setVisibility(View.VISIBLE);
                jigouExamNumberText.setText(examNum);
            }
        } else {
            schoolTitleText.setVisibility(View.GONE);
            containerText.setVisibility(View.VISIBLE);

            jigouTitleText.setVisibility(View.GONE);
            jigouLayout.setVisibility(View.GONE);
        }

    }

    /**
     * 设置学生年级、地区和教材
     */
    private void refreshGradeRegionBook() {
        // The cached request is used without a null check, while its profile and region parts may
        // be null and fall back to 未设置.
        BookProfileReq bookProfileReq = StudentInfoSPCache.getBookProfileReq();

        BookProfileReq.BookProfileBean bookProfileBean = bookProfileReq.getBookProfile();
        String grade = bookProfileBean != null && !TextUtils.isEmpty(bookProfileBean.getGrade())
                ? bookProfileBean.getGrade() : "未设置";
        gradeText.setText(grade );

        BookProfileReq.RegionBean regionBean = bookProfileReq.getRegion();
        // Province plus city, e.g. province A and city B gives A-B; an empty city or 全部 gives just
        // A.
        String regionString = regionBean != null && !TextUtils.isEmpty(regionBean.getProvince())
                ? regionBean.getProvince() + (TextUtils.isEmpty(regionBean.getCity()) || "全部".equals(regionBean.getCity()) ? "" : "-" + regionBean.getCity())
                : "未设置";
        regionText.setText(regionString);

        // Shows only whether any books are set, not which ones.
        String bookString = bookProfileBean != null && !ListUtils.isEmpty(bookProfileBean.getBooks())
                ? "已设置": "未设置";
        bookText.setText(bookString);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_children_info);
        // Looked up here rather than in initView, so a rerun of initView does not bind it again.
        gaokaoProvinceView = findViewById(R.id.tv_gaokao_province);
        titleBar35 = (YxTitleBar3a) findViewById(R.id.title);
        titleBar35.getRightTitleView().setTextColor(ContextCompat.getColor(this, R.color.c12));
        titleBar35.getRightView().setVisibility(View.GONE);
        // Adds a child only while fewer than two are linked; request code 10000 makes
        // onActivityResult refresh the whole screen.
        titleBar35.getRightTitleView().setOnClickListener(v -> {
            UmengEvent.onEvent(this, "uc_hzxx_Btj");
            if (relatedStudentCount < 2) {
                startActivityForResult(AbstractIntentHelp.getBindStudentIntent(this), 10000);
            }
        });
        // Both presenters must exist before initView, since it calls initData, which uses them.
        presenter = new ChildrenInfoPresenter(this);
        customProfilePresenter = new GetCustomProfilePresenter(this);
        initView();
    }

    /**
     * The loading indicator shown here is dismissed by showRelatedStudent or showUserSnapshot.
     */
    public void initData() {
        showLoading();
        presenter.refreshChildrenInfo();
        customProfilePresenter.loadCustomProfile();
        refreshInfo();
    }

    @Override
    public void showRelatedStudents(List<RelatedStudents> datas) {
        // The snapshot is requested whatever the list holds, so showUserSnapshot can dismiss
        // loading even with no children.
        presenter.loadSnapshot();
        relatedStudentCount = 0;
        if (ListUtils.isEmpty(datas)) {
            titleBar35.getRightView().setVisibility(View.VISIBLE);
        } else {
            relatedStudentCount = datas.size();
            // One child keeps the add action visible; two or more hide it.
            titleBar35.getRightView().setVisibility(relatedStudentCount >= 2 ? View.GONE : View.VISIBLE);
            RelatedStudents student = datas.get(0);
            // With one child this flag is that child's type; with more, the loop below replaces
            // it.
            boolean realStudent = student.getIsVirtual() == StudentType.REALSTUDENT.getValue();
            child1Id = student.getStudentId();
            child1NameText.setText(getChildDisplayName(student));
            RelatedStudents student2 = null;
            if (datas.size() > 1) {
                ((TextView) findViewById(R.id.tv_select_children)).setText("选择孩子");
                student2 = datas.get(1);
                child2Id = student2.getStudentId();
                child2NameText.setText(getChildDisplayName(student2));
                child2Layout.setVisibility(View.VISIBLE);

                // Only the first three entries are shown; any further entries are ignored.
                if (datas.size() > 2) {
                    RelatedStudents student3 = datas.get(2);
                    child3Id = student3.getStudentId();
                    child3NameText.setText(getChildDisplayName(student3));
                    child3Layout.setVisibility(View.VISIBLE);
                }
                // 任一孩子为真实学生即可
                realStudent = false;
                for (RelatedStudents related : datas) {
                    if (related.getIsVirtual() == StudentType.REALSTUDENT.getValue()) {
                        realStudent = true;
                        break;
                    }
                }
            } else {
                ((TextView) findViewById(R.id.tv_select_children)).setText("我的孩子");
            }
            // A bound student shows the base info and hides the name row; otherwise the name row
            // handles binding.
            if (HfsCommonPref.isStudentBound()) {
                baseInfoLayout.setVisibility(View.VISIBLE);
                studentNameLayout.setVisibility(View.GONE);
            } else {
                baseInfoLayout.setVisibility(View.GONE);
                studentNameLayout.setVisibility(View.VISIBLE);
                // Two or more children that are all virtual open a chooser; otherwise binding
                // starts for the current student id.
                if (datas.size() > 1 && !realStudent) {
                    studentNameLayout.setOnClickListener(v -> showChildChooser(datas));
                } else {
                    studentNameLayout.setOnClickListener(v -> {
                        Intent intent = new Intent(ChildrenInfoActivity.this, NewBindStudentActivity.class);
                        intent.putExtra("key_virtual_student_id", HfsCommonPref.getStudentId());
                        startActivityForResult(intent, 10000);
                    });
                }
            }

            // Only one box ends up checked. The current id matching child 1 checks box 1; with a
            // second child, matching it checks box 2 and any other id checks box 3; with one child
            // and no match none is checked.
            uncheckAllChildren();
            if (HfsCommonPref.getStudentId().equals(student.getStudentId())) {
                child1Check.setChecked(true);
            } else if (student2 != null) {
                if (HfsCommonPref.getStudentId().equals(student2.getStudentId())) {
                    child2Check.setChecked(true);
                } else {
                    child3Check.setChecked(true);
                }
            }
        }
    }

    /**
     * A real student always shows the stored name, even if empty. A virtual one uses the first
     * non-empty of name, nick, login name, phone and email, else 孩子.
     */
    public final String getChildDisplayName(RelatedStudents relatedStudents) {
        if (relatedStudents.getIsVirtual() == StudentType.REALSTUDENT.getValue()) {
            return relatedStudents.getStudentName();
        } else {
            if (!TextUtils.isEmpty(relatedStudents.getStudentName())) {
                return relatedStudents.getStudentName();
            } else if (!TextUtils.isEmpty(relatedStudents.getNick())) {
                return relatedStudents.getNick();
            } else if (!TextUtils.isEmpty(relatedStudents.getLoginName())) {
                return relatedStudents.getLoginName();
            } else if (!TextUtils.isEmpty(relatedStudents.getPhone())) {
                return relatedStudents.getPhone();
            } else if (!TextUtils.isEmpty(relatedStudents.getEmail())) {
                return relatedStudents.getEmail();
            } else {
                return "孩子";
            }
        }
    }

    @Override
    public void showLinkedStudent(UserSnapshot.LinkedStudentBean data) {
        // The data is not read; this only chains the related-student load and redraws from the
        // cache.
        presenter.loadRelatedStudents();
        refreshInfo();
    }

    @Override
    public void showRelatedStudent(RelatedStudents relatedStudents) {
        // Dismisses loading first, so a null result ends the switch with the old selection still
        // shown.
        dismissLoading();
        if (relatedStudents == null) {
            return;
        }
        // Writes the id through setCommonValue and the name, so later HfsCommonPref reads follow
        // the new child.
        HfsCommonPref.setCommonValue(relatedStudents.getStudentId());
        HfsCommonPref.setStudentName(relatedStudents.getStudentName());
        presenter.refreshChildrenInfo();
        uncheckAllChildren();
        // Uses the index recorded by switchChild; any value other than 1 or 2 checks box 3.
        if (selectedChildIndex == 1) {
            child1Check.setChecked(true);
        } else if (selectedChildIndex == 2) {
            child2Check.setChecked(true);
        } else {
            child3Check.setChecked(true);
        }
        // Resets the DAO session and notifies subscribers, so data kept for the previous child is
        // reloaded.
        HfsApp.resetDaoSession();
        EventBus.getDefault().post(new RefreshInformEvent());
        refreshInfo();
        customProfilePresenter.loadCustomProfile();
    }

    /**
     * Failures leave the screen as it was; loading is not dismissed here.
     */
    public void onChildrenInfoFailed() {
    }

    @Override
    public void showCustomProfileError() {
    }

    @Override
    public void showEmptyCustomProfile() {
    }

    /**
     * The argument is not read; refreshInfo reads the profile from StudentInfoSPCache.
     */
    @Override
    public void showCustomProfile(BookProfileReq bookProfileReq) {
        refreshInfo();
    }

    /**
     * Cleared before one box is checked, so at most one appears selected.
     */
    public final void uncheckAllChildren() {
        child1Check.setChecked(false);
        child2Check.setChecked(false);
        child3Check.setChecked(false);
    }

    @Override
    public void onClick(View v) {
        // Shared by the two number branches, which set its target class.
        Intent intent = new Intent();
        int i = v.getId();
        // Grade and textbook rows open the same settings screen with fixed arguments.
        if (i == R.id.rl_student_grade // 年级更改
                || i == R.id.rl_student_book) {
            RGVSettingActivity.start(this,
                    "",
                    "数学");
        } else if (i == R.id.rl_student_region) {
            // Passes the cached region so the settings screen opens on the current choice.
            RegionsSettingActivity.start(this,
                    StudentInfoSPCache.getBookProfileReq().getRegion(),
                    true);
        } else if (i == R.id.rl_child1) {
            // Tapping the row of the child already checked does nothing, so no reload runs.
            if (!child1Check.isChecked()) {
                switchChild(child1Id, 1);
            }
        } else if (i == R.id.rl_child2) {
            if (!child2Check.isChecked()) {
                switchChild(child2Id, 2);
            }
        } else if (i == R.id.rl_child3) {
            if (!child3Check.isChecked()) {
                switchChild(child3Id, 3);
            }
        } else if (i == R.id.rl_student_number) {//设置学号
            intent.setClass(v.getContext(), BindNumberActivity.class);
            intent.putExtra("number_type", 3);
            startActivity(intent);

        } else if (i == R.id.rl_exam_number) {//设置考号
            intent.setClass(v.getContext(), BindNumberActivity.class);
            intent.putExtra("number_type", 1);
            startActivity(intent);
        }
    }

    /**
     * The index is stored before the load, because showRelatedStudent reads it to check the right
     * box.
     */
    public final void switchChild(String studentId, int index) {
        selectedChildIndex = index;
        showLoadingMessage(getString(R.string.progressloading));
        // Pending behavior data goes up before the active student changes.
        UserBehaviorManager.INSTANCE.uploadIfNeeded();
        presenter.loadLinkedStudent(studentId);
    }

    /**
     * Reads entries 0 and 1 only, so the list needs at least two; showRelatedStudents calls it
     * only when the list has more than one.
     */
    public final void showChildChooser(List<RelatedStudents> datas) {
        AfdDialogsKt.customDialog(this, dialog -> {
            View view = LayoutInflater.from(ChildrenInfoActivity.this).inflate(R.layout.layout_choose_child, null);

            GlideUtil.loadImage(ChildrenInfoActivity.this, datas.get(0).getAvatar(),
                    R.drawable.mine_img_avatar_defalt, (ImageView) view.findViewById(R.id.firstAvatar));
            GlideUtil.loadImage(ChildrenInfoActivity.this, datas.get(1).getAvatar(),
                    R.drawable.mine_img_avatar_defalt, (ImageView) view.findViewById(R.id.secondAvatar));
            ((TextView) view.findViewById(R.id.firstName)).setText(getChildDisplayName(datas.get(0)));
            ((TextView) view.findViewById(R.id.secondName)).setText(getChildDisplayName(datas.get(1)));
            view.findViewById(R.id.close).setOnClickListener(v -> dialog.dialog.dismiss());
            // Each choice binds that child by id with request code 10000 and closes the dialog.
            view.findViewById(R.id.firstChild).setOnClickListener(v -> {
                Intent intent = new Intent(ChildrenInfoActivity.this, NewBindStudentActivity.class);
                intent.putExtra("key_virtual_student_id", datas.get(0).getStudentId());
                startActivityForResult(intent, 10000);
                dialog.dialog.dismiss();
            });
            view.findViewById(R.id.secondChild).setOnClickListener(v -> {
                Intent intent = new Intent(ChildrenInfoActivity.this, NewBindStudentActivity.class);
                intent.putExtra("key_virtual_student_id", datas.get(1).getStudentId());
                startActivityForResult(intent, 10000);
                dialog.dialog.dismiss();
            });

            dialog.setContentView(view);
            return null;
        }).show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws after the grade, region and number screens, which are started without a result.
        refreshInfo();
    }

    public TextView gaokaoProvinceView;
    /**
     * A linked account type of -1 shows a fixed label and stops; otherwise the cached user role is
     * shown, or - when empty.
     */
    public final void updateGaokaoProvince(UserSnapshot data) {
        if (data != null && data.getLinkedStudent() != null) {
            if(data.getLinkedStudent().getAccountType() == -1) {
                gaokaoProvinceView.setText("未注册好分数");
                return;
            }
        }

        if (TextUtils.isEmpty(HfsCommonPref.getUserRole())) {
            gaokaoProvinceView.setText("-");
        } else {
            gaokaoProvinceView.setText(HfsCommonPref.getUserRole());
        }
    }

    @Override
    public void showUserSnapshot(UserSnapshot data) {
        // Ends the loading started in initData and redraws; a null snapshot skips the label
        // update.
        dismissLoading();
        refreshInfo();
        if(data != null) {
            updateGaokaoProvince(data);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Runs for any result code, including a cancel, so the screen always reloads after the
            // bind screen closes.
            case 10000:// 绑定新孩子
                HfsApp.resetDaoSession();
                EventBus.getDefault().post(new RefreshInformEvent());
                // Binds the views and listeners again, hides the extra rows and restarts the whole
                // load chain.
                initView();// 孩子信息更新，全部刷新一遍
                break;
        }
    }


}
