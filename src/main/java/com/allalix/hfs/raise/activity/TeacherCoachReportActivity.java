/*
 * Shows a practice report built from a list of per-question analysis entries: a grid of numbered
 * question cells split into objective and subjective groups, counts of right, half-right and wrong
 * answers, a grouped bar chart per difficulty, and two doughnut charts for difficulty and
 * knowledge-point shares. The entries come either from a bundled JSON asset when the report flag
 * extra is true, or from the presenter, which calls back into showAnalyses or showAnalysisResult.
 * Loaded data goes through handleLoadedData or refreshReport, and both run buildQuestionGrid
 * before countKnowledgeStats over the shared analysisList and counter fields. initView must
 * configure the charts before data is drawn into them. The launch extras decide titles, link
 * targets and analytics event ids.
 */
package com.allalix.hfs.raise.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.gridlayout.widget.GridLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.google.gson.reflect.TypeToken;
import com.allalix.hfs.Constants;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.h5.WebViewActivity;
import com.allalix.hfs.raise.R;
import com.allalix.hfs.raise.common.RaiseCommon;
import com.allalix.hfs.raise.contract.TeacherCoachReportContract;
import com.allalix.hfs.raise.enums.ExerciseType;
import com.allalix.hfs.raise.presenter.TeacherCoachReportPresenter;
import com.allalix.hfs.room.student.impl.PractiseRecordDbIml;
import com.allalix.hfs.utils.AxisValueFormatter.PercentValuePointFormatter;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.networkmodule.utils.JsonUtils;
import com.allalix.ui.YxTextView;
import com.allalix.utils.ByteUtil;
import com.allalix.utils.CommonUtils;
import com.allalix.utils.DateUtils;
import com.allalix.yxdnaui.YxTitleBar1b;
import com.allalix.yxrequest.raise.entity.PractiseRecord;
import com.allalix.yxrequest.raise.entity.pk.Analyses;
import com.allalix.yxrequest.raise.entity.question.AnalysisEntity;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableOnSubscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Registers the screen under a route path so it can be opened by that path as well as by class.
 */
@Route(path = "/raise/TeacherCoachReportActivity")
public class TeacherCoachReportActivity extends BaseActivity implements TeacherCoachReportContract.TeacherCoachReportView {

    /**
     * Intent flag: true reads bundled sample data and opens the sample analysis screen on clicks;
     * false or absent uses the presenter and the web analysis pages.
     */
    public static final String IS_REPORT_KEY = "is_report_key";
    /**
     * Set only from the practise-id extra on the non-sample path, so it stays null on the sample
     * path; used in links, presenter calls and the guide-id check.
     */
    public String practiceId;
    /**
     * Report source read from the intent; it is -1 when the extra is missing, which makes onCreate
     * stop early.
     */
    public int reportFrom;

    /**
     * Source values compared against reportFrom; titles, summaries and event ids treat any value
     * other than FROM_HOMEWORK and FROM_EXERCISE like the knowledge-point source.
     */
    public static final int FROM_HOMEWORK = 0;
    public static final int FROM_EXERCISE = 1;
    public static final int FROM_KNOWLEDGE_POINT = 100003;

    /**
     * Cells per grid row; addPlaceholderItems pads up to the literal 5, which equals this value.
     */
    public static final int COLUMN_COUNT = 5;
    /**
     * Compared with getDifficulty to pick a bucket in countDifficultyScore; the hardest value, 5,
     * is written there as a literal.
     */
    public static final int LEVEL_VALUE_4 = 4;
    public static final int LEVEL_VALUE_3 = 3;
    public static final int LEVEL_VALUE_2 = 2;
    public static final int LEVEL_VALUE_1 = 1;
    /**
     * Created in onCreate on the non-sample path, after initView and before initData first uses
     * it.
     */
    public TeacherCoachReportPresenter presenter;
    /**
     * Question entries read by every builder; percentages divide by its size, and with an empty
     * list no division runs because no keys are collected.
     */
    public List<AnalysisEntity> analysisList;
    public static final String TAG = "TeacherCoachReportActivity";
    public String subjectName;
    public static final String EXTRA_REPORT_FROM = "report_from_key";
    public static final String EXTRA_PRACTISE_ID = "practise_id_key";
    public static final String EXTRA_SUBJECT_NAME = "subject_name_key";
    public static final String EXTRA_TIME = "time";
    public static final String EXTRA_KNOWLEDGE_NAME = "knowledge_name_key";

    /**
     * Instance copy of COLUMN_COUNT used for grid column counts and cell placement.
     */
    public int columnCount = COLUMN_COUNT;
    public int rightCount;//正确的题目数量
    public int errorCount;//错误的题目数量
    public int halfRightCount;//半对的题目数量
    /**
     * Locally stored record for practiceId, used here only for its creation time; null when no
     * record is found.
     */
    public PractiseRecord practiseRecord;
    /**
     * Copy of the IS_REPORT_KEY extra, read again by every click handler to choose the target
     * screen.
     */
    public boolean isReport;
    public float scoreTotal = 0;//得分

    /**
     * Per-difficulty totals and full-score counts, from 5 down to 1; they are floats because they
     * go straight into bar entries.
     */
    public float hardTotal = 0;
    public float hardCorrect = 0;
    public float harderTotal = 0;
    public float harderCorrect = 0;
    public float mediumTotal = 0;
    public float mediumCorrect = 0;
    public float easierTotal = 0;
    public float easierCorrect = 0;
    public float easyTotal = 0;
    public float easyCorrect = 0;

    /**
     * Refilled from the knowledge-name extra each time updateCountTexts runs for a source other
     * than homework or exercise.
     */
    public String knowledgeName;
    /**
     * Every view field below is bound by ButterKnife.bind in onCreate, so none may be used before
     * that call.
     */
    @BindView(10719)
    TextView mActivityTeacherCoachReportWrongQueTv;
    @BindView(10705)
    TextView mActivityTeacherCoachReportAllQueTv;
    @BindView(10706)
    PieChart mDifficultyPercentChat;
    @BindView(10707)
    LinearLayout mDifficultyPercentChatIndicatorContent;
    @BindView(10708)
    TextView mErrorCountTv;
    @BindView(10709)
    TextView mHalfRightCountTv;
    @BindView(10710)
    TextView mTotalCountTv;
    @BindView(10711)
    PieChart mKnowledgePercentChat;
    @BindView(10712)
    LinearLayout mKnowledgePercentChatIndicatorContent;
    @BindView(10713)
    TextView mActivityTeacherCoachReportKnowledgeSummaryTv;
    @BindView(10714)
    GridLayout mObjectiveGl;
    @BindView(10718)
    GridLayout mSubjectiveGl;
    @BindView(10715)
    BarChart mResultBarChart;
    @BindView(10716)
    TextView mRightCountTv;
    @BindView(10717)
    TextView mActivityTeacherCoachReportScoreTv;
    @BindView(11872)
    View mBottomLine;
    @BindView(11865)
    LinearLayout mBottomContent;
    @BindView(16669)
    TextView mTimuResultTv;
    @BindView(16712)
    TextView mZhangwoResultTv;
    @BindView(14881)
    YxTextView mPracticeCreateTimeTv;
    @BindView(16169)
    YxTextView mTipTitleTv;
    @BindView(16170)
    YxTitleBar1b mTitleView;

    /**
     * Reads the launch extras and takes one of two paths. A missing or negative report-from extra
     * returns right after binding, so no listeners, charts or data are set up.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_coach_report);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        reportFrom = intent.getIntExtra(EXTRA_REPORT_FROM, -1);
        if (reportFrom < 0) {
            return;
        }
        isReport = intent.getBooleanExtra(IS_REPORT_KEY, false);
        mActivityTeacherCoachReportWrongQueTv.setOnClickListener(view -> onWrongQuestionsClick());
        mActivityTeacherCoachReportAllQueTv.setOnClickListener(view -> onAllQuestionsClick());
        // With the flag false, an empty practice id stops setup before any view is configured.
        if (!isReport) {
            practiceId = intent.getStringExtra(EXTRA_PRACTISE_ID);
            if (TextUtils.isEmpty(practiceId)) {
                return;
            }
            subjectName = intent.getStringExtra(EXTRA_SUBJECT_NAME);
            practiseRecord = PractiseRecordDbIml.instance.findRecordByPracticeId(practiceId);
            // The creation time comes from the stored record when one exists, else from the time
            // extra; a value of 0 leaves the date text unset.
            long time;
            if (practiseRecord != null) {
                time = practiseRecord.getTime();
            } else {
                time = intent.getLongExtra(EXTRA_TIME, 0);
            }
            // initView runs while analysisList is still null, so the first count texts show a
            // total of 0 until data arrives.
            initView();
            presenter = new TeacherCoachReportPresenter(this);
            if (time != 0) {
                mPracticeCreateTimeTv.setText("创建时间：" + DateUtils.formatWithPattern(time, "yyyy.MM.dd"));
            }
            initData();
        } else {
            // The sample path parses the bundled JSON asset inside a Flowable, so the file read
            // runs on the scheduler chosen by switchSchedulers before the subscriber gets the
            // list. A blank file and a null parse result both emit an empty list, so onValue
            // receives a non-null list.
            addDisposable(Flowable.create((FlowableOnSubscribe<List<AnalysisEntity>>) e -> {
                String result = ByteUtil.readAssetText(TeacherCoachReportActivity.this, "practiceAnalysis.json");
                if (!TextUtils.isEmpty(result)) {
                    List<AnalysisEntity> bean = (List<AnalysisEntity>) JsonUtils.fromJson(result, new TypeToken<List<AnalysisEntity>>() {
                    }.getType());
                    if (bean != null) {
                        e.onNext(bean);
                    } else {
                        e.onNext(new ArrayList<AnalysisEntity>());
                    }
                } else {
                    e.onNext(new ArrayList<AnalysisEntity>());
                }
                e.onComplete();
            }, BackpressureStrategy.BUFFER).compose(YxSchedulers.switchSchedulers()).subscribeWith(new YxSubscriber<List<AnalysisEntity>>() {
                @Override
                public void onValue(final List<AnalysisEntity> value) {
                    // Unlike handleLoadedData, this path draws the report without checking the
                    // first entry's isCorrect flag.
                    analysisList = value;
                    // A fixed subject name is set because this path reads no subject extra.
                    subjectName = "数学";
                    initView();
                    refreshReport();
                }
            }));
        }
    }


    /**
     * Returns one color per slice by position: counts 1 to 7 take the first n entries of a fixed
     * seven-color sequence, and a count of 0 or below returns the empty array created above.
     * Callers check for that empty result before indexing it.
     */
    private int[] createPieColors(int pieItemCount) {
        int colors[] = new int[0];
        switch (pieItemCount) {
            case 1:
                return new int[]{getResources().getColor(R.color.b01)};
            case 2:
                return new int[]{getResources().getColor(R.color.b01), getResources().getColor(R.color.y04)};
            case 3:
                return new int[]{getResources().getColor(R.color.b01), getResources().getColor(R.color.y04), getResources().getColor(R.color.g01)};
            case 4:
                return new int[]{getResources().getColor(R.color.b01), getResources().getColor(R.color.y04), getResources().getColor(R.color.g01), getResources().getColor(R.color.p01)};
            case 5:
                return new int[]{getResources().getColor(R.color.b01), getResources().getColor(R.color.y04), getResources().getColor(R.color.g01), getResources().getColor(R.color.p01), getResources().getColor(R.color.r01)};
            case 6:
                return new int[]{getResources().getColor(R.color.b01), getResources().getColor(R.color.y04), getResources().getColor(R.color.g01), getResources().getColor(R.color.p01), getResources().getColor(R.color.r01), getResources().getColor(R.color.b02)};
            case 7:
                return new int[]{getResources().getColor(R.color.b01), getResources().getColor(R.color.y04), getResources().getColor(R.color.g01), getResources().getColor(R.color.p01), getResources().getColor(R.color.r01), getResources().getColor(R.color.b02), getResources().getColor(R.color.p02)};
            default:
                // Above 7 slices the first seven keep the sequence colors and every later slice
                // gets one shared fixed color; for example, 9 slices give the seven sequence
                // colors followed by two identical ones.
                if (pieItemCount > 7) {
                    colors = new int[pieItemCount];
                    for (int j = 0; j < pieItemCount; j++) {
                        if (j == 0) {
                            colors[0] = getResources().getColor(R.color.b01);
                        } else if (j == 1) {
                            colors[1] = getResources().getColor(R.color.y04);
                        } else if (j == 2) {
                            colors[2] = getResources().getColor(R.color.g01);
                        } else if (j == 3) {
                            colors[3] = getResources().getColor(R.color.p01);
                        } else if (j == 4) {
                            colors[4] = getResources().getColor(R.color.r01);
                        } else if (j == 5) {
                            colors[5] = getResources().getColor(R.color.b02);
                        } else if (j == 6) {
                            colors[6] = getResources().getColor(R.color.p02);
                        } else {
                            colors[j] = Color.parseColor("#5ac4c4");
                        }
                    }
                }
        }
        return colors;

    }

    /**
     * Maps each difficulty label to a fixed color, so a difficulty keeps its color whatever its
     * position in the sorted slice list. A label that matches none of the five known strings keeps
     * the array default of 0.
     */
    private int[] colorsForDifficultyLabels(String[] labels) {
        int[] colors = new int[labels.length];
        for (int i = 0; i < labels.length; i++) {
            if (TextUtils.equals("容易", labels[i])) {
                colors[i] = getResources().getColor(R.color.g01);
            } else if (TextUtils.equals("较易", labels[i])) {
                colors[i] = getResources().getColor(R.color.b03);
            } else if (TextUtils.equals("中等", labels[i])) {
                colors[i] = getResources().getColor(R.color.b01);
            } else if (TextUtils.equals("较难", labels[i])) {
                colors[i] = getResources().getColor(R.color.y04);
            } else if (TextUtils.equals("困难", labels[i])) {
                colors[i] = getResources().getColor(R.color.r01);
            }
        }
        return colors;
    }


    /**
     * Configures the difficulty doughnut: a white hole at 55 percent of the radius, no transparent
     * ring, no entry labels or center text, and touch and rotation off so the starting angle of
     * 270 degrees holds. The built-in legend is disabled because buildDifficultyLegend inflates
     * its own indicator rows. initView calls this before any data is set.
     */
    private void setupDifficultyChart() {
        mDifficultyPercentChat.setHoleColor(Color.WHITE);
        mDifficultyPercentChat.setHoleRadius(55f);
        mDifficultyPercentChat.setTransparentCircleRadius(0f);
        Description description = new Description();
        description.setText("");
        mDifficultyPercentChat.setDescription(description);
        mDifficultyPercentChat.setNoDataText("暂无数据");
        mDifficultyPercentChat.setDrawCenterText(false);
        mDifficultyPercentChat.setTouchEnabled(false);
        mDifficultyPercentChat.setDrawHoleEnabled(true);
        mDifficultyPercentChat.setDrawEntryLabels(false);
        mDifficultyPercentChat.setRotationAngle(270f);
        mDifficultyPercentChat.setRotationEnabled(false);
        mDifficultyPercentChat.setUsePercentValues(false);
        mDifficultyPercentChat.animateXY(1000, 1000);
        Legend legend = mDifficultyPercentChat.getLegend();
        legend.setEnabled(false);
    }

    /**
     * Applies the same doughnut settings as setupDifficultyChart to the knowledge chart; the two
     * methods share no code, so keeping both charts alike needs the same edit in each.
     */
    private void setupKnowledgeChart() {
        mKnowledgePercentChat.setHoleColor(Color.WHITE);
        mKnowledgePercentChat.setHoleRadius(55f);
        mKnowledgePercentChat.setTransparentCircleRadius(0f);
        Description description = new Description();
        description.setText("");
        mKnowledgePercentChat.setDescription(description);
        mKnowledgePercentChat.setNoDataText("暂无数据");
        mKnowledgePercentChat.setDrawCenterText(false);
        mKnowledgePercentChat.setTouchEnabled(false);
        mKnowledgePercentChat.setDrawHoleEnabled(true);
        mKnowledgePercentChat.setDrawEntryLabels(false);
        mKnowledgePercentChat.setRotationAngle(270f);
        mKnowledgePercentChat.setRotationEnabled(false);
        mKnowledgePercentChat.setUsePercentValues(false);
        mKnowledgePercentChat.animateXY(1000, 1000);
        Legend legend = mKnowledgePercentChat.getLegend();
        legend.setEnabled(false);
    }

    /**
     * Turns difficulty counts into slice percentages in ascending difficulty order. Each
     * percentage divides by the full analysisList size, so slices sum to 100 because
     * countKnowledgeStats counts every entry under exactly one key. Example: ten questions whose
     * keys parse as 1 (count 4) and 3 (count 6) sort to 1 then 3 and give data 40 and 60, with
     * labels from getDifficultyLabel.
     */
    private void showDifficultyDistribution(HashMap<String, Integer> distributeMap) {

        String[] difficutyLabels = new String[distributeMap.size()];
        float[] data = new float[distributeMap.size()];
        ArrayList<Map.Entry<String, Integer>> list = new ArrayList<Map.Entry<String, Integer>>(distributeMap.entrySet());
        Collections.sort(list, new Comparator<Map.Entry<String, Integer>>() {
            @Override
            public int compare(Map.Entry<String, Integer> o1, Map.Entry<String, Integer> o2) {
                // Keys are the strings produced by CommonUtils.difficultyToString and must parse
                // as floats; they are ordered ascending.
                return Float.compare(Float.valueOf(o1.getKey()), Float.valueOf(o2.getKey()));
            }
        });
        // Labels and values are filled at the same sorted index, which keeps each slice paired
        // with its label and label-based color.
        for (int i = 0; i < list.size(); i++) {
            Map.Entry<String, Integer> integerEntry = list.get(i);
            difficutyLabels[i] = CommonUtils.getDifficultyLabel(Float.valueOf(integerEntry.getKey()));
            data[i] = ((float) integerEntry.getValue() / (float) analysisList.size()) * 100;
        }
        fillDifficultyPie(data, difficutyLabels);

    }

    /**
     * Builds one pie entry per value with the index as the entry's data object, then redraws and
     * rebuilds the legend from the same labels so legend rows appear in slice order.
     */
    private void fillDifficultyPie(float[] data, String[] labels) {
        ArrayList<String> xValues = new ArrayList<>();
        for (int i = 0; i < data.length; i++) {
            xValues.add(String.valueOf(data[i]) + "%");
        }
        ArrayList<PieEntry> yValues1 = new ArrayList<>();

        for (int i = 0; i < data.length; i++) {
            yValues1.add(new PieEntry(data[i], i));
        }

        PieDataSet pieDataSet = new PieDataSet(yValues1, "");
        pieDataSet.setValueTextColor(getResources().getColor(R.color.c01));
        pieDataSet.setSliceSpace(0f);
        pieDataSet.setValueTextSize(9f);
        // Values are already percentages, which is why setupDifficultyChart leaves the chart's own
        // percent mode off.
        pieDataSet.setValueFormatter(new PercentValuePointFormatter());
        //slice colors follow the difficulty labels
        ArrayList<Integer> colors = new ArrayList<>();
        // Colors follow labels, not positions; the loop indexes them by data length, so data and
        // labels must be the same length, as showDifficultyDistribution makes them.
        int[] tmpColors = colorsForDifficultyLabels(labels);
        if (tmpColors != null) {
            for (int i = 0, len = data.length; i < len; i++) {
                colors.add(i, tmpColors[i]);
            }
        }
        pieDataSet.setColors(colors);
        pieDataSet.setSelectionShift(0f);
        PieData pieData = new PieData(pieDataSet);
        mDifficultyPercentChat.setData(pieData);
        mDifficultyPercentChat.invalidate();

        buildDifficultyLegend(labels);
    }

    /**
     * Clears the indicator container first, then inflates one row per label with the same
     * label-based color as its slice, so calling it again does not stack duplicate rows.
     */
    private void buildDifficultyLegend(String[] labels) {
        int[] tmpColors = colorsForDifficultyLabels(labels);
        mDifficultyPercentChatIndicatorContent.removeAllViews();
        for (int i = 0; i < labels.length; i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.piechat_indicator_layout, null);
            ImageView colorIv = (ImageView) view.findViewById(R.id.color_iv);
            TextView contentTv = (TextView) view.findViewById(R.id.content_tv);
            colorIv.setBackgroundColor(tmpColors[i]);
            contentTv.setText(labels[i]);
            mDifficultyPercentChatIndicatorContent.addView(view);
        }
    }

    /**
     * Same drawing steps as fillDifficultyPie, except slice colors come from createPieColors by
     * position; data and labels both have one item per distinct knowledge name.
     */
    private void fillKnowledgePie(float[] data, String[] labels, int[] levels) {
        ArrayList<String> xValues = new ArrayList<>();
        for (int i = 0; i < data.length; i++) {
            xValues.add("");
        }
        ArrayList<PieEntry> yValues1 = new ArrayList<>();

        for (int i = 0; i < data.length; i++) {
            yValues1.add(new PieEntry(data[i], i));
        }

        PieDataSet pieDataSet = new PieDataSet(yValues1, "");
        pieDataSet.setValueTextColor(getResources().getColor(R.color.c01));
        pieDataSet.setSliceSpace(0f);
        pieDataSet.setValueTextSize(9f);
        pieDataSet.setValueFormatter(new PercentValuePointFormatter());
        //slice colors follow the slice position
        ArrayList<Integer> colors = new ArrayList<>();
        // An empty color array leaves the color list empty, so setColors then receives no colors.
        int[] tmpColors = createPieColors(data.length);
        if (tmpColors != null && tmpColors.length > 0) {
            for (int i = 0, len = data.length; i < len; i++) {
                colors.add(i, tmpColors[i]);
            }
        }
        pieDataSet.setColors(colors);
        pieDataSet.setSelectionShift(0f);
        PieData pieData = new PieData(pieDataSet);
        mKnowledgePercentChat.setData(pieData);
        mKnowledgePercentChat.invalidate();

        buildKnowledgeLegend(labels, levels);
    }

    /**
     * Each row shows its position color, the knowledge name and a rating bar; buildKnowledgeLegend
     * uses createPieColors with the label count so row colors match the slices drawn with the same
     * count.
     */
    private void buildKnowledgeLegend(String[] labels, int[] levels) {
        int[] tmpColors = createPieColors(labels.length);
        // Rows are only cleared and rebuilt when there is at least one label; with no labels the
        // earlier rows stay.
        if (tmpColors != null && tmpColors.length != 0) {
            mKnowledgePercentChatIndicatorContent.removeAllViews();
            for (int i = 0; i < labels.length; i++) {
                View view = LayoutInflater.from(this).inflate(R.layout.knowledge_piechat_indicator_layout, null);
                ImageView colorIv = (ImageView) view.findViewById(R.id.color_iv);
                TextView contentTv = (TextView) view.findViewById(R.id.content_tv);
                RatingBar ratingBar = (RatingBar) view.findViewById(R.id.iv_diffcult);
                colorIv.setBackgroundColor(tmpColors[i]);
                contentTv.setText(labels[i]);
                // The rating is half the level, so a level of 7 shows 3.5 stars; levels needs at
                // least as many items as labels, which updateKnowledgeSummary provides.
                ratingBar.setRating(levels[i] / 2f);
                mKnowledgePercentChatIndicatorContent.addView(view);
            }
        }

    }


    /**
     * The presenter must already exist here, because requestData calls it directly.
     */
    private void initData() {
        requestData();
    }


    /**
     * Prepares titles and all three charts, then writes the count texts from whatever the counters
     * hold; both load paths call this before any report data is drawn.
     */
    private void initView() {
        setupTitle();
        setupKnowledgeChart();
        setupDifficultyChart();
        setupResultBarChart();
        updateCountTexts();
    }

    /**
     * Walks analysisList once and builds two tallies: question counts per knowledge name, with
     * list keeping names in first-appearance order, and question counts per difficulty string. The
     * level maps take levelAfter and levelBefore only from the first entry seen for each name.
     * Example: names A, B, A give counts A=2 and B=1, order A then B, and A's levels from its
     * first question.
     */
    private void countKnowledgeStats() {

        HashMap<String, Integer> knowledgeMap = new HashMap<>();
        HashMap<String, Integer> distributeMap = new HashMap<>();
        HashMap<String, Integer> levelAfterMap = new HashMap<>();
        HashMap<String, Integer> levelBeforeMap = new HashMap<>();
        List<String> list = new ArrayList<>();
        for (int i = 0; i < analysisList.size(); i++) {
            AnalysisEntity analysisEntity = analysisList.get(i);
            String value = analysisEntity.getKnowledgeName();
            // Difficulty becomes a string key here; showDifficultyDistribution parses it back to a
            // float to sort the slices.
            String difficut = CommonUtils.difficultyToString(analysisEntity.getDifficulty());
            int levelAfter = analysisEntity.getLevelAfter();
            int levelBefore = analysisEntity.getLevelBefore();
            RaiseCommon.resolveExerciseType(analysisEntity);
            if (i == 0) {
                knowledgeMap.put(value, 1);
                levelAfterMap.put(value, levelAfter);
                levelBeforeMap.put(value, levelBefore);
                list.add(value);
            } else {
                // For later entries the scan over the entries finds an existing name and adds one,
                // or else starts a new tally at 1; replacing the value of a key that is already
                // present does not change the map's structure during the iteration.
                boolean isExitedFlag = false;
                Set<Map.Entry<String, Integer>> allEntries = knowledgeMap.entrySet();
                for (Map.Entry<String, Integer> integerEntry : allEntries) {
                    if (TextUtils.equals(value, integerEntry.getKey())) {
                        isExitedFlag = true;
                        knowledgeMap.put(value, integerEntry.getValue() + 1);
                    }
                }
                if (!isExitedFlag) {
                    knowledgeMap.put(value, 1);
                    levelAfterMap.put(value, levelAfter);
                    levelBeforeMap.put(value, levelBefore);
                    list.add(value);
                }
            }
            // The difficulty tally follows the same rule: the first entry starts a key, later
            // entries either add one to a matching key or start a new one.
            if (i == 0) {
                distributeMap.put(difficut, 1);
            } else {
                boolean isExitedFlag = false;
                Set<Map.Entry<String, Integer>> allEntries = distributeMap.entrySet();
                for (Map.Entry<String, Integer> integerEntry : allEntries) {
                    if (TextUtils.equals(difficut, integerEntry.getKey())) {
                        isExitedFlag = true;
                        distributeMap.put(difficut, integerEntry.getValue() + 1);
                    }
                }
                if (!isExitedFlag) {
                    distributeMap.put(difficut, 1);
                }
            }
        }
        // toArray keeps first-appearance order, which sets slice and legend order in the knowledge
        // chart.
        updateKnowledgeSummary(list.toArray(new String[list.size()]), knowledgeMap, levelAfterMap, levelBeforeMap);
        showDifficultyDistribution(distributeMap);
    }

    @Override
    public void showAnalysesResult(YxHttpResult<Analyses> result) {

    }

    /**
     * Handles the presenter's list response: a code of 0 stores the list and draws it through
     * handleLoadedData when it has entries, any other code shows the result's message, and a null
     * result does nothing. A successful but null or empty list is stored without drawing.
     */
    @Override
    public void showAnalysisResult(YxHttpResult<List<AnalysisEntity>> result) {
        if (result != null) {
            if (result.getCode() == 0) {
                analysisList = result.getData();
                if (analysisList != null && !analysisList.isEmpty()) {
                    handleLoadedData();
                }
            } else {
                result.showMessage(this);
            }
        }
    }

    /**
     * Inflates one numbered cell with a 1-based number and an icon chosen from the entry's score,
     * and places it by subIndex, its position within its own grid, not by the overall question
     * index. Width 0 with weight 1 in both specs makes the columns share the grid width evenly.
     * Example with 5 columns: subIndex 7 goes to row 1, column 2, while its label shows the
     * question's overall number.
     */
    public final void addQuestionItem(LayoutInflater inflater, AnalysisEntity analysisEntity, int questionIndex, View.OnClickListener onClickListener, GridLayout gridLayout, int subIndex) {
        View view = inflater.inflate(R.layout.item_exercise_navigation, gridLayout, false);
        TextView textView = (TextView) view.findViewById(R.id.tv_question_title);
        textView.setEnabled(false);
        textView.setText(String.valueOf(questionIndex + 1));
        view.setOnClickListener(onClickListener);
        ImageView correctImageView = (ImageView) view.findViewById(R.id.iv_question_state);
        int imgResource = RaiseCommon.scoreIconRes(analysisEntity.getScore());
        correctImageView.setImageResource(imgResource);
        correctImageView.setVisibility(View.VISIBLE);
        // The layout params exist here because the cell was inflated with the grid as parent and
        // attachToRoot false.
        GridLayout.LayoutParams params = (GridLayout.LayoutParams) view.getLayoutParams();
        params.width = 0;
        int subRow = subIndex / columnCount;
        params.rowSpec = GridLayout.spec(subRow, 1f);
        int subColumn = subIndex % columnCount;
        params.columnSpec = GridLayout.spec(subColumn, 1f);
        view.setLayoutParams(params);
        gridLayout.addView(view);
    }

    /**
     * Fills positions from toIndex up to 4 with invisible cells of the same layout so a short
     * first row still splits its width into equal parts. Example: 3 real cells get placeholders at
     * positions 3 and 4 of row 0, and toIndex 0 fills a whole row with placeholders.
     */
    public final void addPlaceholderItems(LayoutInflater inflater, GridLayout gridLayout, int toIndex) {
        for (int i = toIndex; i < 5; i++) {
            View view = inflater.inflate(R.layout.item_exercise_navigation, gridLayout, false);
            view.setVisibility(View.INVISIBLE);
            GridLayout.LayoutParams params = (GridLayout.LayoutParams) view.getLayoutParams();
            params.width = 0;
            int row = i / columnCount;
            params.rowSpec = GridLayout.spec(row, 1f);
            int column = i % columnCount;
            params.columnSpec = GridLayout.spec(column, 1f);
            view.setLayoutParams(params);
            gridLayout.addView(view);
        }
    }


    /**
     * 统计难度分值
     */
    public final void countDifficultyScore(AnalysisEntity analysisEntity) {
        // Difficulty values 1 to 5 each have a total and a full-score counter, and a question
        // counts as correct only when its score is exactly 1. An entry with any other difficulty
        // lands in no bucket and also skips countScoreType, so the right, half-right and wrong
        // counts then add up to less than the question total.
        if (analysisEntity.getDifficulty() == LEVEL_VALUE_1) {
            easyTotal++;
            countScoreType(analysisEntity);
            if (analysisEntity.getScore() == 1f) {
                easyCorrect++;
            }
        } else if (analysisEntity.getDifficulty() == LEVEL_VALUE_2) {
            easierTotal++;
            countScoreType(analysisEntity);
            if (analysisEntity.getScore() == 1f) {
                easierCorrect++;
            }
        } else if (analysisEntity.getDifficulty() == LEVEL_VALUE_3) {
            mediumTotal++;
            countScoreType(analysisEntity);
            if (analysisEntity.getScore() == 1f) {
                mediumCorrect++;
            }
        } else if (analysisEntity.getDifficulty() == LEVEL_VALUE_4) {
            harderTotal++;
            countScoreType(analysisEntity);
            if (analysisEntity.getScore() == 1f) {
                harderCorrect++;
            }
        } else if (analysisEntity.getDifficulty() == 5) {
            hardTotal++;
            countScoreType(analysisEntity);
            if (analysisEntity.getScore() == 1f) {
                hardCorrect++;
            }
        }
    }

    /**
     * Classifies by exact score: 1 is right, 0 is wrong, and any other value, such as 0.5, is half
     * right.
     */
    public final void countScoreType(AnalysisEntity analysisEntity) {
        if (analysisEntity.getScore() == 1f) {
            rightCount++;
        } else if (analysisEntity.getScore() == 0f) {
            errorCount++;
        } else {
            halfRightCount++;
        }
    }

    /**
     * Passes loading of the analysis list for practiceId to the presenter; this method draws
     * nothing itself.
     */
    public final void requestData() {
        presenter.loadAnalysis(practiceId);

    }

    /**
     * Asks the presenter for a report with a score average and the source; callers pass 1 when no
     * analysis list came back and 0 when the first entry's isCorrect flag is false.
     */
    private void requestAnalysis(int scoreAvg) {
        presenter.loadReport(true, practiceId, scoreAvg, reportFrom);
    }

    /**
     * Rebuilds the counters from analysisList in one pass: each entry adds a cell to the objective
     * or subjective grid, updates the difficulty and score-type counters, and adds a weighted
     * score. resetCounters runs first because every counter is accumulated with ++ or +=. The
     * count texts and bar chart are refreshed from the new counters at the end.
     */
    public final void buildQuestionGrid() {
        resetCounters();
        mObjectiveGl.setColumnCount(columnCount);
        mSubjectiveGl.setColumnCount(columnCount);
        final LayoutInflater layoutInflater = LayoutInflater.from(this);
        int subjectivelastIndex = 0;
        int objectivelastIndex = 0;
        for (int i = 0, count = analysisList.size(); i < count; i++) {
            final AnalysisEntity analysisEntity = analysisList.get(i);
            // Copied into a final local so each click listener keeps its own question position.
            final int index = i;
            ExerciseType type = RaiseCommon.resolveExerciseType(analysisEntity);
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = null;
                    if (isReport) {
                        intent = new Intent(TeacherCoachReportActivity.this, PracticeAnalysisSampleActivity.class);
                        intent.putExtra(EXTRA_REPORT_FROM, reportFrom);
                    } else {
                        // Homework reports use source 0; exercise and knowledge-point reports both
                        // use 1.
                        int source = reportFrom == FROM_HOMEWORK ? 0 : 1;
                        intent = new Intent(TeacherCoachReportActivity.this, WebViewActivity.class);
                        intent.putExtra("url", Constants.smartAnalyseUrl(practiceId, source) + "&index=" + index);
                    }
                    intent.putExtra("practiceId", practiceId);
                    intent.putExtra("position", index);
                    startActivity(intent);
                }
            };
            // Any type other than subjective, including a null type, goes to the objective grid;
            // each grid keeps its own running position so its cells pack without gaps.
            if (type != ExerciseType.TYPE_SUBJECTIVE) {
                addQuestionItem(layoutInflater, analysisEntity, i, onClickListener, mObjectiveGl, objectivelastIndex);
                objectivelastIndex++;
            } else {
                addQuestionItem(layoutInflater, analysisEntity, i, onClickListener, mSubjectiveGl, subjectivelastIndex);
                subjectivelastIndex++;
            }
            countDifficultyScore(analysisEntity);
            // The first ten questions weigh 6 and later ones 8; for example 12 questions all
            // scoring 1 give 10 × 6 + 2 × 8 = 76.
            if (i < 10) {
                scoreTotal = scoreTotal + (analysisEntity.getScore() * 6);
            } else {
                scoreTotal = scoreTotal + (analysisEntity.getScore() * 8);
            }
        }
        // Padding is only added while a grid holds less than one full row.
        if (objectivelastIndex < columnCount) {
            addPlaceholderItems(layoutInflater, mObjectiveGl, objectivelastIndex);
        }
        if (subjectivelastIndex < columnCount) {
            addPlaceholderItems(layoutInflater, mSubjectiveGl, subjectivelastIndex);
        }
        updateCountTexts();
        setupBarData();
    }

    /**
     * Clears every counter that buildQuestionGrid accumulates; it runs at the start of each build
     * so a second build does not add onto the first.
     */
    public final void resetCounters() {
        rightCount = 0;
        errorCount = 0;
        scoreTotal = 0;

        hardTotal = 0;
        hardCorrect = 0;
        harderTotal = 0;
        harderCorrect = 0;
        mediumTotal = 0;
        mediumCorrect = 0;
        easierTotal = 0;
        easierCorrect = 0;
        easyTotal = 0;
        easyCorrect = 0;
        halfRightCount = 0;
    }

    /**
     * Stores the list and draws it when it has entries; a null or empty list leads to a report
     * request with score average 1 instead.
     */
    @Override
    public void showAnalyses(List<AnalysisEntity> analyses) {
        analysisList = analyses;
        if (analysisList != null && analysisList.size() > 0) {
            handleLoadedData();
        } else {
            requestAnalysis(1);
        }
    }


    /**
     * Draws from analysisList without the isCorrect check that handleLoadedData applies; the
     * sample-data path uses this.
     */
    public final void refreshReport() {
        buildQuestionGrid();
        countKnowledgeStats();
    }

    /**
     * Configures the grouped difficulty bar chart: x labels are centered between grid lines and
     * granularity 1 gives one label per difficulty group, starting at x = 0 to match groupBars(0f,
     * ...) in setupBarData.
     */
    public final void setupResultBarChart() {
        Description description = new Description();
        description.setText("");
        mResultBarChart.setDescription(description);
        mResultBarChart.setPinchZoom(false);
        mResultBarChart.setNoDataText("暂无数据");
        mResultBarChart.setDrawBarShadow(false);
        mResultBarChart.setTouchEnabled(false);
        mResultBarChart.setDrawGridBackground(false);
        mResultBarChart.setDragEnabled(false);
        XAxis xAxis = mResultBarChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextSize(9f);
        xAxis.setTextColor(this.getResources().getColor(R.color.r08));
        xAxis.setGridColor(this.getResources().getColor(R.color.c04));
        xAxis.setAxisLineColor(this.getResources().getColor(R.color.c05));
        xAxis.setAxisLineWidth(1f);
        xAxis.setGridLineWidth(0.5f);
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawGridLines(true);
        xAxis.setGranularity(1f);
        xAxis.setAxisMinimum(0f);
        xAxis.setCenterAxisLabels(true);

        // The left axis starts at 0 with four labels and spans 0 to 20 once the later maximum call
        // has run.
        YAxis leftAxis = mResultBarChart.getAxisLeft();
        leftAxis.setDrawGridLines(true);
        leftAxis.setAxisMaximum(110f);
        leftAxis.setTextSize(9f);
        leftAxis.setTextColor(this.getResources().getColor(R.color.r08));
        leftAxis.setGridColor(this.getResources().getColor(R.color.c04));
        leftAxis.setAxisLineColor(this.getResources().getColor(R.color.c05));
        leftAxis.setAxisLineWidth(1f);
        leftAxis.setGridLineWidth(0.5f);
        leftAxis.setDrawAxisLine(true);
        leftAxis.setDrawGridLines(true);
        leftAxis.setLabelCount(4, false);
        leftAxis.setAxisMinimum(0f);
        leftAxis.setAxisMaximum(20f);
        leftAxis.setSpaceTop(0f);
        YAxis rightYAxis = mResultBarChart.getAxisRight();
        rightYAxis.setEnabled(false);
        Legend l = mResultBarChart.getLegend();
        l.setEnabled(false);

    }

    /**
     * Sets the title texts and the page-entry event id by source; any value other than homework or
     * exercise takes the knowledge-point texts.
     */
    public final void setupTitle() {
        if (reportFrom == FROM_HOMEWORK) {
            setEventId("lx_zybg_self_in");
            mTitleView.getTitleView().setText("作业报告");
            mZhangwoResultTv.setText("作业结果");
            mTimuResultTv.setText("作业结果");
        } else if (reportFrom == FROM_EXERCISE) {
            setEventId("lx_lxbg_self_in");
            mTitleView.getTitleView().setText("练习报告");
            mZhangwoResultTv.setText("练习结果");
            mTimuResultTv.setText("练习结果");
        } else {
            setEventId("zsd_zsdlxbg_self_in");
            mTitleView.getTitleView().setText("知识点练习报告");
            mZhangwoResultTv.setText("知识点练习结果");
            mTimuResultTv.setText("知识点练习结果");
        }
    }


    public final void handleLoadedData() {
        // Only the first entry's isCorrect flag decides the path. When it is false, the report is
        // requested again with 0 and nothing is drawn yet. The list must be non-empty here, which
        // both showAnalyses and showAnalysisResult check.
        AnalysisEntity analysisEntity = analysisList.get(0);
        boolean isNewData = analysisEntity.isCorrect();
        if (!isNewData) {
            requestAnalysis(0);
        } else {
            buildQuestionGrid();
            countKnowledgeStats();
        }
    }

    /**
     * 更新知识点汇总
     */
    public final void updateKnowledgeSummary(String[] knowledges, HashMap<String, Integer> knowledgeMap,
                                        HashMap<String, Integer> levelAfterMap, HashMap<String, Integer> levelBeforeMap) {
        // Turns each knowledge name's count into its share of all questions and lists the names
        // whose after-level is higher than their before-level. Example: a name on 3 of 12
        // questions gives 25, and a name with before 2 and after 4 is listed. The arrays follow
        // the order of knowledges, which sets slice and legend order.
        int[] levels = new int[levelAfterMap.size()];
        float[] data = new float[knowledgeMap.size()];
        ArrayList<String> knowledgeIncreaseList = new ArrayList<>();
        for (int i = 0; i < knowledges.length; i++) {
            String key = knowledges[i];
            Integer value = knowledgeMap.get(key);
            data[i] = (((float) value.intValue() / (float) analysisList.size() * 100));
            levels[i] = levelAfterMap.get(key);
            Integer afterLevel = levelAfterMap.get(key);
            Integer beforeLevel = levelBeforeMap.get(key);
            // Both level maps hold every name that countKnowledgeStats put into knowledges, with
            // the values from that name's first question.
            if (afterLevel > beforeLevel) {
                knowledgeIncreaseList.add(key);
            }
        }
        // With no raised names a no-result text is chosen per source; a source outside the three
        // known ones leaves the earlier text.
        if (knowledgeIncreaseList.size() == 0) {
            if (reportFrom == FROM_HOMEWORK) {
                mActivityTeacherCoachReportKnowledgeSummaryTv.setText(getString(R.string.raise_score_teacher_coach_report_no_result_content));
            } else if (reportFrom == FROM_EXERCISE || reportFrom == FROM_KNOWLEDGE_POINT) {
                mActivityTeacherCoachReportKnowledgeSummaryTv.setText(getString(R.string.raise_score_exercise_report_no_result_content));
            }
        } else {
            // Raised names are joined with commas into the formatted summary string.
            if (reportFrom == FROM_HOMEWORK) {
                mActivityTeacherCoachReportKnowledgeSummaryTv.setText(getString(R.string.raise_score_teacher_coach_report_result_content, CommonUtils.join(knowledgeIncreaseList, ',')));
            } else if (reportFrom == FROM_EXERCISE || reportFrom == FROM_KNOWLEDGE_POINT) {
                mActivityTeacherCoachReportKnowledgeSummaryTv.setText(getString(R.string.raise_score_exsice_report_result_content, CommonUtils.join(knowledgeIncreaseList, ',')));
            }
        }
        fillKnowledgePie(data, knowledges, levels);
    }


    /**
     * Adds two bars per difficulty, the full-score count and the total count, with the hard
     * counters at x = 0 through the easy counters at x = 4.
     */
    public final void setupBarData() {
        ArrayList<String> questionTypes = new ArrayList<>();
        ArrayList<BarEntry> correctEntries = new ArrayList<>();
        ArrayList<BarEntry> totalEntries = new ArrayList<>();

        questionTypes.add("困难");
        correctEntries.add(new BarEntry(0, hardCorrect));
        totalEntries.add(new BarEntry(0, hardTotal));

        questionTypes.add("较难");
        correctEntries.add(new BarEntry(1, harderCorrect));
        totalEntries.add(new BarEntry(1, harderTotal));

        questionTypes.add("中等");
        correctEntries.add(new BarEntry(2, mediumCorrect));
        totalEntries.add(new BarEntry(2, mediumTotal));

        questionTypes.add("较易");
        correctEntries.add(new BarEntry(3, easierCorrect));
        totalEntries.add(new BarEntry(3, easierTotal));

        questionTypes.add("容易");
        correctEntries.add(new BarEntry(4, easyCorrect));
        totalEntries.add(new BarEntry(4, easyTotal));

        mResultBarChart.getXAxis().setLabelCount(questionTypes.size());
        mResultBarChart.getXAxis().setAxisMaximum(questionTypes.size());
        // Maps an x value to its difficulty label and returns an empty string outside 0 to 4, so
        // axis positions outside the groups show no text.
        mResultBarChart.getXAxis().setValueFormatter(new ValueFormatter() {
            @Override
            public String getAxisLabel(float value, AxisBase axis) {
                if (value >= 0 && value < questionTypes.size()) {
                    return questionTypes.get((int) value);
                }
                return "";
            }
        });
        BarDataSet correctDataSet = new BarDataSet(correctEntries, "全对的题");
        correctDataSet.setColor(getResources().getColor(R.color.y04));
        BarDataSet allDataSet = new BarDataSet(totalEntries, "所有题");
        allDataSet.setColor(getResources().getColor(R.color.p01));


        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(correctDataSet);
        dataSets.add(allDataSet);

        BarData data = new BarData(dataSets);
        // Group width is 2 × (0.25 + 0.125) + 0.25 = 1.0, so each group fills one x unit and the
        // five groups span 0 to 5, matching the axis maximum set above; changing any of these
        // three numbers without keeping that sum at 1 moves the groups off their centered labels.
        float groupSpace = 0.25f;
        float barSpace = 0.125f;
        float barWidth = 0.25f;
        data.setBarWidth(barWidth);
        data.groupBars(0f, groupSpace, barSpace);
        data.setDrawValues(false);
        mResultBarChart.setData(data);
        mResultBarChart.invalidate();

    }

    /**
     * Writes the total from analysisList, or 0 before a list exists, and the three score-type
     * counts from the fields, which are all 0 until buildQuestionGrid runs.
     */
    public final void updateCountTexts() {
        if (analysisList != null) {
            mTotalCountTv.setText(getResources().getString(R.string.raise_score_teacher_coach_report_item_count, analysisList.size()));
        } else {
            mTotalCountTv.setText(getResources().getString(R.string.raise_score_teacher_coach_report_item_count, 0));
        }
        mRightCountTv.setText(getResources().getString(R.string.raise_score_teacher_coach_report_item_count_2, rightCount));
        mHalfRightCountTv.setText(getResources().getString(R.string.raise_score_teacher_coach_report_item_count_2, halfRightCount));
        mErrorCountTv.setText(getResources().getString(R.string.raise_score_teacher_coach_report_item_count_2, errorCount));
        // The guide practice id gets a fixed resource title; any other id, including null on the
        // sample path, gets a title built from the source and subject.
        if (!TextUtils.equals(practiceId, "guide_problem_practice_id")) {
            if (reportFrom == FROM_EXERCISE) {
                mTipTitleTv.setText(subjectName + "智能练习");
            } else if (reportFrom == FROM_HOMEWORK) {
                mTipTitleTv.setText(subjectName + "作业");
            } else {
                // A missing or empty knowledge-name extra falls back to a fixed default prefix.
                knowledgeName = getIntent().getStringExtra(EXTRA_KNOWLEDGE_NAME);
                mTipTitleTv.setText((TextUtils.isEmpty(knowledgeName) ? "知识点" : knowledgeName) + "练习");
            }
        } else {
            mTipTitleTv.setText(getResources().getString(R.string.practice_report_title_message));
        }
    }

    /**
     * Opens the full analysis: the sample activity on the sample path, otherwise the web page for
     * practiceId with source 0 for homework and 1 otherwise.
     */
    public void onAllQuestionsClick() {
        Intent intent = null;
        if (isReport) {
            intent = new Intent(this, PracticeAnalysisSampleActivity.class);
        } else {
            intent = new Intent(this, WebViewActivity.class);
            int source = reportFrom == FROM_HOMEWORK ? 0 : 1;
            intent.putExtra("url", Constants.smartAnalyseUrl(practiceId, source));
        }
        String eventId = "";
        // Exercise and knowledge-point sources also send an analytics event before opening; every
        // source passes its own page-entry event id.
        if (reportFrom == FROM_EXERCISE) {
            UmengEvent.onEvent(TeacherCoachReportActivity.this, "kb_znlxtm_Bqbjx");
            eventId = "lx_znlxctjxqb_self_in";
        } else if (reportFrom == FROM_HOMEWORK) {
            eventId = "lx_zyctjxqb_self_in";
        } else {
            UmengEvent.onEvent(TeacherCoachReportActivity.this, "kb_zsdxq_Bqbjx");
            eventId = "zsd_qbjx_self_in";
        }
        intent.putExtra("practiceId", practiceId);
        startActivityWithEventId(intent, eventId);
    }

    /**
     * Same routing as onAllQuestionsClick, but the web URL gets a wrong-only type parameter and
     * the intent carries iserror set to true; on the sample path the intent differs from the
     * all-questions one only by that extra and the event id.
     */
    public void onWrongQuestionsClick() {
        Intent intent = null;
        if (isReport) {
            intent = new Intent(this, PracticeAnalysisSampleActivity.class);
        } else {
            intent = new Intent(this, WebViewActivity.class);
            int source = reportFrom == FROM_HOMEWORK ? 0 : 1;
            // Homework keeps source 0 here too, so the wrong-only page uses the same source rule
            // as the per-question links.
            intent.putExtra("url", Constants.smartAnalyseUrl(practiceId, source) + "&type=wrong");
        }

        String eventId = "";
        if (reportFrom == FROM_EXERCISE) {
            UmengEvent.onEvent(TeacherCoachReportActivity.this, "kb_znlxtm_Bctjx");
            eventId = "lx_znlxctjx_self_in";
        } else if (reportFrom == FROM_HOMEWORK) {
            eventId = "lx_zyctjx_self_in";
        } else {
            UmengEvent.onEvent(TeacherCoachReportActivity.this, "kb_zsdxq_Bctjx");
            eventId = "zsd_ctjx_self_in";
        }
        intent.putExtra("practiceId", practiceId);
        intent.putExtra("iserror", true);
        startActivityWithEventId(intent, eventId);
    }

}
