/*
 * Shows a student's score evaluation for one exam message. It reads the message id, exam id and
 * list position from the launching Intent, asks the presenter to load the detail, and receives
 * results through EvaluationContract.View callbacks that store data in EvaluationViewModel.
 * showEvaluationLoading repaints the whole page from that view model, while showGradeChart or
 * showLevelChart fills the single bar chart, chosen by whether the school config treats the exam
 * as score-staged. The report button confirms receipt, and showReceiptConfirmed opens a web page
 * for the exam. Deletion or a submitted evaluation is reported back as RESULT_OK carrying the
 * original position.
 */
package com.allalix.exam.schoolNotice.scoreEvaluation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.allalix.exam.ExamPref;
import com.allalix.exam.R;
import com.allalix.exam.R2;
import com.allalix.hfs.Constants;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.h5.WebViewActivity;
import com.allalix.hfs.noticeCenter.ReceiverAction;
import com.allalix.ui.YxButton;
import com.allalix.utils.CommonUtils;
import com.allalix.utils.DateUtils;
import com.allalix.utils.GlideUtil;
import com.allalix.yxrequest.config.entity.SchoolConfig;
import com.allalix.yxrequest.messages.entity.SchoolMessageDetail;
import com.allalix.yxrequest.messages.entity.ScoreEvaluationDetail;
import com.allalix.yxrequest.raise.entity.WeakKnowledgePointInfo;

import java.util.ArrayList;
import java.util.List;

public class ScoreEvaluationActivity extends BaseActivity implements EvaluationContract.View {

    /**
     * Intent extra keys; EXTRA_POSITION is also put into the result Intent set by showDataNotFound
     * and onEvaluationSubmitted.
     */
    public static final String EXTRA_MSG_ID = "msgId";
    public static final String EXTRA_EXAM_ID = "examId";
    public static final String EXTRA_POSITION = "position";
    @BindView(R2.id.iv_avatar)
    ImageView mIvAvatar;
    @BindView(R2.id.tv_teacher_name)
    TextView mTvTeacherName;
    @BindView(R2.id.tv_teacher_time)
    TextView mTvTeacherTime;
    @BindView(R2.id.tv_exam_name)
    TextView mTvExamName;
    @BindView(R2.id.iv_exam_bg)
    ImageView mIvExamBg;
    @BindView(R2.id.tv_score)
    TextView mTvScore;
    @BindView(R2.id.tv_exam_score)
    TextView mTvExamScore;
    @BindView(R2.id.studentNameTV)
    TextView mStudentNameTV;
    @BindView(R2.id.tv_class_rank)
    TextView mTvClassRank;
    @BindView(R2.id.yourScoreTv)
    TextView mYourScoreTv;
    @BindView(R2.id.grade_chart)
    BarChart mGradeChart;
    @BindView(R2.id.gradeTextTv)
    TextView mGradeTextTv;
    @BindView(R2.id.tv_lose_score)
    TextView mTvLoseScore;
    @BindView(R2.id.easyTv)
    TextView mEasyTv;
    @BindView(R2.id.relativelyEasyTv)
    TextView mRelativelyEasyTv;
    @BindView(R2.id.mediumTv)
    TextView mMediumTv;
    @BindView(R2.id.relativelyDifficultTv)
    TextView mRelativelyDifficultTv;
    @BindView(R2.id.difficultTv)
    TextView mDifficultTv;
    @BindView(R2.id.weakSubjectsTv)
    TextView mWeakSubjectsTv;
    @BindView(R2.id.ll_question_lose)
    LinearLayout mLlQuestionLose;
    @BindView(R2.id.haveWeakSubjectTv)
    TextView mHaveWeakSubjectTv;
    @BindView(R2.id.weakKnowledgeTv)
    TextView mWeakKnowledgeTv;
    @BindView(R2.id.haveWeakSubjectLy)
    LinearLayout mHaveWeakSubjectLy;
    @BindView(R2.id.scoreReportBtn)
    YxButton mScoreReportBtn;
    @BindView(R2.id.scrollView)
    ScrollView mScrollView;
    @BindView(R2.id.emptyTv)
    TextView mEmptyTv;
    @BindView(R2.id.noDataLy)
    LinearLayout mNoDataLy;

    /**
     * Created in onCreate; viewModel holds the loaded state that the display methods read, so each
     * callback stores into it and rendering reads from it.
     */
    public EvaluationContract.Presenter presenter;
    public EvaluationViewModel viewModel;
    /**
     * Read in onCreate after the load request is issued; isScoreStage(examId) picks grade or level
     * data for both the chart and the description text.
     */
    public SchoolConfig schoolConfig;
    public String examId;
    public String msgId;
    /**
     * List position from the Intent, 0 when absent, returned unchanged in result Intents.
     */
    public int position;
    /**
     * Number of bars that fit across the screen; 0 leaves the chart's visible range unlimited,
     * because both chart methods apply it only when positive.
     */
    public int maxVisibleBarCount;

    @Override
    public void hideEvaluationContent() {
        SchoolMessageDetail message = viewModel.getMessage();
        if(message==null){
            return;
        }

        GlideUtil.loadImage(this, message.getSenderAvatar(),
                R.drawable.bitmap_student, mIvAvatar);
        mTvTeacherName.setText(message.getSenderName());
        mTvTeacherTime.setText(DateUtils.formatWithPattern(message.getTime(),"MM月dd日"));
    }

    // number of 25dp bars that fit into the screen width minus 38dp
    public void calcMaxVisibleBarCount() {
        int w = CommonUtils.getScreenWidth(this) - CommonUtils
                .dipToPx(this, 38);
        int itemWidth = CommonUtils.dipToPx(this, 25);
        // Integer division rounds down: if the widths come out as 966 px and 75 px, 966 / 75 gives
        // 12 bars rather than 12.88.
        maxVisibleBarCount = w / itemWidth;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score_evaluation);
        // Binding must come before setupChart and any other view access, because the @BindView
        // fields are null until then.
        ButterKnife.bind(this);

        viewModel = new EvaluationViewModel(this);
        presenter = new EvaluationPresenter(this);
        setupChart(mGradeChart);
        calcMaxVisibleBarCount();

        examId = getIntent().getStringExtra(EXTRA_EXAM_ID);
        msgId = getIntent().getStringExtra(EXTRA_MSG_ID);
        position = getIntent().getIntExtra(EXTRA_POSITION, 0);
        // Starts the load; the View callbacks below store incoming data in viewModel before the
        // display methods read it.
        presenter.loadEvaluationDetail(msgId, examId);
        schoolConfig = ExamPref.getSchoolConfig();
    }

    @OnClick(R2.id.scoreReportBtn)
    public void receipt() {
        // Passes the stored message, which is null if showMessageDetail has not yet delivered one.
        presenter.confirmReceipt(viewModel.getMessage());
    }

    @Override
    public void showDataNotFound() {
        // Marks the message deleted in the view model and sets RESULT_OK with the launch position;
        // the activity itself stays open.
        viewModel.markDeleted();
        setResult(Activity.RESULT_OK,new Intent().putExtra(EXTRA_POSITION,position));
    }

    /**
     * Configures the chart once as a bare bar strip: no description, legend, grid, labels or y
     * axes. Taps are allowed, but scaling and pinch zoom are off, and only a bottom x-axis line is
     * drawn.
     */
    public final void setupChart(BarChart mChart) {

        mChart.setLogEnabled(false);
        mChart.setDrawBarShadow(false);

        mChart.setDrawValueAboveBar(true);

        Description description = new Description();
        description.setText("");
        mChart.setDescription(description);

        // if more than 60 entries are displayed in the chart, no values will be
        // drawn
        mChart.setNoDataText("暂无数据");
        mChart.setMaxVisibleValueCount(60);
        mChart.setHighlightPerTapEnabled(true);

        mChart.setTouchEnabled(true);
        mChart.setScaleEnabled(false);
        mChart.setDrawMarkers(true);
        mChart.setPinchZoom(false);
        mChart.setDrawGridBackground(false);
        mChart.setMinOffset(0);
        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM_INSIDE);
        xAxis.setAxisLineColor(getResources().getColor(R.color.r15));
        xAxis.setAxisLineWidth(1f);

        xAxis.setDrawLabels(false);
        xAxis.setGranularity(1f);
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawGridLines(false);

        YAxis leftAxis = mChart.getAxisLeft();
        // The axis starts at zero, so bar heights show the full counts.
        leftAxis.setAxisMinimum(0f);

        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setEnabled(false);

        leftAxis.setEnabled(false);

        mChart.getLegend().setEnabled(false);

    }

    /**
     * Draws one bar per grade bucket with height grade.get(i), colors the student's bucket
     * differently, labels only that bar, and centers the view on it. Returns without drawing when
     * detail or its grade list is null, or the list is shorter than getMyGrade().
     */
    public void showGradeChart(BarChart mChart, final ScoreEvaluationDetail detail) {
        if(detail==null)return;

        List<Integer> grade = detail.getGrade();
        if(grade==null||grade.size()<detail.getMyGrade()){
            return;
        }

        List<Integer> color = new ArrayList<>();

        ArrayList<BarEntry> values = new ArrayList<>();

        for (int i = 0; i < grade.size(); i++) {
            // Example: grade [3, 12, 20] with myGrade 1 gives colors y04, p01, y04 and entries
            // (0,3), (1,12), (2,20).
            if (i == detail.getMyGrade()) {
                color.add(getResources().getColor(R.color.p01));
            } else {
                color.add(getResources().getColor(R.color.y04));
            }
            values.add(new BarEntry(i, grade.get(i)));
        }

        BarDataSet set1 = new BarDataSet(values, "DataSet");
        set1.setDrawValues(true);
        set1.setHighlightEnabled(true);
        // Highlighting stays enabled for taps, but alpha 0 makes the highlight overlay invisible.
        set1.setHighLightAlpha(0);
        set1.setValueTextColor(getResources().getColor(R.color.p01));
        set1.setValueTextSize(9f);
        set1.setValueFormatter(new ValueFormatter() {
            // only the student's own bar gets a label
            @Override
            public String getBarLabel(BarEntry barEntry) {

                // Entry x is a float, so the integer index is compared with a tolerance. For
                // myGrade 1, the entry (1.0, 12.0) is labeled 12 followed by the count suffix, and
                // every other bar gets an empty string.
                if (Math.abs(detail.getMyGrade() - barEntry.getX()) < 1e-7) {
                    return Math.round(barEntry.getY()) + "人";
                }
                return "";
            }

        });
        set1.setColors(color);
        set1.setAxisDependency(YAxis.AxisDependency.LEFT);

        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);

        BarData data = new BarData(dataSets);
        data.setValueTextSize(10f);
        // Bar width is in x-axis units, so each bar fills 0.6 of its slot and leaves a 0.4 gap.
        data.setBarWidth(0.6f);

        mChart.setData(data);

        if (maxVisibleBarCount > 0) {
            // Set after setData so the cap applies to the loaded range; with a cap of 12 and 30
            // buckets, only 12 slots show at once.
            mChart.setVisibleXRangeMaximum(maxVisibleBarCount);

        }
        // Scrolls so the student's bar sits in the middle, animated over 400 ms; invalidate then
        // redraws with the new data.
        mChart.centerViewToAnimated(detail.getMyGrade(), 0, YAxis.AxisDependency.LEFT, 400);
        mChart.invalidate();

    }

    /**
     * Built the same way as showGradeChart, but indexed by getLevelNum() and getMyLevel(); it is
     * used when the exam is not score-staged.
     */
    public final void showLevelChart(BarChart mChart, final ScoreEvaluationDetail detail) {
        if(detail == null){
            return;
        }

        List<Integer> levelNum = detail.getLevelNum();

        if(levelNum==null||levelNum.size()<detail.getMyLevel()){
            return;
        }

        List<Integer> color = new ArrayList<>();

        ArrayList<BarEntry> values = new ArrayList<>();

        for (int i = 0; i < levelNum.size(); i++) {
            if (i == detail.getMyLevel()) {
                color.add(getResources().getColor(R.color.p01));
            } else {
                color.add(getResources().getColor(R.color.y04));
            }
            values.add(new BarEntry(i, levelNum.get(i)));
        }

        BarDataSet set1 = new BarDataSet(values, "DataSet");
        set1.setDrawValues(true);
        set1.setHighlightEnabled(true);
        set1.setHighLightAlpha(0);
        set1.setValueTextColor(getResources().getColor(R.color.p01));
        set1.setValueTextSize(9f);
        set1.setValueFormatter(new ValueFormatter() {
            // only the student's own bar gets a label
            @Override
            public String getBarLabel(BarEntry barEntry) {

                if (Math.abs(detail.getMyLevel() - barEntry.getX()) < 1e-7) {
                    return Math.round(barEntry.getY()) + "人";
                }
                return "";
            }

        });
        set1.setColors(color);
        set1.setAxisDependency(YAxis.AxisDependency.LEFT);

        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);

        BarData data = new BarData(dataSets);
        data.setValueTextSize(10f);
        data.setBarWidth(0.6f);

        mChart.setData(data);

        if (maxVisibleBarCount > 0) {
            mChart.setVisibleXRangeMaximum(maxVisibleBarCount);

        }
        mChart.centerViewToAnimated(detail.getMyLevel(), 0, YAxis.AxisDependency.LEFT, 400);
        mChart.invalidate();
    }

    @Override
    public void showScoreEvaluationDetail(ScoreEvaluationDetail detail) {
        // Stores the detail first so showEvaluationLoading can read it; both branches draw into
        // the same mGradeChart.
        viewModel.setScoreDetail(detail);
        if(schoolConfig.isScoreStage(examId)){
            showGradeChart(mGradeChart,detail);
        }else {
            showLevelChart(mGradeChart,detail);
        }
    }

    @Override
    public void onEvaluationSubmitted() {
        // Broadcasts MESSAGE_CHANGED with type key "5" for any registered receiver, then sets the
        // same RESULT_OK result as showDataNotFound.
        Intent intent = new Intent();
        intent.setAction(ReceiverAction.MESSAGE_CHANGED);
        intent.putExtra("push_msg_type_key", "5");
        sendBroadcast(intent);
        setResult(Activity.RESULT_OK,new Intent().putExtra(EXTRA_POSITION,position));
    }

    @Override
    public void showReceiptConfirmed() {
        // Records the receipt first, so showEvaluationSubmitted shows the view-report label when
        // the page is repainted. It then opens WebViewActivity on the exam page URL with examId
        // appended as a query parameter.
        viewModel.setHasReceipt(true);
        Intent intent = new Intent(this, WebViewActivity.class);
        String path = "uni_modules/hfs-fe-uni-module/examPages/index/index";
        intent.putExtra("url", Constants.mobileWebUrl(path)+"?examId="+examId);
        startActivity(intent);
    }

    @Override
    public void showEvaluationEmpty() {
        viewModel.markNotFound();
    }

    @Override
    public void showWeakKnowledgePoints(List<WeakKnowledgePointInfo> weakKnowledges) {
        viewModel.setWeakKnowledgePoints(weakKnowledges);
    }

    @Override
    public void showEvaluationSubmitted() {
        // Button text depends only on hasReceipt: the view label once received, the
        // confirm-and-view label otherwise.
        boolean hasReceipt = viewModel.hasReceipt();
        if(hasReceipt){
            mScoreReportBtn.setText("查看学情报告");
        }else {
            mScoreReportBtn.setText("确认接收并查看学情报告");
        }
    }

    @Override
    public void showEvaluationLoading() {

        // These first three calls toggle between the scroll content and the no-data layout, set
        // the no-data text, and fill the sender header.
        showEvaluationError();

        showSubmitButton();

        hideEvaluationContent();

        ScoreEvaluationDetail scoreDetail = viewModel.getScoreDetail();
        // With no stored score detail, the exam header and score fields keep their previous text,
        // while the lost-score rows below are still set.
        if(scoreDetail != null){
            mTvExamName.setText(scoreDetail.getExamType().getName()+ DateUtils.formatDay(scoreDetail.getExamEventTime())+"成绩评价");

            mTvScore.setText("总共"+
                    CommonUtils.formatScore(scoreDetail.getManfen())+"分");
            mTvExamScore.setText(CommonUtils.formatScore(scoreDetail.getScore()));
            mStudentNameTV.setText(scoreDetail.getStudentName());
            mYourScoreTv.setText("你的成绩："+ CommonUtils.formatScore(scoreDetail.getScore())+"分");
        }
        // Five difficulty rows each show the points lost, read from separate view-model
        // statistics.
        mEasyTv.setText("丢"+
                CommonUtils.formatScore(viewModel.getSimpleQuestionStat())+"分");
        mRelativelyEasyTv.setText("丢"+
                CommonUtils.formatScore(viewModel.getMediumQuestionStat())+"分");
        mMediumTv.setText("丢"+
                CommonUtils.formatScore(viewModel.getHardQuestionStat())+"分");
        mRelativelyDifficultTv.setText("丢"+
                CommonUtils.formatScore(viewModel.getQuestionStat3())+"分");
        mDifficultTv.setText("丢"+
                CommonUtils.formatScore(viewModel.getQuestionStat4())+"分");

        // The rank line is hidden entirely when the description is null or empty.
        boolean empty = TextUtils.isEmpty(viewModel.getRankDescription());
        if(empty){
            mTvClassRank.setVisibility(View.GONE);
        }else {
            mTvClassRank.setVisibility(View.VISIBLE);
            mTvClassRank.setText(viewModel.getRankDescription());
        }

        if(schoolConfig.isScoreStage(examId)){
            mGradeTextTv.setText(viewModel.getGradeDescription());
        }else {
            mGradeTextTv.setText(viewModel.getLevelDescription());
        }

        boolean includeAbPaper = viewModel.isIncludeAbPaper();
        // When isIncludeAbPaper() is true, the per-difficulty lost-score block is hidden.
        if(includeAbPaper){
            mLlQuestionLose.setVisibility(View.GONE);
        }else {
            mLlQuestionLose.setVisibility(View.VISIBLE);
        }

        CharSequence weakestQuestionAdvice = viewModel.getWeakestQuestionAdvice();
        boolean empty1 = TextUtils.isEmpty(weakestQuestionAdvice);
        if(empty1){
            mTvLoseScore.setVisibility(View.GONE);
        }else {
            mTvLoseScore.setVisibility(View.VISIBLE);
            mTvLoseScore.setText(weakestQuestionAdvice);
        }

        mWeakSubjectsTv.setText(viewModel.getWeakAdvantageDescription());

        // The weak-subject text, its heading and its layout are shown or hidden together.
        boolean weakAdvantage = viewModel.hasWeakAdvantage();
        if(weakAdvantage){
            mWeakSubjectsTv.setVisibility(View.VISIBLE);
            mHaveWeakSubjectTv.setVisibility(View.VISIBLE);
            mHaveWeakSubjectLy.setVisibility(View.VISIBLE);
        }else {
            mWeakSubjectsTv.setVisibility(View.GONE);
            mHaveWeakSubjectTv.setVisibility(View.GONE);
            mHaveWeakSubjectLy.setVisibility(View.GONE);
        }
        // Finishes with the weak-knowledge summary and the report button label.
        showEmptyState();
        showEvaluationSubmitted();
    }

    @Override
    public void showSubmitButton() {
        // Writes the view model's error message into the no-data layout's text.
        mEmptyTv.setText(viewModel.getErrorMessage());
    }

    @Override
    public void showEmptyState() {
        // Sets only the weak-knowledge summary text; its visibility is not changed here.
        mWeakKnowledgeTv.setText(viewModel.getWeakKnowledgeSummary());
    }

    @Override
    public void showMessageDetail(SchoolMessageDetail messageDetail) {
        // Stores the message, then submits the evaluation, keyed by the message id, only when the
        // message is non-null and not yet checked.
        viewModel.setMessage(messageDetail);

        if(messageDetail !=null &&!messageDetail.isHasCheck())
            presenter.submitEvaluation(messageDetail.getMessageId());
    }

    @Override
    public void showEvaluationError() {
        // After this call exactly one of the scroll content and the no-data layout is visible.
        boolean dataMissing = viewModel.isDataMissing();
        if(dataMissing){
            mScrollView.setVisibility(View.GONE);
            mNoDataLy.setVisibility(View.VISIBLE);
        }else {
            mScrollView.setVisibility(View.VISIBLE);
            mNoDataLy.setVisibility(View.GONE);

        }
    }

}
