/*
 * Shows a LianKaoReport for one exam. onCreate reads the exam id, name and mode from the intent,
 * sets score visibility from the school config, sets up the fading title bar and asks
 * AssociatedReportPresenter to load the report. The presenter answers through showReport or
 * showLoadFailed. showReport fills the participating-school rows, the student's score and the
 * average and highest cards; each card is shown or locked by a per-exam school config flag. When
 * the config enables the report stage, showReport also starts an ExamPresenter, and its
 * showExamBrief callback builds the subject tabs and pages from the report already stored.
 */
package com.allalix.exam.associated;

import android.animation.ArgbEvaluator;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.allalix.exam.ExamContract;
import com.allalix.exam.ExamPref;
import com.allalix.exam.ExamPresenter;
import com.allalix.exam.R;
import com.allalix.exam.R2;
import com.allalix.exam.associated.presenter.AssociatedContract;
import com.allalix.exam.associated.presenter.AssociatedReportPresenter;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.base.BaseFragment;
import com.allalix.ui.ObservableScrollView;
import com.allalix.ui.ScrollViewListener;
import com.allalix.ui.WrapContentHeightViewPager;
import com.allalix.ui.dialog.DialogUtil;
import com.allalix.utils.CommonUtils;
import com.allalix.yxdnaui.TabLayout;
import com.allalix.yxdnaui.YxTitleBar1b;
import com.allalix.yxrequest.config.entity.SchoolConfig;
import com.allalix.yxrequest.v3.enums.ExamMode;
import com.allalix.yxrequest.v3.exam.entity.ExamBrief;
import com.allalix.yxrequest.v3.exam.entity.LianKaoAnalysis;
import com.allalix.yxrequest.v3.exam.entity.LianKaoReport;
import com.allalix.yxrequest.v3.exam.entity.PaperBrief;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/exam/associated/AssociatedNewActivity")
public class AssociatedNewActivity extends BaseActivity implements AssociatedContract.AssociatedReportView, ExamContract.View {

    /**
     * Intent extra keys read in onCreate; EXAM_MODE must hold a serializable ExamMode, and a
     * missing examId reaches the presenters and config checks as null.
     */
    public static final String EXAM_ID = "examId";
    public static final String EXAM_NAME = "examName";
    public static final String EXAM_MODE = "examMode";
    @BindView(R2.id.title)
    YxTitleBar1b mTitle;
    @BindView(R2.id.tv_exam_name)
    TextView mTvExamName;
    @BindView(R2.id.tv_num_all)
    TextView mTvNumAll;
    @BindView(R2.id.marquee_ll)
    LinearLayout mMarqueeLl;
    @BindView(R2.id.tv_my_score)
    TextView mTvMyScore;
    @BindView(R2.id.tv_associate_grade_avg)
    TextView mTvAssociateGradeAvg;
    @BindView(R2.id.tv_associate_grade_highest)
    TextView mTvAssociateGradeHighest;
    @BindView(R2.id.ll_associated_card)
    LinearLayout mLlAssociatedCard;
    @BindView(R2.id.subject_tabs)
    TabLayout mSubjectTabs;
    @BindView(R2.id.viewpager)
    WrapContentHeightViewPager mViewpager;
    /**
     * Scroll offset divided by the 88dp fade distance, recomputed on every scroll event and not
     * clamped, so it goes above 1 once the page scrolls past that distance.
     */
    public float scrollRatio = 0;
    @BindView(R2.id.liankaoGroupsLy)
    LinearLayout mLiankaoGroupsLy;
    @BindView(R2.id.ll_subject_highest_point_contain)
    LinearLayout mLlSubjectHighestPointContain;
    @BindView(R2.id.liankaoHighestLy)
    LinearLayout mLiankaoHighestLy;
    @BindView(R2.id.ll_all_contain)
    LinearLayout mLlAllContain;
    @BindView(R2.id.empty)
    LinearLayout mEmpty;
    @BindView(R2.id.scrollview)
    ObservableScrollView mScrollview;
    @BindView(R2.id.ll_score)
    LinearLayout mLlScore;
    /**
     * Recreated on every setupPaperPages call and set on the pager there.
     */
    public AssociatedAdapter adapter;
    public ExamPresenter examPresenter;
    /**
     * Last report given to showReport; setupPaperPages passes it to the first page, and showReport
     * stores it before it starts loading the exam brief.
     */
    public LianKaoReport report;
    public String examId;
    public ArgbEvaluator argbEvaluator = new ArgbEvaluator();

    /**
     * Last vertical scroll position in pixels, kept as a float so dividing it by maxDistance gives
     * a fractional ratio rather than integer division.
     */
    public float scrollOffset;
    public AssociatedReportPresenter reportPresenter;
    public ExamMode examMode;
    public SchoolConfig schoolConfig;
    /**
     * Wall-clock milliseconds of the most recent onResume.
     */
    public long resumeTime;

    /**
     * Clamps before blending, so a ratio of 1.3 returns color2 unchanged, while 0.5 yields the
     * midpoint of each ARGB channel of the two colours.
     */
    private int interpolateColor(int color1, int color2, float ratio) {
        if (ratio <= 0)
            return color1;
        if (ratio >= 1)
            return color2;
        return (Integer) argbEvaluator.evaluate(ratio, color1, color2);
    }

    /**
     * Starts the title bar transparent with c01 text and no bottom line, then fades the background
     * toward c01 over the first 88dp of scrolling.
     */
    private void initTitleScroll() {
        mTitle.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
        mTitle.getTitleView().setTextColor(ContextCompat.getColor(this, R.color.c01));
        mTitle.getBottomView().setVisibility(View.GONE);
        final int color1 = getResources().getColor(R.color.transparent);
        final int color2 = getResources().getColor(R.color.c01);
        // Fade distance converted to pixels so it can be compared with scroll positions.
        final float maxDistance = CommonUtils.dpToPx(88);
        // 1: white back icon is shown, 2: dark back icon is shown
        final int[] resetFlag = {1};
        // resetFlag is a one-element array so the anonymous listener can change it; checking it
        // means the back icon and title colour are swapped only when the ratio crosses 0.8, not on
        // every scroll event.
        mScrollview.setScrollViewListener(new ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y,
                          int oldx, int oldy) {
                scrollOffset = y;
                // Example: if 88dp is 264px, y = 132 gives 0.5, a half-blended background, and y =
                // 212 gives about 0.80, which switches to the dark back icon and c12 title text.
                scrollRatio = scrollOffset / maxDistance;
                mTitle.setBackgroundColor(interpolateColor(color1, color2, scrollRatio));
                if (scrollRatio >= 0.8) {
                    if (resetFlag[0] != 2) {
                        resetFlag[0] = 2;
                        mTitle.getLeftIconView().setImageResource(R.drawable.selector_back);
                        mTitle.getTitleView().setTextColor(ContextCompat.getColor(AssociatedNewActivity.this, R.color.c12));
                    }
                } else {
                    if (resetFlag[0] != 1) {
                        resetFlag[0] = 1;
                        mTitle.getLeftIconView().setImageResource(R.drawable.selector_back_white);
                        mTitle.getTitleView().setTextColor(ContextCompat.getColor(AssociatedNewActivity.this, R.color.c01));
                    }
                }
            }
        });
    }

    /**
     * Maps a subject name to its icon; a null, empty or unlisted subject gets scores_icon_qt.
     * bindHighestGrade uses it for every highest-score row, including the rows it adds itself.
     */
    public final int getSubjectIconRes(String subject) {
        int id;
        if (TextUtils.isEmpty(subject)) {
            id = R.drawable.scores_icon_qt;
        } else {
            switch (subject) {
                case "语文":
                    id = R.drawable.scores_icon_yw;
                    break;
                case "数学":
                    id = R.drawable.scores_icon_sx;
                    break;
                case "英语":
                    id = R.drawable.scores_icon_yy;
                    break;
                case "物理":
                    id = R.drawable.scores_icon_wl;
                    break;
                case "化学":
                    id = R.drawable.scores_icon_hx;
                    break;
                case "生物":
                    id = R.drawable.scores_icon_sw;
                    break;
                case "政治":
                    id = R.drawable.scores_icon_zz;
                    break;
                case "历史":
                    id = R.drawable.scores_icon_ls;
                    break;
                case "地理":
                    id = R.drawable.scores_icon_dl;
                    break;
                case "科学":
                    id = R.drawable.scores_icon_kx;
                    break;
                case "总分":
                    id = R.drawable.scores_icon_zf;
                    break;
                default:
                    id = R.drawable.scores_icon_qt;
                    break;

            }
        }
        return id;
    }

    /**
     * Hides the group section that showReport makes visible only when the report stage is enabled.
     */
    public void hideLiankaoGroups() {
        mLiankaoGroupsLy.setVisibility(View.GONE);
    }

    /**
     * Presenter callback with the loaded report; the school container is cleared first so a
     * repeated call does not append duplicate rows.
     */
    @Override
    public void showReport(LianKaoReport report) {
        mEmpty.setVisibility(View.GONE);
        this.report = report;
        mLlAllContain.removeAllViews();
        List<LianKaoReport.SchoolListBean> schoolList = report.getSchoolList();
        int sum = 0;
        // One row per school, adding its attending count to the total; for example, schools with
        // 120 and 80 students give two rows and a sum of 200.
        for (int i = 0; i < schoolList.size(); i++) {
            View item = LayoutInflater.from(getContext()).inflate(R.layout.layout_associated_join, mLlAllContain, false);
            sum += schoolList.get(i).getAttendStuNum();
            TextView tv_school = (TextView) item.findViewById(R.id.tv_school);
            tv_school.setText(schoolList.get(i).getSchoolName());
            TextView tv_point = (TextView) item.findViewById(R.id.tv_point);
            tv_point.setText(String.valueOf(schoolList.get(i).getAttendStuNum()));
            mLlAllContain.addView(item);
        }
        // Summary line built from the school count and the summed student count.
        mTvNumAll.setText("本次联考参与的学校有" + schoolList.size() + "所，参与的考生" + sum + "人");
        mTvMyScore.setText(report.getMyScoreS());
        bindAvgGrade(report);
        bindHighestGrade(report);
        // Each call that passes this check creates a new ExamPresenter; its loadExam result comes
        // back through showExamBrief, which builds the tab pages.
        if (ExamPref.getSchoolConfig().isLiankaoReportStage(examId)) {
            examPresenter = new ExamPresenter(this);
            examPresenter.loadExam(examId);
            mLiankaoGroupsLy.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Required by the view contracts; this screen does nothing with these callbacks.
     */
    @Override
    public void showReportAnalysis(LianKaoAnalysis status) {
    }

    @Override
    public void showLockState(boolean locked) {
    }

    /**
     * setContentView must run before ButterKnife.bind, which looks up the fields in that layout,
     * and initTitleScroll must follow the bind because it uses mTitle and mScrollview.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_associated_hyl);
        ButterKnife.bind(this);
        examId = getIntent().getStringExtra(EXAM_ID);
        String examName = getIntent().getStringExtra(EXAM_NAME);
        examMode = (ExamMode) getIntent().getSerializableExtra(EXAM_MODE);
        mTvExamName.setText(examName);
        // Cached here because bindAvgGrade and bindHighestGrade read it when the report arrives,
        // which can only happen after loadReport below.
        schoolConfig = ExamPref.getSchoolConfig();
        if (schoolConfig.isScore(examId)) {
            mLlScore.setVisibility(View.VISIBLE);
        } else {
            mLlScore.setVisibility(View.GONE);
        }
        initTitleScroll();
        reportPresenter = new AssociatedReportPresenter(this);
        // Passes 1 for THREE_ONE_TWO or WEN_LI and 0 for any other mode, including a missing one.
        reportPresenter.loadReport(examId, examMode == ExamMode.THREE_ONE_TWO
                || examMode == ExamMode.WEN_LI ? 1 : 0);
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeTime = System.currentTimeMillis();
    }

    /**
     * Also unused by this screen.
     */
    @Override
    public void showEntranceEnabled(boolean enabled) {
    }

    /**
     * Shows the empty view; a later successful showReport hides it again.
     */
    @Override
    public void showLoadFailed() {
        mEmpty.setVisibility(View.VISIBLE);
    }

    @Override
    public void showExamBrief(ExamBrief brief) {
        setupPaperPages(brief);
    }

    /**
     * Built once on the first exam brief and reused by later calls to setupPaperPages.
     */
    public ArrayList<BaseFragment> fragments;
    public List<PaperBrief> papers;

    /**
     * Page 0 is the AssociatedAllFragment for the whole report, followed by one
     * AssociatedSingleFragment per paper, so a brief with 3 papers gives 4 pages and 4 tabs.
     */
    public final void setupPaperPages(ExamBrief brief) {
        if (fragments == null) {
            fragments = new ArrayList<>();
            fragments.add(AssociatedAllFragment.newInstance(examId, report, examMode));
            for (int i = 0; i < brief.getPapers().size(); i++) {
                fragments.add(AssociatedSingleFragment.newInstance(examId, brief.getPapers().get(i), examMode));
            }
        }
        papers = brief.getPapers();
        adapter = new AssociatedAdapter(getSupportFragmentManager(), fragments, papers);
        mViewpager.setAdapter(adapter);
        mSubjectTabs.setupWithViewPager(mViewpager);
        // Tapping a tab moves the pager to the page at the same position.
        mSubjectTabs.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                mViewpager.setCurrentItem(position);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Always opens on the whole-report page.
        mViewpager.setCurrentItem(0);
    }

    /**
     * A locked view gets blank text and the lock icon as background; an unlocked one gets the text
     * and no background. A null view is ignored.
     */
    public final void setGradeText(TextView textView, String s, boolean lock) {
        if (textView != null) {
            if (lock) {
                textView.setText("");
                textView.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.exam_icon_suo));
            } else {
                textView.setText(s);
                textView.setBackgroundDrawable(null);
            }
        }
    }

    /**
     * Shows the average only when the school config allows it for this exam; otherwise the view is
     * locked and tapping it opens the unavailable dialog.
     */
    public final void bindAvgGrade(final LianKaoReport report) {
        boolean available = schoolConfig.isLiankaoReportAvg(examId);
        if (available) {
            setGradeText(mTvAssociateGradeAvg, report.getAvgS(), false);
        } else {
            setGradeText(mTvAssociateGradeAvg, "", true);
            mTvAssociateGradeAvg.setOnClickListener(v -> showUnavailableDialog("联考平均分"));
        }
    }

    /**
     * When allowed, fills the highest-score card and builds one row per entry in an extended
     * subject list; otherwise the view is locked, made tappable for the dialog and the section
     * hidden.
     */
    public final void bindHighestGrade(final LianKaoReport report) {
        boolean available = schoolConfig.isLiankaoReportMax(examId);
        if (available) {
            setGradeText(mTvAssociateGradeHighest, report.getManfenHighestScoreS(), false);
            mLiankaoHighestLy.setVisibility(View.VISIBLE);
            mLlSubjectHighestPointContain.removeAllViews();
            List<LianKaoReport.SubjectHighestScoreBean> subjectHighestScore = report.getSubjectHighestScore();
            // Room for the subject entries plus the row added at the start and the optional row at
            // the end.
            List<LianKaoReport.SubjectHighestScoreBean> tempList = new ArrayList<>(subjectHighestScore.size() + 2);
            LianKaoReport.SubjectHighestScoreBean first = new LianKaoReport.SubjectHighestScoreBean();
            // The first row's values come from the group fields in THREE_ONE_TWO mode and from the
            // Manfen fields otherwise; both use the label that getSubjectIconRes maps to
            // scores_icon_zf.
            if (examMode == ExamMode.THREE_ONE_TWO) {
                first.setSubject("总分");
                first.setSchool(report.getGroupHighestComeFrom());
                first.setScoreS(report.getGroupHighestScoreS());
            } else {
                first.setSubject("总分");
                first.setSchool(report.getManfenHighestComeFrom());
                first.setScoreS(report.getManfenHighestScoreS());
            }
            tempList.add(first);
            tempList.addAll(report.getSubjectHighestScore());
            // THREE_ONE_TWO adds a final row with the Manfen values, so 3 subjects give 5 rows in
            // that mode and 4 rows in the others.
            if (examMode == ExamMode.THREE_ONE_TWO) {
                LianKaoReport.SubjectHighestScoreBean third = new LianKaoReport.SubjectHighestScoreBean();
                third.setSubject("全系总分");
                third.setSchool(report.getManfenHighestComeFrom());
                third.setScoreS(report.getManfenHighestScoreS());
                tempList.add(third);
            }
            for (int i = 0; i < tempList.size(); i++) {
                LianKaoReport.SubjectHighestScoreBean data = tempList.get(i);
                // A score of -1 hides the whole section and stops, leaving any rows already added
                // inside the hidden container; a score that fails to parse counts as 0 and is
                // still shown.
                if (CommonUtils.parseFloat(data.getScoreS(), 0) == -1) {
                    mLiankaoHighestLy.setVisibility(View.GONE);
                    return;
                } else {
                    View item = LayoutInflater.from(getContext()).inflate(R.layout.layout_associated_subject_highest, mLlSubjectHighestPointContain, false);
                    ImageView iv_subject = (ImageView) item.findViewById(R.id.iv_subject);
                    iv_subject.setImageResource(getSubjectIconRes(data.getSubject()));
                    TextView tv_subject = (TextView) item.findViewById(R.id.tv_subject);
                    // Label is the subject name followed by a fixed suffix.
                    tv_subject.setText(data.getSubject() + "最高");
                    TextView tv_point = (TextView) item.findViewById(R.id.tv_point);
                    tv_point.setText(data.getScoreS());
                    TextView tv_school = (TextView) item.findViewById(R.id.tv_school);
                    tv_school.setText(data.getSchool());
                    mLlSubjectHighestPointContain.addView(item);
                }
            }

        } else {
            // Locked path: blank text with the lock background, plus a tap handler for the dialog.
            setGradeText(mTvAssociateGradeHighest, "", true);
            mTvAssociateGradeHighest.setOnClickListener((v) -> showUnavailableDialog("联考最高分"));
            mLiankaoHighestLy.setVisibility(View.GONE);
        }

    }

    /**
     * Shown when a locked grade is tapped; it displays one fixed message through DialogUtil.
     */
    public final void showUnavailableDialog(String s) {
        DialogUtil.showMessageDialog(this, "你所在学校暂无此服务");
    }
}
