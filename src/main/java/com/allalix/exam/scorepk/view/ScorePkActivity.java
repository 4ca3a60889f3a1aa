/*
 * Runs the score comparison screen for one exam, whose id comes from the launching intent.
 * onCreate picks the tab titles and asks PKPresenter for the exam brief, and showExamBrief then
 * builds both fragments and the pager. Tapping the choose button requests the class list.
 * showPkList filters that list and opens the student picker, whose dismiss listener starts a
 * comparison in PkOtherFragment. pkSwitchStatus is reloaded on every resume and is checked before
 * a comparison starts. tabTitles is shared with MyPagerAdapter, which maps each title to a
 * fragment by its text.
 */
package com.allalix.exam.scorepk.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.allalix.exam.R;
import com.allalix.exam.scorepk.presenter.PKPresenter;
import com.allalix.exam.scorepk.presenter.ScorePkContract;
import com.allalix.exam.scorepk.view.adapter.ClassStudentAdapter;
import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.utils.ShieldUtil;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.ui.dialog.DialogUtil;
import com.allalix.yxdnaui.TabLayout;
import com.allalix.yxdnaui.YxTitleBar5a;
import com.allalix.yxrequest.exam.entity.ClassStudent;
import com.allalix.yxrequest.exam.entity.ComparedRecord;
import com.allalix.yxrequest.exam.entity.PkSwitch;
import com.allalix.yxrequest.v3.exam.entity.ExamBrief;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/exam/scorepk/view/ScorePkActivity")
public class ScorePkActivity extends BaseActivity implements ScorePkContract.PKView {

    /**
     * Titles in display order. The same list instance goes to MyPagerAdapter, so these strings
     * must match the ones compared in getItem and in the tab listener.
     */
    public ArrayList<String> tabTitles = new ArrayList<>();

    public LinearLayout chooseLayout;

    public TextView choicePkBtn;

    public TabLayout tabLayout;

    public ViewPager viewPager;

    public YxTitleBar5a titleBar22;

    public String examId;

    public boolean privacyOn;

    /**
     * Holds the status from the latest loadPkSwitch response and stays 0 until one arrives. A
     * value of 2 blocks challenging other students.
     */
    public int pkSwitchStatus;

    public MyPagerAdapter pagerAdapter;

    public PkOtherFragment otherFragment;

    public PkMeFragment meFragment;

    /**
     * Set from the adapter only when the picker closes after a confirm.
     */
    public ClassStudent selectedStudent;

    /**
     * Set by the picker's positive button and read and cleared by its dismiss listener. The
     * dismiss listener runs however the dialog closes, so this flag is what tells a confirm apart.
     */
    public boolean pkConfirmed;

    public final static String EXAM_ID_KEY = "examId";

    /**
     * Lowered by one for each comparison started from the picker, and reset to 0 in onDestroy.
     */
    public int pkCount = 0;

    /**
     * Builds a bottom list dialog over a fresh ClassStudentAdapter. The buttons only set the flag
     * or log an event, and all the real work waits until the dialog is dismissed.
     */
    public final void showStudentPicker(List<ClassStudent> students) {
        ClassStudentAdapter adapter = new ClassStudentAdapter(this);
        adapter.setData(students);
        DialogUtil.createBottomListDialog(this, adapter)
                .setPositiveButton("确定挑战", (dialog, which) -> pkConfirmed = true)
                .setNegativeButton("考虑一下", (dialog, which) -> {
                    UmengEvent.onEvent(this, "exam_cjpk_Bqxpk");
                })
                .setTitle("选择班级内要PK的人")
                .setOnDismissListener(dialog -> {
                    if (pkConfirmed) {
                        if (meFragment != null) {
                            // The selection is read at dismiss time, so it is whatever row was
                            // last toggled on. It is null-checked because the user may confirm
                            // with nothing selected.
                            selectedStudent = adapter.getSelectedItem();
                            if (selectedStudent == null ||
                                    TextUtils.isEmpty(selectedStudent.getId())) {
                                Toast.makeText(this, "请先选择要PK的同学",
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                UmengEvent.onEvent(getContext2(), "exam_cjpk_Bqdpk");
                                if (otherFragment != null) {
                                    // A status of 2 from showPkSwitch blocks the request, and the
                                    // toast text ties it to the user's own privacy setting.
                                    if (pkSwitchStatus == 2) {
                                        Toast.makeText(getContext2(), "抱歉无法PK其他同学，因为您在隐私中已开启\"不让别人PK我\"",
                                                Toast.LENGTH_SHORT).show();
                                    } else {
                                        // 请求数据，展示
                                        otherFragment.loadComparison(examId, selectedStudent);
                                        // The counter drops only on this path, when a comparison
                                        // is actually requested.
                                        setPkCount(getPkCount() - 1);
                                    }
                                }
                            }
                        }
                        // Cleared so the next picker starts unconfirmed, even when no comparison
                        // was started.
                        pkConfirmed = false;
                    }
                }).create().show();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scorepk);

        titleBar22 = findViewById(R.id.title);
        titleBar22.getRightTitleView().setTextColor(ContextCompat.getColor(this, R.color.c12));
        choicePkBtn = findViewById(R.id.choicePkBtn);
        chooseLayout = findViewById(R.id.chooseLayout);
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.pager);

        // getStringExtra gives null when the extra is absent. The value is passed unchanged to
        // every presenter call and to the privacy screen.
        examId = getIntent().getStringExtra(EXAM_ID_KEY);

        // The tabs are not built here. PkOtherFragment needs the brief, so setupTabs waits for
        // showExamBrief.
        new PKPresenter(this).loadExamBrief(examId);

        privacyOn = HfsCommonPref.isStudentPrivate();
        // When this is true there is a single "我要PK" tab and the choose bar shows from the start.
        // Otherwise "PK我的" comes first and the bar stays hidden until "我要PK" is selected.
        if (shouldShowPkTabs()) {
            chooseLayout.setVisibility(View.VISIBLE);
            tabTitles.add("我要PK");
        } else {
            chooseLayout.setVisibility(View.GONE);
            tabTitles.add("PK我的");
            tabTitles.add("我要PK");
        }

        titleBar22.getRightIconView().setOnClickListener(v -> {
            showPkTip();
        });
        titleBar22.getRightTitleView().setOnClickListener(v -> {
            UmengEvent.onEvent(ScorePkActivity.this, "exam_cjpk_Bysrk");
            Intent intent = new Intent(ScorePkActivity.this, PrivacyActivity.class);
            intent.putExtra(EXAM_ID_KEY, examId);
            startActivity(intent);
        });
        titleBar22.getBottomView().setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        pkCount = 0;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every resume, so the status is fresh after returning from any screen,
        // including the privacy screen opened from the title bar.
        new PKPresenter(this).loadPkSwitch(examId);
    }

    /**
     * True only when student privacy is off and the ShieldUtil check also passes.
     */
    public final boolean shouldShowPkTabs() {
        return !privacyOn && ShieldUtil.isParentPayHiddenForClient();
    }

    /**
     * The fragment fields and the choose button listener are set only here. Until the brief
     * arrives, meFragment and otherFragment are null, and the picker's null checks skip the
     * comparison.
     */
    public final void setupTabs(ExamBrief brief) {
        choicePkBtn.setOnClickListener(v -> loadStudents());
        meFragment = PkMeFragment.newInstance(privacyOn, examId);
        otherFragment = PkOtherFragment.newInstance(privacyOn, examId, brief);
        pagerAdapter = new MyPagerAdapter(getSupportFragmentManager(), tabTitles);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // fixed tab mode
        tabLayout.setTabMode(1);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Decides by title text. With a single tab, only the "我要PK" branch can run.
                if (tab.getText().equals("我要PK")) {
                    UmengEvent.onEvent(ScorePkActivity.this, "exam_cjpk_Bwypk");
                    getChooseLayout().setVisibility(View.VISIBLE);
                } else {
                    UmengEvent.onEvent(ScorePkActivity.this, "exam_cjpk_Bpkwd");
                    getChooseLayout().setVisibility(View.GONE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }


    /**
     * With two tabs, index 1 is "我要PK", so the pager switches to the comparison page first. With
     * one tab that page is already index 0. The students arrive in showPkList.
     */
    public void loadStudents() {
        if (tabTitles.size() > 1) {
            viewPager.setCurrentItem(1);
        }
        showLoadingMessage("加载学生...");
        new PKPresenter(this).loadPkList(examId);
    }

    public int getPkCount() {
        return pkCount;
    }

    public void setPkCount(int pkCount) {
        this.pkCount = pkCount;
    }

    public final void showPkTip() {
        UmengEvent.onEvent(this, "exam_cjpk_Bsm");

        View view = LayoutInflater.from(this).inflate(R.layout
                .view_score_pk_tip, null);

        DialogUtil.createTitledTextAlertBuilder(this,
                "", "PK说明")
                .setCustomView(view)
                .setPositiveButton(R.string.i_know, null)
                .create()
                .show();
    }

    /**
     * Starts a comparison straight from a record by copying its id, name and alreadyPk flag into a
     * new ClassStudent. Unlike the picker path, it neither checks pkSwitchStatus nor changes
     * pkCount.
     */
    public void choosePkRecord(ComparedRecord.RecordBean bean) {
        if (tabTitles.size() > 1) {
            viewPager.setCurrentItem(1);
        }
        ClassStudent s = new ClassStudent();
        s.setId(bean.getId());
        s.setName(bean.getName());
        s.setAlreadyPk(bean.isAlreadyPk());
        otherFragment.loadComparison(examId, s);
    }

    @Override
    public void showExamBrief(ExamBrief brief) {
        setupTabs(brief);
    }


    @Override
    public void showPkSwitch(PkSwitch pkSwitch) {
        // A null response keeps the previous status.
        if (pkSwitch != null) {
            this.pkSwitchStatus = pkSwitch.getStatus();
        }
    }

    @Override
    public void showPkList(List<ClassStudent> pkList) {
        // Removes in place every student whose switch is 2, which also changes the caller's list.
        // Lowering size and i keeps the loop on the element that shifts into the freed slot. For
        // example, with [a(2), b(0)], a is removed at i=0, size becomes 1, i goes back to 0, and b
        // is then checked and kept.
        int size = pkList.size();
        for (int i = 0; i < size; i++) {
            if (pkList.get(i).getPkSwitch() == 2) {
                pkList.remove(i);
                size--;
                i--;
            }
        }
        // If filtering leaves nobody, a toast shows and no dialog opens.
        if (pkList.size() == 0) {
            showToast("抱歉，该场考试暂无可以PK的同学");
            return;
        }
        showStudentPicker(pkList);
    }

    private LinearLayout getChooseLayout() {
        return chooseLayout;
    }

    private PkMeFragment getMeFragment() {
        return meFragment;
    }

    private PkOtherFragment getOtherFragment() {
        return otherFragment;
    }


    /**
     * Pages the two fragments from setupTabs by title. getCount follows the size of the shared
     * titles list.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {

        public List<String> titles;

        public MyPagerAdapter(FragmentManager fm, List<String> titles) {
            super(fm);
            this.titles = titles;
        }

        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public Fragment getItem(int position) {
            // "PK我的" returns meFragment and any other title returns otherFragment. No new
            // instances are created here.
            if (titles.get(position).equals("PK我的")) {
                return getMeFragment();
            } else {
                return getOtherFragment();
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
