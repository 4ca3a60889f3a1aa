/*
 * Shows statistics for one question in two bar charts: a vertical chart compares the student's
 * score rate with the class and grade rates, and a horizontal chart shows one bar per class answer
 * detail. onCreate reads the fragment arguments and a cached paper detail. onCreateView inflates
 * the view once and calls updateMemberState. That method either binds both charts from the
 * question or shows a non-member overlay and starts StatisticalPresenter, whose view callback
 * showStatistics binds the charts. Each chart is set up once by its init method, guarded by a
 * flag, before its first data bind.
 */
package com.allalix.exam.paperAnalysis.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.android.arouter.launcher.ARouter;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.components.AxisBase;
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
import com.allalix.exam.paperAnalysis.activity.PaperAnalyzeDetailActivity;
import com.allalix.exam.paperAnalysis.contract.PaperAnalysisContract;
import com.allalix.exam.paperAnalysis.presenter.StatisticalPresenter;
import com.allalix.hfs.HfsApp;
import com.allalix.hfs.OpenVipUtil;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.base.BaseFragment;
import com.allalix.hfs.room.student.impl.PaperQuestionAnalysisDbImpl;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.ui.YxButton2;
import com.allalix.ui.scrolllayout.ScrollableHelper;
import com.allalix.utils.ListUtils;
import com.allalix.yxrequest.v3.exam.entity.PaperQuestionDetail;

import java.util.ArrayList;
import java.util.List;

public class StatisticalAnalysisFragment extends BaseFragment implements ScrollableHelper.ScrollableContainer, PaperAnalysisContract.StatisticalView {

    public Unbinder unbinder;
    @BindView(R2.id.ll_not_member)
    LinearLayout mLlNotMember;

    /**
     * Question passed in through the arguments. Its type also drives the class chart's axis
     * labels, even when the charts show selectedQuestion.
     */
    public PaperQuestionDetail.QuestionListBean questionBean;
    @BindView(R2.id.score_contrast_chart)
    BarChart mScoreContrastChart;
    @BindView(R2.id.class_contrast_chart)
    HorizontalBarChart mClassContrastChart;
    @BindView(R2.id.scrollview)
    ScrollView mScrollview;
    @BindView(R2.id.btn_get_analysis)
    YxButton2 mBtnGetAnalysis;
    @BindView(R2.id.bottom_view)
    View mBottomView;
    @BindView(R2.id.bottom_tv)
    TextView mBottomTv;
    @BindView(R2.id.exchange_tip)
    TextView mExchangeTip;
    public String examId;
    public String paperId;
    public boolean showFully;
    /**
     * Stays 0 when no cached paper detail exists. updateMemberState treats every value except 2 as
     * the non-member case, unless showFully is set.
     */
    public int unlockState = 0;
    public View rootView;
    /**
     * Question picked out of the presenter's PaperQuestionDetail in showStatistics. It is used
     * only on the non-member path.
     */
    public PaperQuestionDetail.QuestionListBean selectedQuestion;
    /**
     * Set by initScoreChart so that later binds reuse the axis setup instead of repeating it.
     */
    public boolean scoreChartInitialized = false;
    public boolean classChartInitialized = false;
    /**
     * Passed unchanged, together with statCode, to StatisticalPresenter.loadStatistics.
     */
    public static final String statPageKey = "997921-9000000000000025";
    public static final String statCode = "93040";

    public StatisticalAnalysisFragment() {
    }

    /**
     * The argument keys written here must match the keys onCreate reads back.
     */
    public static StatisticalAnalysisFragment newInstance(PaperQuestionDetail.QuestionListBean questionListBean, String examId,
                                                          String paperId ,boolean show) {
        StatisticalAnalysisFragment fragment = new StatisticalAnalysisFragment();
        Bundle args = new Bundle();
        args.putBoolean("show", show);
        args.putSerializable("questionListBean", questionListBean);
        args.putString("examId", examId);
        args.putString("paperId", paperId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Chooses between two paths, which must run after the views are bound. The full path shows
     * both charts for questionBean. The other path shows the overlay and bottom note, hides the
     * exchange tip on the student client, wires the button and loads statistics through the
     * presenter.
     */
    private void updateMemberState() {
        if (unlockState != 2 && !showFully){
            mLlNotMember.setVisibility(View.VISIBLE);
            mBottomTv.setVisibility(View.VISIBLE);
            mBottomView.setVisibility(View.VISIBLE);
            if (HfsApp.getInstance().isStudentClient()) {
                mExchangeTip.setVisibility(View.GONE);
                mBottomTv.setText("*本报表为虚拟数据，得分对比和班级作答统计请前往家长端查看");
            } else {
                mExchangeTip.setText("成为会员查看得分对比和班级作答统计");
                mBottomTv.setText("*本报表为虚拟数据，成为会员即可查看");
            }

            setupAnalysisButton();
            // Receives this fragment as its view, so results come back through showStatistics.
            StatisticalPresenter statisticalPresenter = new StatisticalPresenter(this);
            statisticalPresenter.loadStatistics(statCode, statPageKey);
        }else {
            mBottomView.setVisibility(View.VISIBLE);
            mBottomTv.setVisibility(View.GONE);
            mLlNotMember.setVisibility(View.GONE);
            bindScoreChart(questionBean);
            bindClassChart(questionBean);
        }
    }


    /**
     * Reloads the host's questions only when the host is a PaperAnalyzeDetailActivity that is not
     * finishing. Otherwise it does nothing.
     */
    private void refreshParentActivity(){

        Activity activity = getActivity();
        if(activity instanceof PaperAnalyzeDetailActivity && !activity.isFinishing()){

            ((PaperAnalyzeDetailActivity) activity).loadQuestions();
        }

    }

    /**
     * Binds the charts from a question in the loaded detail instead of from questionBean. It takes
     * index 10 when questionBean has type 1 and index 0 otherwise, so the list must hold that many
     * entries.
     */
    @Override
    public void showStatistics(PaperQuestionDetail questionDetail) {
        // 展示统计
            if (questionBean.getType() == 1){
                selectedQuestion = questionDetail.getQuestionList().get(10);
            }else{
                selectedQuestion = questionDetail.getQuestionList().get(0);
            }

            bindScoreChart(selectedQuestion);
            bindClassChart(selectedQuestion);


    }

    /**
     * On each tap it records an analytics event and then asks OpenVipUtil to check VIP access for
     * the host. Nothing happens when the fragment is detached.
     */
    public final void setupAnalysisButton() {
        mBtnGetAnalysis.setOnClickListener(view -> {
            if (getActivity() != null) {
                UmengEvent.onEvent(getContext(), "exam_stjx_Bhqzsfx");
                OpenVipUtil.checkVipAccess((BaseActivity) getActivity(), null, "",   Boolean.TRUE, StatisticalAnalysisFragment.class.getSimpleName());
            }
        });
    }

    /**
     * Builds one bar per class answer detail, with x set to the list index and y set to getNumber,
     * all in colour y04. A null detail list yields an empty data set. Axis labels come from the
     * formatter set up in initClassChart.
     */
    public final void bindClassChart(PaperQuestionDetail.QuestionListBean questionBean) {
        if(!classChartInitialized){
            initClassChart(questionBean);
        }
        List<PaperQuestionDetail.QuestionListBean.ClassAnswerDetailsBean> classAnswerDetails = questionBean.getClassAnswerDetails();
        ArrayList<Integer> colors = new ArrayList<>();
        ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();

        if (classAnswerDetails != null) {
            for (int i = 0; i < classAnswerDetails.size(); i++) {
                colors.add(getResources().getColor(R.color.y04));
                yVals1.add(new BarEntry(i, classAnswerDetails.get(i).getNumber()));
            }
        }

        BarDataSet set1 = new BarDataSet(yVals1, "DataSet");
        set1.setDrawValues(true);  // 是否展示值
        set1.setValueFormatter(new ValueFormatter() {
            @Override
            public String getBarLabel(BarEntry barEntry) {
                // Casting truncates toward zero, so 12.0 becomes "12人".
                int value = (int) barEntry.getY();  // 丢掉小数
                return value + "人";
            }

        });
        set1.setHighlightEnabled(true);
        set1.setHighLightAlpha(0);
        set1.setColors(colors);
        set1.setAxisDependency(YAxis.AxisDependency.LEFT);

        ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
        dataSets.add(set1);

        BarData data = new BarData(dataSets);

        data.setValueTextSize(10f);
        data.setBarWidth(0.78f);
        mClassContrastChart.setData(data);
        mClassContrastChart.invalidate();
    }

    /**
     * The three bars are, in order, the student's rate, the class rate and the grade rate. That
     * order must match the label list in initScoreChart.
     */
    public final void bindScoreChart(PaperQuestionDetail.QuestionListBean questionListBean) {
        if(!scoreChartInitialized ){
            initScoreChart();
        }

        ArrayList<Integer> colors2 = new ArrayList<>();
        ArrayList<BarEntry> yVals2 = new ArrayList<BarEntry>();

        //得分率 先处理成保留小数
        float score = questionListBean.getScore();
        float manfen = questionListBean.getManfen();
        float classScoreRate = questionListBean.getClassScoreRate();  // 班级得分率
        float gradeRate = questionListBean.getGradeScoreRate();  // 年级得分率

        // Converts to a percentage rounded to one decimal. For example, score 7 and full marks 9
        // give 7*100/9 = 77.78, then 777.8 rounds to 778, and 778/10f = 77.8. A full mark of 0
        // gives infinity or NaN, which Math.round turns into Integer.MAX_VALUE or 0. The class and
        // grade rates are used as received.
        float myScoreRate = Math.round(score * 100 / manfen * 10) / 10f;
        List<Float> scores = new ArrayList<Float>() {{
            add(myScoreRate);
            add(classScoreRate);
            add(gradeRate);
        }};

        for (int i = 0; i < scores.size(); i++) {
            colors2.add(getResources().getColor(R.color.y04));
            yVals2.add(new BarEntry(i, scores.get(i)));
        }

        BarDataSet set2 = new BarDataSet(yVals2, "DataSet");
        // When the school config says this exam shows scores, bars carry a value label such as
        // "77.8%". Otherwise the values are hidden and the left axis is disabled. No branch here
        // enables the axis again.
        if(ExamPref.getSchoolConfig().isScore(examId)){
            set2.setDrawValues(true);  // 是否展示值
            set2.setValueFormatter(new ValueFormatter() {
                @Override
                public String getBarLabel(BarEntry barEntry) {
                    return barEntry.getY() + "%";
                }
            });
        }else{
            set2.setDrawValues(false);  // 是否展示值
            mScoreContrastChart.getAxisLeft().setEnabled(false);
        }
        set2.setHighlightEnabled(true);
        set2.setHighLightAlpha(0);
        set2.setColors(colors2);
        set2.setAxisDependency(YAxis.AxisDependency.LEFT);

        ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
        dataSets.add(set2);

        BarData data = new BarData(dataSets);

        data.setValueTextSize(10f);
        data.setBarWidth(0.78f);
        mScoreContrastChart.setData(data);
        mScoreContrastChart.invalidate();
    }

    /**
     * Sets up the score chart: gestures limited to tap highlighting, X labels at the bottom, a
     * left Y axis from 0 to 105 so a 100% bar keeps some headroom, and no right axis or legend.
     */
    public final void initScoreChart() {
        BarChart chart = mScoreContrastChart;
        chart.setDrawBarShadow(false);
        chart.setDrawValueAboveBar(true);

        Description description = new Description();
        description.setText("");

        chart.setDescription(description);
        chart.setNoDataText("暂无数据");
        chart.setMaxVisibleValueCount(60);
        chart.setHighlightPerTapEnabled(true);  // 允许用户选择颜色条
        chart.setTouchEnabled(true);
        chart.setScaleEnabled(false);
        chart.setDrawMarkers(true);
        chart.setPinchZoom(false);  // 将缩放限制在手势的X或Y尺寸之一
        chart.setDrawGridBackground(false);  // 设置是否绘制图的背景（统计图的背景矩形框框）

        // 格式化X轴
        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextSize(9f);
        xAxis.setTextColor(getResources().getColor(R.color.r08));
        xAxis.setGridColor(getResources().getColor(R.color.c04));
        xAxis.setAxisLineColor(getResources().getColor(R.color.c05));
        xAxis.setAxisLineWidth(1f);
        xAxis.setGridLineWidth(0.5f);
        xAxis.setDrawAxisLine(true);
        xAxis.setGranularity(1f);  // 轴上的标签之间的间隔最小允许
        xAxis.setDrawGridLines(true);  // 设置是否在此轴上绘制网格线
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getAxisLabel(float value, AxisBase axis) {
                // The formatter can receive fractional or negative x values. Negative values give
                // no label, and any value from 3 upward also gives none.
                float i = value;
                if (i < 0) {
                    return "";
                }
                List<String> chap = new ArrayList<String>() {{
                    add("我的得分率");
                    add("班级得分率");
                    add("年级得分率");
                }};

                if(chap.size() > i ){
                    // The cast truncates, so an x of 1.0 picks "班级得分率".
                    return chap.get((int) i);
                }else{
                    return "";
                }
            }
        });

        // 格式化左边Y轴
        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setTextSize(9f);
        leftAxis.setTextColor(getResources().getColor(R.color.r08));
        leftAxis.setGridColor(getResources().getColor(R.color.c04));
        leftAxis.setAxisLineColor(getResources().getColor(R.color.c05));
        leftAxis.setLabelCount(6, false);  // 左边Y轴标签格式
        leftAxis.setDrawAxisLine(true);  // 是否绘制坐标轴线
        leftAxis.setAxisLineWidth(1f);
        leftAxis.setAxisMinimum(0f);
        leftAxis.setAxisMaximum(105f);  // 设置Y轴上的最大值
        leftAxis.setGridLineWidth(0.5f);
        leftAxis.setDrawGridLines(true);  // 是否绘制网格线
        leftAxis.setSpaceTop(0);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);  // Y轴位置
        leftAxis.setAxisMinimum(0);
        leftAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getAxisLabel(float value, AxisBase axis) {
                return String.valueOf(value) + "%";
            }
        });

        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setEnabled(false);

        chart.getLegend().setEnabled(false);
        scoreChartInitialized = true;
    }

    @Override
    public View getScrollableView() {
        return mScrollview;
    }

    /**
     * Sets up the horizontal class chart with its value axis hidden. The label formatter keeps a
     * reference to the question passed in, so it reads that question's answer details for every
     * later bind, because this method runs only once.
     */
    public final void initClassChart(PaperQuestionDetail.QuestionListBean questionListBean) {
        BarChart chart = mClassContrastChart;
        chart.setDrawBarShadow(false);
        chart.setDrawValueAboveBar(true);

        Description description = new Description();
        description.setText("");

        chart.setDescription(description);
        chart.setNoDataText("暂无数据");
        chart.setMaxVisibleValueCount(60);
        chart.setHighlightPerTapEnabled(true);  // 允许用户选择颜色条
        chart.setTouchEnabled(true);
        chart.setScaleEnabled(false);
        chart.setDrawMarkers(true);
        chart.setPinchZoom(false);  // 将缩放限制在手势的X或Y尺寸之一
        chart.setDrawGridBackground(false);  // 设置是否绘制图的背景（统计图的背景矩形框框）

        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextSize(9f);
        xAxis.setTextColor(getResources().getColor(R.color.r08));
        xAxis.setGridColor(getResources().getColor(R.color.c04));
        xAxis.setAxisLineColor(getResources().getColor(R.color.c05));
        xAxis.setAxisLineWidth(1f);
        xAxis.setGridLineWidth(0.5f);
        xAxis.setDrawAxisLine(true);
        xAxis.setGranularity(1f);  // 轴上的标签之间的间隔最小允许
        xAxis.setDrawGridLines(true);  // 设置是否在此轴上绘制网格线

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setEnabled(false);
        leftAxis.setTextSize(9f);
        leftAxis.setTextColor(getResources().getColor(R.color.r08));
        leftAxis.setGridColor(getResources().getColor(R.color.c04));
        leftAxis.setAxisLineColor(getResources().getColor(R.color.c05));
        leftAxis.setAxisMinimum(0);
        leftAxis.setDrawAxisLine(true);
        leftAxis.setAxisLineWidth(1f);
        leftAxis.setGridLineWidth(0.5f);
        leftAxis.setDrawGridLines(true);  // 是否绘制网格线
        // Leaves 30 percent of the axis range free above the longest bar, which gives room for the
        // count labels drawn beyond the bars.
        leftAxis.setSpaceTop(30);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);  // Y轴位置
        leftAxis.setAxisMinimum(0);

        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getAxisLabel(float value, AxisBase axis) {
                float i = value;
                if (i < 0) {
                    return "";
                }

                List<PaperQuestionDetail.QuestionListBean.ClassAnswerDetailsBean> classAnswerDetails = questionListBean.getClassAnswerDetails();

                if(!ListUtils.isEmpty(classAnswerDetails) && classAnswerDetails.size() > i){
                    PaperQuestionDetail.QuestionListBean.ClassAnswerDetailsBean classAnswerDetailsBean = classAnswerDetails.get((int) i);

                    // The type check reads the fragment's questionBean, not the question the
                    // formatter holds.
                    if(StatisticalAnalysisFragment.this.questionBean.getType()== 1){
                        // The first range is closed and the rest are open at the bottom. With min
                        // 0 and max 5 at index 0 the label is "[0,5]", and with min 5 and max 10
                        // at index 1 it is "(5,10]".
                        if( (int) i == 0){
                            return "["+classAnswerDetailsBean.getRangeMin()+","+classAnswerDetailsBean.getRangeMax()+"]";
                        }else{
                            return "("+classAnswerDetailsBean.getRangeMin()+","+classAnswerDetailsBean.getRangeMax()+"]";
                        }

                    }else{
                        //选择题
                        return classAnswerDetailsBean.getAns();
                    }
                }else{
                    return "";
                }
            }
        });
        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setEnabled(false);

        chart.getLegend().setEnabled(false);

        classChartInitialized = true;
    }

    /**
     * All fields set here must be ready before onCreateView, because updateMemberState reads them.
     * The unlock state comes from the locally stored paper detail for this exam and paper.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        questionBean = (PaperQuestionDetail.QuestionListBean) getArguments().getSerializable("questionListBean");
        examId = getArguments().getString("examId");
        paperId = getArguments().getString("paperId");
        showFully = getArguments().getBoolean("show");
        PaperQuestionDetail paperQuestionDetail = PaperQuestionAnalysisDbImpl.INSTANCE.loadPaperDetail(examId, paperId);
        if(paperQuestionDetail != null){
            unlockState = paperQuestionDetail.getQuestionStatUnlocked();
        }
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is kept across view recreation. Inflation, the first bind and
        // updateMemberState therefore happen once per fragment instance.
        if(rootView==null){
            rootView = inflater.inflate(R.layout.fragment_statistical_analysis, container, false);
            ButterKnife.bind(this, rootView);
            ARouter.getInstance().inject(this);

            updateMemberState();
        }

        // Binds the views again on every call. onDestroyView releases the binding stored here, and
        // the next call rebinds the views from the kept root view.
        unbinder = ButterKnife.bind(this,rootView);
        return rootView;
    }

    public static PaperQuestionDetail.QuestionListBean getQuestion(StatisticalAnalysisFragment fragment) {
        return fragment.questionBean;
    }

    /**
     * Unbinding clears the view fields, but rootView stays in place for reuse by onCreateView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    
}
