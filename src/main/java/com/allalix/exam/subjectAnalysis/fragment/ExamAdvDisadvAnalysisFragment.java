/*
 * Turns one exam's paper analysis into three comparison views (same score band, class, grade) and
 * draws the selected view as a radar chart of per-subject beat rates or level grades, plus a
 * grouped bar chart of group average against the student's own score. Arguments from newInstance
 * are read in onCreate, the view is inflated and both charts are styled once, then showAnalysis
 * builds the three data sets and picks a starting tab. Tab callbacks set the shared rankType
 * field, which every label, average and rank-mode helper reads before both charts are redrawn.
 * showAnalysis touches rootView and the chart fields, so it only works after onCreateView.
 */
package com.allalix.exam.subjectAnalysis.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.data.RadarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;
import com.allalix.exam.ExamPref;
import com.allalix.exam.R;
import com.allalix.exam.subjectAnalysis.CheckItemView;
import com.allalix.exam.subjectAnalysis.bean.ExamSubjectAnalysisItemData;
import com.allalix.exam.util.AnalysisMarkerView;
import com.allalix.hfs.ExamRateHelper;
import com.allalix.hfs.base.BaseFragment;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.ui.dialog.DialogUtil;
import com.allalix.utils.CommonUtils;
import com.allalix.yxrequest.config.entity.SchoolConfig;
import com.allalix.yxrequest.v3.exam.entity.ExamPaperAnalysis;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click listener for the tip icon and as the listener for the left, middle and
 * right items of the selector view.
 */
public class ExamAdvDisadvAnalysisFragment extends BaseFragment implements
        View.OnClickListener,
        CheckItemView.OnItemClickListener {

    public static final String TAG = "ExamAdvDisadvAnalysisFragment";
    /**
     * The three TYPE_ values identify which comparison dimension rankType currently holds; they
     * are compared against each other and never sent to the school config.
     */
    private static final int TYPE_STAGE_RANK = 1001;
    private static final int TYPE_CLASS = 1002;
    private static final int TYPE_GRADE = 1003;
    // 按等第显示的排名类型
    private static final int RANK_TYPE_LEVEL = 4;
    /**
     * Kept across onCreateView calls so a recreated view returns the same inflated hierarchy and
     * initViews runs once.
     */
    private View rootView;
    private ImageView tipImage;
    private CheckItemView checkItemView;

    private TextView totalBeatRateView;
    private TextView singleBeatRateView;
    private RadarChart radarChart;

    private BarChart barChart;
    private View avgScoreLayout;
    private TextView scoreView;

    /**
     * One analysis per dimension, filled by showAnalysis; stageAnalysis stays null when the exam
     * has no same-score-band ranking.
     */
    private ExamSubjectAnalysisItemData stageAnalysis;
    private ExamSubjectAnalysisItemData classAnalysis;
    private ExamSubjectAnalysisItemData gradeAnalysis;
    private String examId;

    private SchoolConfig schoolConfig;


    private boolean isSample;

    /**
     * Current dimension; starts as class and is overwritten by the selector callbacks before each
     * refresh.
     */
    private int rankType = TYPE_CLASS;


    /**
     * Set by the init methods; the update methods check them so chart styling is applied before
     * data if an update ever runs first.
     */
    private boolean radarInitialized, barInitialized;

    /**
     * Passes exam id and sample flag through the argument bundle so they are restored by onCreate
     * after the fragment is recreated.
     */
    public static ExamAdvDisadvAnalysisFragment newInstance(String examId, boolean isSample) {
        ExamAdvDisadvAnalysisFragment examAdvDisadvAnalysisFragment = new ExamAdvDisadvAnalysisFragment();
        Bundle args = new Bundle();
        args.putBoolean("isSample", isSample);
        args.putString("examId", examId);
        examAdvDisadvAnalysisFragment.setArguments(args);
        return examAdvDisadvAnalysisFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is assumed non-null here, which holds when the fragment is created through
        // newInstance.
        Bundle bundle = getArguments();
        schoolConfig = ExamPref.getSchoolConfig();
        isSample = bundle.getBoolean("isSample");
        examId = bundle.getString("examId");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate and wire the views only the first time; later calls reuse the cached hierarchy
        // and its chart state.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_exam_adv_disadv_analysis, container, false);
            initViews();
        }

        return rootView;
    }

    private void initViews() {
        tipImage = (ImageView) rootView.findViewById(R.id.tip_iv);
        tipImage.setOnClickListener(this);

        checkItemView = rootView.findViewById(R.id.check_item);
        checkItemView.setOnItemClickListener(this);

        totalBeatRateView = (TextView) rootView.findViewById(R.id.total_beat_rate_tv);
        singleBeatRateView = (TextView) rootView.findViewById(R.id.single_beat_rate_tv);
        radarChart = rootView.findViewById(R.id.beat_analysis_radar);

        initRadarChart();

        scoreView = rootView.findViewById(R.id.score_tv);
        barChart = rootView.findViewById(R.id.score_chart);
        avgScoreLayout = rootView.findViewById(R.id.avg_score_rl);

        initBarChart();

        // The sample marker is only ever shown here, never hidden, because the flag is fixed for
        // the fragment's lifetime.
        if (isSample) {
            rootView.findViewById(R.id.sample_tab_iv).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Maps the current dimension to its config key and asks the school config how that dimension
     * is ranked for this exam. A value of 1 is returned as RANK_TYPE_LEVEL; any other value is
     * returned unchanged, so a config value equal to 4 also counts as level mode.
     */
    private int getRankType() {
        String type;
        switch (rankType) {
            case TYPE_CLASS:
                type = "config_type_class";
                break;
            case TYPE_GRADE:
                type = "config_type_grade";
                break;
            case TYPE_STAGE_RANK:
            default:
                type = "config_type_stage";
                break;
        }
        // schoolConfig comes from ExamPref in onCreate, so this must not run before onCreate.
        int schoolRankType = schoolConfig.getRankType(examId, type);
        if (schoolRankType == 1) {
            schoolRankType = RANK_TYPE_LEVEL;
        }
        return schoolRankType;
    }

    /**
     * Label prefix for headings and the bar data set name; an unknown rankType falls back to the
     * same-score-band label.
     */
    private String getRankLabel() {
        String label = "同分数段";
        switch (rankType) {

            case TYPE_GRADE:
                label = "年级";
                break;

            case TYPE_CLASS:
                label = "班级";
                break;
            case TYPE_STAGE_RANK:
                label = "同分数段";
                break;

        }
        return label;
    }

    /**
     * Same mapping as getRankLabel except for the stage dimension, whose text is used as the bar
     * marker prefix for the group average.
     */
    private String getGroupLabel() {
        String label = "同组";
        switch (rankType) {
            case TYPE_GRADE:
                label = "年级";
                break;

            case TYPE_CLASS:
                label = "班级";
                break;
            case TYPE_STAGE_RANK:
                label = "同组";
                break;

        }
        return label;
    }

    // 当前维度是否显示平均分
    private boolean shouldShowAvg() {
        // Each dimension has its own config switch; stage reuses the stage-rank flag, and grade is
        // also the fallback for an unknown value.
        switch (rankType) {
            case TYPE_CLASS:
                return schoolConfig.isClassAvg(examId);
            case TYPE_STAGE_RANK:
                return schoolConfig.isStageRank(examId);
            case TYPE_GRADE:
            default:
                return schoolConfig.isGradeAvg(examId);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tip_iv) {
            // This local shadows the rankType field and holds the school config rank mode for the
            // current dimension, not the dimension itself.
            int rankType = getRankType();
            String tipContent = "";
            // The tip is built in three parts: a base text chosen by level or percent mode, an
            // optional paragraph when same-score-band ranking exists, and a closing text that is
            // always appended.
            if (rankType == RANK_TYPE_LEVEL) {
                tipContent = getString(R.string.subject_analysis_tip_011);
            } else {
                tipContent = getString(R.string.subject_analysis_tip_011_old);
            }
            if (schoolConfig.isStageRank(examId)) {
                tipContent += getString(R.string.subject_analysis_tip_012);
            }
            tipContent += getString(R.string.subject_analysis_tip_013);


            showTipDialog(tipContent, getResources().getString(R.string.subject_analysis_title_01));
        }
    }

    /**
     * Uses the shared titled dialog; the positive button has no listener, so tapping it only
     * dismisses the dialog.
     */
    private void showTipDialog(String tipMsg, String title) {
        DialogUtil.createTitledTextAlertBuilder(getContext(), tipMsg, title)
                .setPositiveButton(R.string.i_know, null)
                .create()
                .show();
    }

    // 显示雷达图
    private void updateRadarChart(ExamSubjectAnalysisItemData item) {
        // A null item leaves the header texts and chart as they were, which is the case for
        // stageAnalysis when stage ranking is off.
        if (item == null) {
            return;
        }
        if (!radarInitialized) {
            initRadarChart();
        }

        float totalRate = 0;
        ArrayList<RadarEntry> yValues1 = new ArrayList<RadarEntry>();
        ArrayList<RadarEntry> yValues2 = new ArrayList<RadarEntry>();
        // In level mode (class or grade only) the overall value is the overall rank part converted
        // by gradeToScore. Otherwise it is the beat-rate percentage. The stage dimension is always
        // shown as a percentage.
        if (rankType != TYPE_STAGE_RANK && getRankType() == RANK_TYPE_LEVEL) {
            switch (rankType) {
                case TYPE_CLASS:
                    totalRate = ExamRateHelper.gradeToScore(item.getClassRankPart());
                    break;
                case TYPE_GRADE:
                    totalRate = ExamRateHelper.gradeToScore(item.getGradeRankPart());
                    break;
            }
        } else {
            totalRate = item.getBeatRate();
        }

        if (getRankType() == RANK_TYPE_LEVEL && rankType != TYPE_STAGE_RANK) {
            switch (rankType) {
                case TYPE_CLASS:
                    totalBeatRateView.setText(getRankLabel() + "等第为:" + item.getClassRankPart());
                    singleBeatRateView.setText("单科等第");
                    break;
                case TYPE_GRADE:
                    totalBeatRateView.setText(getRankLabel() + "等第为:" + item.getGradeRankPart());
                    singleBeatRateView.setText("单科等第");
                    break;
                default:
                    break;
            }
        } else {
            // Example: a class beat rate of 83.25 is shown as the class label followed by 83.3
            // percent when formatFloat rounds to one decimal.
            totalBeatRateView.setText(getRankLabel() + "击败率:" + CommonUtils.formatFloat(totalRate, 1) + "%");
            singleBeatRateView.setText("单科击败率");
        }

        List<ExamSubjectAnalysisItemData.ExamSubjectAnalysisItemScoreData> beatRateList =
                item.getSubjectList();
        // With no subjects the headings are updated but the radar keeps whatever data it drew
        // before.
        if (beatRateList == null || beatRateList.size() == 0) {
            return;
        }

        // Keyed by subject name, so a duplicated subject keeps only its last entry. HashMap
        // iteration order is unspecified, but all three lists below are appended in the same pass,
        // so index i of each refers to the same subject.
        HashMap<String, ExamSubjectAnalysisItemData.ExamSubjectAnalysisItemScoreData> map = new HashMap<>();
        for (int i = 0; i < beatRateList.size(); i++) {
            ExamSubjectAnalysisItemData.ExamSubjectAnalysisItemScoreData teacherBeatRate = beatRateList.get(i);
            map.put(teacherBeatRate.getSubject(), teacherBeatRate);
        }
        final List<String> list = new ArrayList<>();
        for (Map.Entry<String, ExamSubjectAnalysisItemData.ExamSubjectAnalysisItemScoreData> entry : map.entrySet()) {
            // The overall value is repeated for every axis, so the first data set draws a regular
            // polygon that each subject value is compared against.
            yValues1.add(new RadarEntry(totalRate));
            ExamSubjectAnalysisItemData.ExamSubjectAnalysisItemScoreData value = entry.getValue();
            if (getRankType() == RANK_TYPE_LEVEL && rankType != TYPE_STAGE_RANK) {
                switch (rankType) {
                    case TYPE_CLASS:
                        String classRankPart = value.getClassRankPart();
                        // The grade text is stored as entry data so the value formatter can print
                        // the letter instead of the converted number.
                        yValues2.add(new RadarEntry(ExamRateHelper.gradeToScore(classRankPart), classRankPart));
                        break;
                    case TYPE_GRADE:
                        String gradeRankPart = value.getGradeRankPart();
                        yValues2.add(new RadarEntry(ExamRateHelper.gradeToScore(gradeRankPart), gradeRankPart));
                        break;
                    default:
                        break;
                }
            } else {
                yValues2.add(new RadarEntry(value.getBeatRate()));
            }
            list.add(entry.getKey());
        }
        radarChart.getXAxis().setValueFormatter(new ValueFormatter() {
            @Override
            public String getAxisLabel(float value, AxisBase axis) {
                // Axis positions outside the subject list get an empty label; the others are cut
                // to at most four characters, so a six-character subject name shows its first
                // four.
                if (list.size() <= value || value < 0) {
                    return "";
                }
                String label = list.get((int) value);
                if (label != null) {
                    return label.substring(0,
                            Math.min(label.length(),
                                    4));
                } else {
                    return "";
                }
            }
        });

        configYAxis(radarChart.getYAxis());
        // The data set names are fixed percent-mode texts even in level mode; the legend is
        // disabled, so they are not displayed.
        RadarDataSet radarDataSet1 = new RadarDataSet(yValues1, "同分数段击败率");
        radarDataSet1.setColor(getResources().getColor(R.color.r09));
        radarDataSet1.setFillColor(getResources().getColor(R.color.r09));
        radarDataSet1.setDrawFilled(true);
        radarDataSet1.setLineWidth(1.5f);
        radarDataSet1.setDrawHighlightIndicators(false);
        radarDataSet1.setDrawValues(false);

        RadarDataSet radarDataSet2 = new RadarDataSet(yValues2, "单科击败率");
        radarDataSet2.setColor(getResources().getColor(R.color.r01));
        radarDataSet2.setFillColor(getResources().getColor(R.color.r01));
        radarDataSet2.setDrawFilled(true);
        radarDataSet2.setDrawHighlightIndicators(false);
        radarDataSet2.setLineWidth(1.5f);
        radarDataSet2.setDrawValues(true);
        radarDataSet2.setValueTextColor(getResources().getColor(R.color.r25));
        radarDataSet2.setValueFormatter(new ValueFormatter() {
            @Override
            public String getRadarLabel(RadarEntry entry) {
                // Level mode prints the grade text kept in the entry data, or nothing if it is
                // missing or not a String. Percent mode prints the value with one decimal and a
                // percent sign.
                if (getRankType() == RANK_TYPE_LEVEL && rankType != TYPE_STAGE_RANK) {
                    if (entry.getData() == null || !(entry.getData() instanceof String)) {
                        return "";
                    } else {
                        return (String) entry.getData();
                    }
                } else {
                    return CommonUtils.formatFloat(entry.getValue(), 1) + "%";
                }
            }
        });

        ArrayList<IRadarDataSet> dataSets = new ArrayList<>();
        dataSets.add(radarDataSet1);
        dataSets.add(radarDataSet2);

        RadarData data = new RadarData(dataSets);
        data.setValueTextSize(9f);


        radarChart.setData(data);
        radarChart.invalidate();

    }

    /**
     * True exactly when the radar shows grades instead of percentages; the same condition is
     * repeated inline in updateRadarChart and its formatter.
     */
    private boolean needCustomRadarAxis() {
        return getRankType() == RANK_TYPE_LEVEL && rankType != TYPE_STAGE_RANK;
    }

    /**
     * Level values use a fixed 0–20 scale with five forced labels and step 5; percentages use
     * 0–100 with six labels. The minimum of 0 comes from initRadarChart.
     */
    private void configYAxis(YAxis yAxis) {
        if (needCustomRadarAxis()) {
            yAxis.setLabelCount(5, true);
            yAxis.setAxisMaximum(20f);
            yAxis.setGranularity(5f);
        } else {
            yAxis.setLabelCount(6, false);
            yAxis.setAxisMaximum(100f);
        }
    }

    // 显示优势，障碍科目和柱状图
    public void showAnalysis(ExamPaperAnalysis examPaperAnalysis) {

        if (examPaperAnalysis == null) {
            return;
        }
        // Two or fewer papers hide the radar section, since fewer than three axes cannot form a
        // polygon; the data sets are still filled for the bar chart.
        if (examPaperAnalysis.getPapers() == null
                || examPaperAnalysis.getPapers().size() <= 2) {
            rootView.findViewById(R.id.beat_analysis_in_rl).setVisibility(View.GONE);
            radarChart.setVisibility(View.GONE);
        }

        // Stage filling also sets the selector's item count and left text, so it has to run before
        // the initial tab is chosen below.
        fillStageData(examPaperAnalysis);
        fillGradeData(examPaperAnalysis);
        fillClassData(examPaperAnalysis);

        // Without stage ranking the left item stands for class; with it the middle item is class,
        // and calling the selector's own onClick keeps its highlighted item in step with the data
        // shown.
        if (!schoolConfig.isStageRank(examId)) {
            onLeftClick();
        } else {
            onMiddleClick();
            checkItemView.onClick(checkItemView.middleText);
        }

    }

    private void fillStageData(ExamPaperAnalysis examPaperAnalysis) {
        // Without stage ranking the selector shows two items with class on the left, and
        // stageAnalysis is not built.
        if (!schoolConfig.isStageRank(examId)) {
            checkItemView.setItemCount(2);
            checkItemView.setLeftText("班级");
            return;
        } else {
            checkItemView.setLeftText("同分数段");
            checkItemView.setItemCount(3);
        }

        stageAnalysis = new ExamSubjectAnalysisItemData();
        // Stage data uses the same-group beat rates and averages and sets no rank part, so it is
        // never drawn in level mode.
        stageAnalysis.setBeatRate(examPaperAnalysis.getExamSameGroupBeat());
        stageAnalysis.setSubject(examPaperAnalysis.getSameGroupWeakAdvantage());

        List<ExamPaperAnalysis.ExamPaperSubjectInfo> paperSubjects = examPaperAnalysis.getPapers();

        List<ExamSubjectAnalysisItemData.ExamSubjectAnalysisItemScoreData> subjectList = new ArrayList<>();

        if (paperSubjects != null && paperSubjects.size() > 0) {
            for (int i = 0; i < paperSubjects.size(); i++) {

                ExamPaperAnalysis.ExamPaperSubjectInfo examPaperSubjectInfo = paperSubjects.get(i);
                ExamSubjectAnalysisItemData.ExamSubjectAnalysisItemScoreData subjectScore =
                        new ExamSubjectAnalysisItemData.ExamSubjectAnalysisItemScoreData();
                // The subject's average field is filled from the same-group average, which the bar
                // chart draws next to the student's score.
                subjectScore.setBeatRate(examPaperSubjectInfo.getSameGroupBeat());
                subjectScore.setScore(examPaperSubjectInfo.getScore());
                subjectScore.setAdv(examPaperSubjectInfo.getSameGroupAvg());
                subjectScore.setManfen(examPaperSubjectInfo.getManfen());
                subjectScore.setSubject(examPaperSubjectInfo.getSubject());

                subjectList.add(subjectScore);

            }
        }

        stageAnalysis.setSubjectList(subjectList);
    }

    private void fillGradeData(ExamPaperAnalysis examPaperAnalysis) {

        // Grade data is rebuilt on every showAnalysis call, including the per-subject grade rank
        // parts used in level mode.
        gradeAnalysis = new ExamSubjectAnalysisItemData();
        gradeAnalysis.setBeatRate(examPaperAnalysis.getExamGradeBeat());
        gradeAnalysis.setGradeRankPart(examPaperAnalysis.getGradeRankPart());
        gradeAnalysis.setSubject(examPaperAnalysis.getGradeWeakAdvantage());

        List<ExamPaperAnalysis.ExamPaperSubjectInfo> paperSubjects = examPaperAnalysis.getPapers();

        List<ExamSubjectAnalysisItemData.ExamSubjectAnalysisItemScoreData> subjectList = new ArrayList<>();

        if (paperSubjects != null && paperSubjects.size() > 0) {
            for (int i = 0; i < paperSubjects.size(); i++) {

                ExamPaperAnalysis.ExamPaperSubjectInfo examPaperSubjectInfo = paperSubjects.get(i);
                ExamSubjectAnalysisItemData.ExamSubjectAnalysisItemScoreData subjectScore =
                        new ExamSubjectAnalysisItemData.ExamSubjectAnalysisItemScoreData();
                subjectScore.setBeatRate(examPaperSubjectInfo.getGradeBeat());
                subjectScore.setScore(examPaperSubjectInfo.getScore());
                subjectScore.setAdv(examPaperSubjectInfo.getGradeAvg());
                subjectScore.setManfen(examPaperSubjectInfo.getManfen());
                subjectScore.setSubject(examPaperSubjectInfo.getSubject());
                subjectScore.setGradeRankPart(examPaperSubjectInfo.getGradeRankPart());

                subjectList.add(subjectScore);
            }
        }

        gradeAnalysis.setSubjectList(subjectList);
    }

    private void fillClassData(ExamPaperAnalysis examPaperAnalysis) {

        // Class data mirrors fillGradeData with the class beat rate, class average and class rank
        // parts.
        classAnalysis = new ExamSubjectAnalysisItemData();

        classAnalysis.setBeatRate(examPaperAnalysis.getExamClassBeat());
        classAnalysis.setClassRankPart(examPaperAnalysis.getClassRankPart());
        classAnalysis.setSubject(examPaperAnalysis.getClassWeakAdvantage());

        List<ExamPaperAnalysis.ExamPaperSubjectInfo> paperSubjects = examPaperAnalysis.getPapers();

        List<ExamSubjectAnalysisItemData.ExamSubjectAnalysisItemScoreData> subjectList = new ArrayList<>();
        if (paperSubjects != null && paperSubjects.size() > 0) {
            for (int i = 0; i < paperSubjects.size(); i++) {

                ExamPaperAnalysis.ExamPaperSubjectInfo examPaperSubjectInfo = paperSubjects.get(i);
                ExamSubjectAnalysisItemData.ExamSubjectAnalysisItemScoreData subjectScore =
                        new ExamSubjectAnalysisItemData.ExamSubjectAnalysisItemScoreData();
                subjectScore.setBeatRate(examPaperSubjectInfo.getClassBeat());
                subjectScore.setScore(examPaperSubjectInfo.getScore());
                subjectScore.setAdv(examPaperSubjectInfo.getClassAvg());
                subjectScore.setManfen(examPaperSubjectInfo.getManfen());
                subjectScore.setSubject(examPaperSubjectInfo.getSubject());
                subjectScore.setClassRankPart(examPaperSubjectInfo.getClassRankPart());

                subjectList.add(subjectScore);
            }
        }

        classAnalysis.setSubjectList(subjectList);
    }


    /**
     * Draws a grouped bar per subject with the group average and the student's score, or hides the
     * section when averages are off for this dimension or the score type is not 2.
     */
    private void updateBarChart(ExamSubjectAnalysisItemData item, boolean shouldShowAvg) {

        int scoreType = schoolConfig.getScoreType(examId);
        boolean barChartValid = shouldShowAvg && scoreType == 2;

        if (barChartValid) {
            // A null item or empty subject list returns without touching visibility, so the layout
            // keeps its previous state and data.
            if (item == null) {
                return;
            }
            List<ExamSubjectAnalysisItemData.ExamSubjectAnalysisItemScoreData> subjects =
                    item.getSubjectList();

            if (CommonUtils.isEmpty(subjects)) {
                return;
            }
            avgScoreLayout.setVisibility(View.VISIBLE);
            barChart.setVisibility(View.VISIBLE);
            if (!barInitialized) {
                initBarChart();
            }
            scoreView.setText(getRankLabel() + "平均分");
            BarChart chart = barChart;


            ArrayList<BarEntry> yVals1 = new ArrayList<>();

            ArrayList<BarEntry> yVals3 = new ArrayList<>();

            if (subjects == null || subjects.size() == 0) {
                return;
            }

            // The marker is replaced on every update so its group prefix follows the current
            // dimension; the one set in initBarChart is only the first default.
            chart.setMarker(null);
            chart.setMarker(new AnalysisMarkerView(getContext(), chart) {
                @Override
                public String formatContent(Entry e) {
                    // The entry data holds the data set index set below: 0 for the group average,
                    // 1 for the student's score.
                    int datasetIndex = (int) e.getData();
                    String prefix = datasetIndex == 0
                            ? getGroupLabel() + "："
                            : "我的：";
                    return prefix + CommonUtils.formatNumber(e.getY());
                }
            });

            // The x range ends at the subject count so each subject gets one unit of width,
            // matching the group layout below.
            chart.getXAxis().setAxisMaximum(subjects.size());
            chart.getXAxis().setLabelCount(subjects.size());

            for (int i = 0; i < subjects.size(); i++) {
                ExamSubjectAnalysisItemData.ExamSubjectAnalysisItemScoreData scoreItemData = subjects.get(i);
                float index = i;
                yVals1.add(new BarEntry(index, scoreItemData.getAdv(), 0));

                yVals3.add(new BarEntry(index, scoreItemData.getScore(), 1));
            }

            chart.getXAxis().setValueFormatter(new ValueFormatter() {
                @Override
                public String getAxisLabel(float value, AxisBase axis) {
                    // Casting truncates, so any axis position from i up to just below i+1 shows
                    // subject i; negative or out-of-range positions show nothing.
                    if (value < 0 || subjects.size() <= value) {
                        return "";
                    }
                    return subjects.get((int) value).getSubject();
                }
            });

            BarDataSet set1 = new BarDataSet(yVals1, getRankLabel() + "平均分");
            set1.setColor(getResources().getColor(R.color.p01));
            set1.setHighLightAlpha(0);
            set1.setHighlightEnabled(true);

            BarDataSet set3 = new BarDataSet(yVals3, "我的分数");
            set3.setColor(getResources().getColor(R.color.y04));
            set3.setHighLightAlpha(0);
            set3.setHighlightEnabled(true);

            ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
            dataSets.add(set1);

            dataSets.add(set3);

            BarData data = new BarData(dataSets);
            // With bar width 0.25, group space 0.25 and bar space 0.125, one group is (0.25 +
            // 0.125) × 2 + 0.25 = 1.0 wide, so group i fills exactly [i, i+1] starting from x = 0.
            data.setBarWidth(0.25f);
            data.setDrawValues(false);


            data.groupBars(0, 0.25f, 0.125f);
            chart.setData(data);
            chart.invalidate();
        } else {
            // Hidden rather than cleared, so the old data is still there if the section is shown
            // again.
            avgScoreLayout.setVisibility(View.GONE);
            barChart.setVisibility(View.GONE);
        }

    }

    private void initRadarChart() {
        RadarChart chart = radarChart;
        Description description = new Description();
        description.setText("");
        chart.setDescription(description);
        chart.setNoDataText("暂无数据");

        // The radar is display only, so no highlights or markers can appear on it.
        chart.setTouchEnabled(false);

        chart.setWebLineWidth(1f);
        chart.setWebLineWidthInner(0.5f);
        chart.setWebAlpha(33);
        // The animation starts during initial styling, before any data has been set.
        chart.animateXY(1400, 1400, Easing.EaseInOutQuad, Easing.EaseInOutQuad);


        XAxis xAxis = chart.getXAxis();
        // 设置轴文字大小
        xAxis.setTextSize(9f);

        xAxis.setTextColor(getResources().getColor(R.color.c10));
        //设置网格颜色
        xAxis.setGridColor(getResources().getColor(R.color.c04));
        //轴线颜色
        xAxis.setAxisLineColor(getResources().getColor(R.color.c05));
        //轴线宽度
        xAxis.setAxisLineWidth(1f);
        //网格宽度
        xAxis.setGridLineWidth(0.5f);

        //是否显示轴线
        xAxis.setDrawAxisLine(true);
        //是否绘制网格线
        xAxis.setDrawGridLines(true);
        //设置标签的间隔
        xAxis.setGranularity(1f);

        YAxis yAxis = chart.getYAxis();
        //设置网格颜色
        yAxis.setGridColor(getResources().getColor(R.color.c04));
        //设置网格宽度
        yAxis.setGridLineWidth(0.5f);

        yAxis.setDrawAxisLine(false);
        yAxis.setDrawGridLines(true);

        yAxis.setSpaceTop(0);
        yAxis.setEnabled(true);
        // Value labels on the spokes are drawn by the data set formatter, so the axis's own number
        // labels are turned off.
        yAxis.setDrawLabels(false);

        // Both value scales start at 0; configYAxis sets only the maximum.
        yAxis.setAxisMinimum(0f);

        Legend l = chart.getLegend();
        l.setEnabled(false);

        radarInitialized = true;
    }

    private void initBarChart() {
        BarChart chart = barChart;
        Description description = new Description();
        description.setText("");
        chart.setDescription(description);
        chart.setNoDataText("暂无数据");

        // Default marker with the stage-group prefix; updateBarChart replaces it with one whose
        // prefix matches the current dimension.
        chart.setMarker(new AnalysisMarkerView(getContext(), chart) {
            @Override
            public String formatContent(Entry e) {
                int datasetIndex = (int) e.getData();
                String prefix = datasetIndex == 0
                        ? "同组："
                        : "我的：";
                return prefix + CommonUtils.formatNumber(e.getY());
            }
        });
        chart.setPinchZoom(false);

        chart.setDrawBarShadow(false);
        chart.setDrawGridBackground(false);

        chart.setDragEnabled(false);

        // Touch stays on only so a tap can highlight a bar and show the marker; drag, scale and
        // pinch zoom are off.
        chart.setTouchEnabled(true);
        chart.setHighlightPerTapEnabled(true);

        chart.setScaleEnabled(false);

        XAxis xAxis = chart.getXAxis();
        // 设置轴文字大小
        xAxis.setTextSize(9f);

        xAxis.setTextColor(getResources().getColor(R.color.c24));
        //设置网格颜色
        xAxis.setGridColor(getResources().getColor(R.color.c04));
        //轴线颜色
        xAxis.setAxisLineColor(getResources().getColor(R.color.c05));
        //轴线宽度
        xAxis.setAxisLineWidth(1f);
        //网格宽度
        xAxis.setGridLineWidth(0.5f);

        //是否显示轴线
        xAxis.setDrawAxisLine(true);
        //是否绘制网格线
        xAxis.setDrawGridLines(true);
        // Starting the x axis at 0 matches the groupBars start position, and centered labels place
        // each subject name under its group.
        xAxis.setAxisMinimum(0f);
        //设置标签的间隔
        xAxis.setGranularity(1f);
        //标签居中
        xAxis.setCenterAxisLabels(true);

        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        //只有左轴
        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setDrawGridLines(true);
        leftAxis.setTextSize(9f);
        leftAxis.setTextColor(getResources().getColor(R.color.c24));
        leftAxis.setGridColor(getResources().getColor(R.color.c04));
        leftAxis.setAxisLineColor(getResources().getColor(R.color.c05));
        leftAxis.setAxisLineWidth(1f);
        leftAxis.setGridLineWidth(0.5f);
        leftAxis.setDrawAxisLine(true);
        leftAxis.setDrawGridLines(true);

        leftAxis.setSpaceTop(0);
        leftAxis.setAxisMinimum(0f);
        // Only the left axis is shown, and it starts at 0 so bar heights are proportional to the
        // scores.
        chart.getAxisRight().setEnabled(false);

        Legend l = chart.getLegend();
        l.setEnabled(false);

        barInitialized = true;
    }

    @Override
    public void onMiddleClick() {
        // rankType has to be set before shouldShowAvg and the refresh, since both read it.
        rankType = TYPE_CLASS;
        UmengEvent.onEvent(getActivity(), "exam_cjbg_xkfx_Bbj");
        refreshClass(shouldShowAvg());
    }

    @Override
    public void onLeftClick() {
        // The left item means same score band only when the exam has stage ranking; otherwise it
        // is the class item and behaves like onMiddleClick.
        if (schoolConfig.isStageRank(examId)) {
            rankType = TYPE_STAGE_RANK;
            UmengEvent.onEvent(getActivity(), "exam_cjbg_xkfx_Btfsd");
            refreshStage(shouldShowAvg());
        } else {
            rankType = TYPE_CLASS;
            UmengEvent.onEvent(getActivity(), "exam_cjbg_xkfx_Bbj");
            refreshClass(shouldShowAvg());
        }
    }

    /**
     * Each refresh updates the radar first and then the bar chart, using the avg flag worked out
     * for the current dimension.
     */
    private void refreshClass(boolean shouldShowAvg) {
        updateRadarChart(classAnalysis);
        updateBarChart(classAnalysis, shouldShowAvg);
    }

    private void refreshStage(boolean shouldShowAvg) {

        updateRadarChart(stageAnalysis);
        updateBarChart(stageAnalysis, shouldShowAvg);
    }

    @Override
    public void onRightClick() {
        // Grade is the right item in both the two-item and three-item layouts, so no config check
        // is needed here.
        rankType = TYPE_GRADE;
        UmengEvent.onEvent(getActivity(), "exam_cjbg_xkfx_Bnj");
        refreshGrade(shouldShowAvg());
    }

    /**
     * Relies on showAnalysis having built gradeAnalysis; before that, a null item leaves the radar
     * as it was and the bar chart is either hidden or left unchanged.
     */
    private void refreshGrade(boolean shouldShowAvg) {
        updateRadarChart(gradeAnalysis);
        updateBarChart(gradeAnalysis, shouldShowAvg);
    }

}
