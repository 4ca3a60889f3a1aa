/*
 * Screen showing the user's score and class and grade ranks for one exam, where they can ask what
 * a target score or rank would give. onCreate reads the exam id and name from the intent, binds
 * views, injects the consume API, labels ranks from the school config, and asks a presenter for
 * the current SimulateInfo, which returns through showSimulateInfo. Tapping the score, class-rank
 * or grade-rank row passes type 1, 2 or 3 to showSimulateType. That method checks school policy,
 * then shows an input dialog whose text watcher keeps inputValue current. Confirming a positive
 * value sends a SimulationReq through the consume API, and a successful reply opens
 * SimulateResultActivity with the type, input and current scores.
 */
package com.allalix.exam.scoreSimulation;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.umeng.socialize.UMShareAPI;
import com.allalix.exam.R;
import com.allalix.exam.R2;
import com.allalix.exam.paperAnalysis.activity.PaperAnalysisActivity;
import com.allalix.hfs.Constants;
import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.api.exam.ConsumeActivityApi;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.h5.WebViewActivity;
import com.allalix.hfs.utils.ShieldUtil;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.hfs.utils.share.YxShareUtils;
import com.allalix.ui.YxButton2;
import com.allalix.ui.dialog.DialogUtil;
import com.allalix.yxdnaui.AfdDialogsKt;
import com.allalix.yxdnaui.YxTitleBar1a;
import com.allalix.yxrequest.config.entity.SchoolConfig;
import com.allalix.yxrequest.exam.entity.SimulateInfo;
import com.allalix.yxrequest.exam.request.SimulationReq;
import com.allalix.yxrequest.v3.exam.entity.HistoryExam;

import java.util.Objects;

import kotlin.Unit;

@Route(path = "/exam/scoreSimulation/SimulateScoreActivity")
public class SimulateScoreActivity extends BaseActivity implements SimulateContract.View {
    /**
     * Intent keys read in onCreate; a missing id leaves examId null, and only the result screen
     * gets an empty string in its place.
     */
    public static final String EXTRA_EXAM_ID = "extra_exam_id";
    public static final String EXTRA_EXAM_NAME = "extra_exam_name";

    @BindView(R2.id.title)
    YxTitleBar1a mTitle;
    @BindView(R2.id.tv_exam_time)
    TextView mTvExamTime;
    @BindView(R2.id.tv_mine_score)
    TextView mTvMineScore;
    @BindView(R2.id.tv_class_rank)
    TextView mTvClassRank;
    @BindView(R2.id.tv_grade_rank)
    TextView mTvGradeRank;
    @BindView(R2.id.paperAnalysisBtn)
    YxButton2 mPaperAnalysisBtn;
    @BindView(R2.id.practiceBtn)
    YxButton2 mPracticeBtn;
    @BindView(R2.id.tv_class_rank_title)
    TextView mTvClassRankTitle;
    @BindView(R2.id.tv_grade_rank_title)
    TextView mTvGradeRankTitle;
    @BindView(R2.id.tv_usage_tip_more)
    View mViewMore;
    @BindView(R2.id.tv_score)
    TextView mTvScore;
    @BindView(R2.id.tv_grade)
    TextView mTvGrade;
    @BindView(R2.id.tv_class)
    TextView mTvClass;

    @Autowired
    ConsumeActivityApi mConsumeActivityApi;

    /**
     * Target number typed in the input dialog; -1 marks no input or unparsable input, and the OK
     * handler rejects anything at or below 0.
     */
    public int inputValue = -1;
    public String examId;
    public String examName;
    public YxShareUtils mShareUtils;
    /**
     * Current-score info; stays null until showSimulateInfo runs, and while null the result screen
     * receives an empty history bean.
     */
    public SimulateInfo mSimulateInfo;
    public SimulateContract.Presenter mPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startPageTimer("ks_mncj_self_in");
        setContentView(R.layout.activity_simulate_score);
        ButterKnife.bind(this);
        // Must run before any simulation request, since it sets mConsumeActivityApi, which the
        // dialog's OK handler uses.
        ARouter.getInstance().inject(this);
        // Read before initView because the rank labels and policy checks look up school config by
        // examId.
        examId = getIntent().getStringExtra(EXTRA_EXAM_ID);
        examName = getIntent().getStringExtra(EXTRA_EXAM_NAME);
        initView();
        mPresenter = new SimulatePresenter(this);
        mPresenter.requestSimulate(examId);
        // The share helper is built on the first tap and reused after that; onDestroy drops it.
        mTitle.getRightIconView().setOnClickListener((v) -> {
            if (mShareUtils == null) {
                mShareUtils = new YxShareUtils(this);
            }
            UmengEvent.onEvent(this, "exam_mbcj_Bfx");
            mShareUtils.showAllMediaDialog((share_media -> mShareUtils.shareWithDefaultMedia("学优宝是由于使用学优宝阅卷的学校的学生使用的查分，看解析，提成绩的学习应用",
                    "我正在使用学优宝来模拟考试成绩，邀请你也来试试。", R.drawable.share_app_icon, Constants.webUrl("download.html"))));
        });
    }

    private void initView() {
        // Example: a class rank type of 2 gives the label 班级排名, 3 gives 班级击败率, and any other value
        // gives 班级等第.
        String classTypeName = getRankTypeName("config_type_class");
        mTvClassRankTitle.setText(classTypeName);
        mTvClass.setText(classTypeName);
        String gradeTypeName = getRankTypeName("config_type_grade");
        mTvGradeRankTitle.setText(gradeTypeName);
        mTvGrade.setText(gradeTypeName);
        // The member link and the rank hints follow the same flag, so hiding the link always pairs
        // with the 暂不可见 hint rather than 会员可见.
        if (ShieldUtil.isParentPayHiddenForClient()) {
            mViewMore.setVisibility(View.GONE);
        } else {
            mViewMore.setVisibility(View.VISIBLE);
        }
        mTvExamTime.setText(examName);
        mPaperAnalysisBtn.setOnClickListener((v) -> {
            Intent intent = new Intent(this, PaperAnalysisActivity.class);
            intent.putExtra("extra_examId", examId);
            startActivity(intent);
        });
        mPracticeBtn.setOnClickListener((v) -> {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("url", Constants.mobileWebUrl("practicePages/index/index"));
            startActivity(intent);
        });
        // The hints show only while the rank fields are empty; refreshMineScore fills them once
        // info arrives.
        setRankHint(mTvGradeRank);
        setRankHint(mTvClassRank);
    }

    /**
     * Each row logs an analytics event and opens the dialog for its type: 1 for score, 2 for class
     * rank, 3 for grade rank.
     */
    @OnClick(R2.id.ll_simulate_class_rank)
    public void simulateClassRank() {
        UmengEvent.onEvent(this, "exam_mbcj_Bbjpm");
        showSimulateType(2);
    }

    @OnClick(R2.id.ll_simulate_grade_rank)
    public void simulateGradeRank() {
        UmengEvent.onEvent(this, "exam_mbcj_Bnjpm");
        showSimulateType(3);
    }

    @OnClick(R2.id.ll_simulate_score)
    public void simulateScore() {
        UmengEvent.onEvent(this, "exam_mbcj_Bfs");
        showSimulateType(1);
    }

    private void setRankHint(TextView textView) {
        if (ShieldUtil.isParentPayHiddenForClient()) {
            textView.setHint("暂不可见");
        } else {
            textView.setHint("会员可见");
        }
    }

    @Override
    public void showSimulateInfo(SimulateInfo info) {
        mSimulateInfo = info;
        refreshMineScore();
    }

    /**
     * Packs the current score and both rank strings into a HistoryExam.ListBean for the result
     * screen; without info it returns an empty bean, not null.
     */
    public final HistoryExam.ListBean buildHistoryExamBean() {
        HistoryExam.ListBean historyExam = new HistoryExam.ListBean();
        if (mSimulateInfo != null) {
            historyExam.setScoreS(mSimulateInfo.getScoreS());
            historyExam.setClassRankS(mSimulateInfo.getClassRanks());
            historyExam.setGradeRankS(mSimulateInfo.getGradeRankS());
        }
        return historyExam;
    }

    /**
     * 根据应政策要求选择可否开放模拟功能
     *
     * @param type 模拟类型
     * @return boolean true:开放 false:不开放
     */
    public final boolean checkPolicyAllowed(final int type) {
        SchoolConfig schoolConfig = HfsCommonPref.getSchoolConfig();
        String actionTxt = "";
        boolean isAllowed = true;
        // Types 2 and 3 are blocked when the exam's rank type for that level is 1, type 1 is
        // blocked when isScore returns false, and any other type passes.
        switch (type) {
            case 2:
            case 3:
                String configType = type == 2 ?
                        "config_type_class" : "config_type_grade";
                isAllowed = schoolConfig.getRankType(examId, configType)
                        != 1;
                // The text is shown only when blocked, so the displayed message is always the one
                // that includes 排名 or 分数.
                actionTxt = "【应政策要求，" + (isAllowed ? "" : "排名") + "不公开展示，无法进行模拟】";
                break;
            case 1:
                isAllowed = schoolConfig.isScore(examId);
                actionTxt = "【应政策要求，" + (isAllowed ? "" : "分数")
                        + "不公开展示，无法进行模拟】";
                break;
            default:
                break;
        }
        // A blocked type shows a one-button notice and returns false, so showSimulateType stops
        // before asking for input.
        if (!isAllowed) {
            final String hint = actionTxt;
            AfdDialogsKt.showActionDialog(this, (dialog) -> {
                dialog.setContent(hint);
                dialog.setOkButton("知道了", true, (dg) -> Unit.INSTANCE);
                return Unit.INSTANCE;
            }).show();
        }
        return isAllowed;
    }

    public void refreshMineScore() {
        if (mSimulateInfo != null) {
            mTvMineScore.setText(mSimulateInfo.getScoreS());
            mTvClassRank.setText(mSimulateInfo.getClassRanks());
            mTvGradeRank.setText(mSimulateInfo.getGradeRankS());
        }
    }

    /**
     * Static entry the request subscriber uses to start the result screen on the activity it
     * captured.
     */
    public static void launchSimulateResult(SimulateScoreActivity activity, SimulateInfo simulateInfo, int type) {
        activity.startSimulateResult(simulateInfo, type);
    }

    /**
     * inputValue is read when the reply arrives, so it is the last typed value, or -1 if another
     * input dialog was opened in the meantime.
     */
    public final void startSimulateResult(SimulateInfo simulateInfo, int type) {
        Intent intent = new Intent(this, SimulateResultActivity.class);
        intent.putExtra("extra_type", type);
        intent.putExtra("key_exam_id", examId == null ? "" : examId);
        intent.putExtra("extra_value", inputValue);
        intent.putExtra("extra_simulateinfo", buildHistoryExamBean());
        intent.putExtra("extra_simulateResult", simulateInfo);
        startActivity(intent);
    }

    @Override
    public void showSimulateType(final int type) {
        if (!checkPolicyAllowed(type)) {
            return;
        }
        String typeName = "";
        // Type 3 and any unknown type share the grade-rank label.
        switch (type) {
            case 1:
                typeName = "分数";
                break;
            case 2:
                typeName = "班级排名";
                break;
            case 3:
            default:
                typeName = "年级排名";
                break;
        }

        // Reset so that a value typed in an earlier dialog cannot be submitted from a fresh, empty
        // one.
        inputValue = -1;
        DialogUtil.createInputAlertBuilder(this, "输入想要考到的" + typeName, new MyTextWatcher())
                .setPositiveButton("确定", (dialog, which) -> {
                    // Example: typing 0, or leaving the field empty (-1), shows a toast and sends
                    // nothing; typing 85 for type 1 sends SimulationReq(examId, 1, 85).
                    if (inputValue < 0 || inputValue == 0) {
                        Toast.makeText(this, "请输入大于0的数字", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    SimulationReq simulationReq = new SimulationReq(examId, type, inputValue);
                    // The subscription is registered through addDisposable; its reply reaches
                    // SimulateScoreActivity$1, which opens the result screen only on success.
                    addDisposable(mConsumeActivityApi.startSimulationConsume(this, simulationReq)
                            .subscribeWith(new SimulateScoreActivity$1(this, type)));
                    dialog.dismiss();
                }).setNegativeButton(R.string.cancel, null).create().show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results so the sharing library can finish the share flows it started
        // from this screen.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mShareUtils != null) {
            mShareUtils = null;
        }
    }

    /**
     * Joins a level word taken from the key (the grade key gives 年级, any other key gives 班级) with
     * a rank-style word taken from the exam's config value.
     */
    private String getRankTypeName(String configTypeClass) {
        SchoolConfig schoolConfig = HfsCommonPref.getSchoolConfig();
        String configTypeName = Objects.equals(configTypeClass, "config_type_grade")
                ? "年级" : "班级";
        int rankInt = schoolConfig.getRankType(examId, configTypeClass);
        String rankTypeName = "";
        switch (rankInt) {
            case 2:
                rankTypeName = "排名";
                break;
            case 3:
                rankTypeName = "击败率";
                break;
            default:
                rankTypeName = "等第";
                break;
        }
        return configTypeName + rankTypeName;
    }

    @Override
    @OnClick(R2.id.tv_usage_tip_more)
    public void startMemberCenter() {
        ARouter.getInstance().build("/user/activity/RechargeActivity")
                .withInt("extra_page", 0)
                .navigation();
    }

    /**
     * The private constructor means only this activity creates it, one instance per input dialog.
     */
    public class MyTextWatcher implements TextWatcher {

        private MyTextWatcher() {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                // Example: "12" sets 12, while "", "1a" or "99999999999" (beyond int range) fail
                // to parse, so inputValue becomes -1 and a toast appears on each such change.
                inputValue = Integer.parseInt(s.toString());
            } catch (NumberFormatException e) {
                inputValue = -1;
                Toast.makeText(SimulateScoreActivity.this, "输入有误", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
