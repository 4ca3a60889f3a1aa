/*
 * Shows the analysis of one exam paper that arrives through the intent as a serialized
 * ExamPaperQuestionList: its name, its full score, a four-column grid of question types with
 * scores, and a pie chart of first-level knowledge points with one colored legend row per point.
 * onCreate reads the paper and its statistics, initView finds the views and configures the chart
 * once, and initData then binds the paper info and collects the statistics. collectPointStatistics
 * produces parallel score and name arrays; drawPieChart turns them into slices and drawIndicators
 * into legend rows. Both use buildColorPalette with the same count, so slice i and legend row i
 * share a color.
 */
package com.allalix.hfs.knowledge.exampaper.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.knowledge.R;
import com.allalix.hfs.knowledge.examquestion.adapter.QuestionTypeScoreAdapter;
import com.allalix.hfs.utils.AxisValueFormatter.PercentValuePointFormatter;
import com.allalix.utils.CommonUtils;
import com.allalix.yxrequest.tikuApi.entity.ExamPaperQuestionList;

import java.util.ArrayList;
import java.util.List;

public class ExamPaperAnalysisActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private PieChart pieChart;
    private LinearLayout knowledgePointLayout;
    private QuestionTypeScoreAdapter typeScoreAdapter;
    private List<QuestionTypeScoreAdapter.QuestionTypeScore> typeScoreList;
    private ExamPaperQuestionList.ExamPaperStatistics statistics;
    private ExamPaperQuestionList examPaper;
    private TextView totalScoreTv;
    private TextView examPaperNameTv;
    /**
     * One summed proportion per first-level knowledge point, in statistics order and index-aligned
     * with pointNameList. Both lists are only appended to, and this happens once per onCreate
     * through initData.
     */
    private List<Float> pointScoreList = new ArrayList<>(); // 比例得分
    private List<String> pointNameList = new ArrayList<>();  // 比例得分对应的知识点名称
    /**
     * Array copies of the two lists. They stay null when the statistics yield no points, and
     * drawPieChart then returns without drawing.
     */
    private float[] pointScoreArray;
    private String[] pointNameArray;
    public static final String EXTRA_EXAM_PAPER = "key_exam_paper";

    /**
     * Expects parallel arrays of equal length. On a null or empty array it returns before touching
     * the chart, so the no-data text set in setupPieChart remains.
     */
    private void drawPieChart(float[] vals,
                              String[] names) {
        if (vals == null || vals.length == 0 || names == null || names.length == 0) {
            return;
        }

        ArrayList<String> xVals = new ArrayList<>();

        for (int i = 0; i < vals.length; i++) {
            xVals.add(String.valueOf(vals[i]) + "%");
        }

        ArrayList<PieEntry> yVals = new ArrayList<>();

        for (int i = 0; i < vals.length; i++) {
            // Each entry carries its raw value, with the index i attached as entry data; entry
            // labels are turned off in setupPieChart.
            yVals.add(new PieEntry(vals[i], i));
        }

        // The data set label is empty because the legend is disabled in setupPieChart.
        PieDataSet dataSet = new PieDataSet(yVals, "");

        dataSet.setValueTextColor(getResources().getColor(R.color.c01));
        dataSet.setSliceSpace(0f);
        dataSet.setValueTextSize(9f);
        // setUsePercentValues is false, so slice angles follow the raw values relative to their
        // total: values 30 and 10 take three quarters and one quarter of the circle. Only the
        // value text goes through the percent formatter.
        dataSet.setValueFormatter(new PercentValuePointFormatter());//添加自定义百分比格式类

        ArrayList<Integer> colors = new ArrayList<>();
        // The palette is sized by names.length, but the loop indexes it by vals.length. It
        // therefore relies on both arrays having the same length, which collectPointStatistics
        // produces.
        int[] colorInt = buildColorPalette(names.length);
        if (colorInt != null) {
            for (int i = 0; i < vals.length; i++) {
                colors.add(i, colorInt[i]);
            }
        }

        dataSet.setColors(colors);
        // A zero shift keeps slices flush, matching the touch-disabled chart.
        dataSet.setSelectionShift(0f);
        PieData data = new PieData(dataSet);

        pieChart.setData(data);

        //重新填充数据后，一定要重绘
        pieChart.invalidate();

        // Legend rows are built only after the chart data is set, so an early return above leaves
        // the legend untouched as well.
        drawIndicators(names);
    }

    private void drawIndicators(String[] knowledgeNames) {
        // This is the same palette call as in drawPieChart, so each legend row's color matches the
        // slice with the same index.
        int[] colorInt = buildColorPalette(knowledgeNames.length);
        // Clearing first keeps a redraw from stacking a second set of rows under the old ones.
        knowledgePointLayout.removeAllViews();
        for (int i = 0; i < knowledgeNames.length; i++) {
            View pieIndicatorView = LayoutInflater.from(this).inflate(R.layout.piechat_indicator_layout, null);
            ImageView colorIv = (ImageView) pieIndicatorView.findViewById(R.id.color_iv);
            TextView contentTv = (TextView) pieIndicatorView.findViewById(R.id.content_tv);
            colorIv.setBackgroundColor(colorInt[i]);
            contentTv.setText(knowledgeNames[i]);
            knowledgePointLayout.addView(pieIndicatorView);
        }

    }


    /**
     * Each first-level point's score is the sum of the proportions of all third-level points
     * beneath it; second-level proportions are never read. For example, a first-level point whose
     * second-level children hold third-level proportions 0.2 and 0.1, and 0.3, scores 0.6. A
     * first-level point without descendants still adds its name, with a score of 0.
     */
    private void collectPointStatistics() {
        // 知识点统计信息收集
        /**
         * 统计一级知识点总占比作为最终一级的返回值
         */
        if (statistics != null) {
            List<ExamPaperQuestionList.FirstLevelKnowledgePoint> firstLevelKnowledgePointList =
                    statistics.getChildren();

            if (firstLevelKnowledgePointList != null && firstLevelKnowledgePointList.size() > 0) {
                for (int i = 0; i < firstLevelKnowledgePointList.size(); i++) {
                    ExamPaperQuestionList.FirstLevelKnowledgePoint firstLevelKnowledgePoint = firstLevelKnowledgePointList.get(i);
                    pointNameList.add(firstLevelKnowledgePoint.getName());
                    float firstLevelScore = 0.f;
                    /**
                     * 二级知识点
                     */
                    List<ExamPaperQuestionList.SecondLevelKnowledgePoint> secondLevelKnowledgePointList =
                            firstLevelKnowledgePoint.getChildren();
                    if (secondLevelKnowledgePointList != null && secondLevelKnowledgePointList.size() > 0) {
                        for (int j = 0; j < secondLevelKnowledgePointList.size(); j++) {
                            /**
                             * 三级知识点
                             */
                            List<ExamPaperQuestionList.KnowledgePoint> thirdLevelKnowledgePointList = secondLevelKnowledgePointList.get(j).getChildren();
                            if (thirdLevelKnowledgePointList != null && thirdLevelKnowledgePointList.size() > 0) {
                                for (int k = 0; k < thirdLevelKnowledgePointList.size(); k++) {
                                    ExamPaperQuestionList.KnowledgePoint thirdLevelKnowledgePoint = thirdLevelKnowledgePointList.get(k);
                                    firstLevelScore += thirdLevelKnowledgePoint.getProportion();
                                }
                            }
                        }
                    }
                    // Every first-level point appends a score, even 0, so the score and name lists
                    // stay index-aligned.
                    pointScoreList.add(firstLevelScore);
                }
            }

            if (pointScoreList != null && pointScoreList.size() > 0) {
                pointScoreArray = new float[pointScoreList.size()];
                for (int i = 0; i < pointScoreList.size(); i++) {
                    pointScoreArray[i] = pointScoreList.get(i);
                }
            }

            if (pointNameList != null && pointNameList.size() > 0) {
                pointNameArray = new String[pointNameList.size()];
                for (int i = 0; i < pointScoreList.size(); i++) {
                    pointNameArray[i] = pointNameList.get(i);
                }

            }

            // This is called even when the arrays are still null; drawPieChart's guard handles
            // that case.
            drawPieChart(pointScoreArray, pointNameArray);

        }
    }

    /**
     * Configures the chart once, before any data arrives: a white hole at 55% radius, no center
     * text, no labels or legend, and touch and rotation disabled.
     */
    private void setupPieChart() {
        pieChart.setHoleColor(Color.WHITE);
        pieChart.setHoleRadius(55);
        pieChart.setTransparentCircleRadius(0f);

        Description description = new Description();
        description.setText("");
        pieChart.setDescription(description);
        pieChart.setNoDataText("暂无数据");
        pieChart.setDrawCenterText(false);
        pieChart.setTouchEnabled(false);
        pieChart.setDrawHoleEnabled(true);

        pieChart.setDrawEntryLabels(false);

        /**
         * 起始角度设置
         */
        pieChart.setRotationAngle(270);
        pieChart.setRotationEnabled(false);
        //不使用百分比值
        pieChart.setUsePercentValues(false);

        pieChart.animateXY(1000, 1000);

        Legend l = pieChart.getLegend();
        l.setEnabled(false);

    }

    /**
     * Each server TypeScore is copied into the adapter's QuestionTypeScore, keeping its type and
     * score. The adapter is updated only when the list is non-empty. The paper name is always set
     * whenever a paper exists.
     */
    private void bindPaperInfo() {
        if (examPaper != null) {

            /**
             * 题目类型及分值
             */
            List<ExamPaperQuestionList.TypeScore> typeList = examPaper.getTypeScoreList();

            if (typeList != null && typeList.size() > 0) {
                typeScoreList = new ArrayList<>();
                for (int i = 0; i < typeList.size(); i++) {
                    ExamPaperQuestionList.TypeScore typeScore = typeList.get(i);
                    QuestionTypeScoreAdapter.QuestionTypeScore questionTypeScore = new QuestionTypeScoreAdapter.QuestionTypeScore();
                    questionTypeScore.setType(typeScore.getType());
                    questionTypeScore.setScore(typeScore.getScore());
                    typeScoreList.add(questionTypeScore);
                }
                typeScoreAdapter.setData(typeScoreList);
            }
            // 数据填充
            examPaperNameTv.setText(examPaper.getName());
            String zeroScoreStr = "暂无";
            // A score of exactly 0 shows "暂无" (none); any other score shows "满分" (full marks)
            // followed by CommonUtils.formatFloat of the score.
            totalScoreTv.setText(examPaper.getScore() == 0 ? zeroScoreStr :
                    "满分" + CommonUtils.formatFloat(examPaper.getScore()));
        }
    }

    private void initData() {

        // The paper info and the knowledge-point statistics read separate parts of examPaper, and
        // both skip quietly when it is null.
        bindPaperInfo();
        /**
         * 知识点统计
         */
        collectPointStatistics();
    }

    private void initView() {
        examPaperNameTv = (TextView) findViewById(R.id.exam_paper_name);
        totalScoreTv = (TextView) findViewById(R.id.total_score_tv);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Four columns per row of question types.
        GridLayoutManager mgr = new GridLayoutManager(this, 4);
        recyclerView.setLayoutManager(mgr);
        typeScoreAdapter = new QuestionTypeScoreAdapter(this);
        recyclerView.setAdapter(typeScoreAdapter);

        pieChart = (PieChart) findViewById(R.id.pie_chart);
        knowledgePointLayout = (LinearLayout) findViewById(R.id.knowledge_point_ll);
        setupPieChart();
    }

    /**
     * For an itemNumber from 1 to 7, returns exactly that many colors, taken in fixed order from
     * the first seven entries of one ordered list. Above 7, the same seven come first and every
     * later index gets one fixed parsed color; for example, 9 items yield the seven plus two of
     * that color. For 0 or a negative number, the result is an empty array.
     */
    private int[] buildColorPalette(int itemNumber) {
        switch (itemNumber) {
            case 1:
                return new int[]{getResources().getColor(R.color.b01)};

            case 2:
                return new int[]{getResources().getColor(R.color.b01),
                        getResources().getColor(R.color.y04)};

            case 3:
                return new int[]{getResources().getColor(R.color.b01),
                        getResources().getColor(R.color.y04),
                        getResources().getColor(R.color.g01)};

            case 4:
                return new int[]{getResources().getColor(R.color.b01),
                        getResources().getColor(R.color.y04),
                        getResources().getColor(R.color.g01), getResources().getColor(R.color.p01)};

            case 5:
                return new int[]{getResources().getColor(R.color.b01),
                        getResources().getColor(R.color.y04),
                        getResources().getColor(R.color.g01),
                        getResources().getColor(R.color.p01),
                        getResources().getColor(R.color.r01)};

            case 6:
                return new int[]{getResources().getColor(R.color.b01),
                        getResources().getColor(R.color.y04),
                        getResources().getColor(R.color.g01),
                        getResources().getColor(R.color.p01),
                        getResources().getColor(R.color.r01),
                        getResources().getColor(R.color.b02)};

            case 7:
                return new int[]{getResources().getColor(R.color.b01),
                        getResources().getColor(R.color.y04),
                        getResources().getColor(R.color.g01),
                        getResources().getColor(R.color.p01),
                        getResources().getColor(R.color.r01),
                        getResources().getColor(R.color.b02),
                        getResources().getColor(R.color.p02)
                };

        }
        /**
         * 大于七项时，前七项用固定颜色，其余用默认颜色
         */
        if (itemNumber > 7) {
            int[] colorDefaultArr = new int[itemNumber];
            for (int i = 0; i < itemNumber; i++) {
                if (i == 0) {
                    colorDefaultArr[0] = getResources().getColor(R.color.b01);
                } else if (i == 1) {
                    colorDefaultArr[1] = getResources().getColor(R.color.y04);
                } else if (i == 2) {
                    colorDefaultArr[2] = getResources().getColor(R.color.g01);
                } else if (i == 3) {
                    colorDefaultArr[3] = getResources().getColor(R.color.p01);
                } else if (i == 4) {
                    colorDefaultArr[4] = getResources().getColor(R.color.r01);
                } else if (i == 5) {
                    colorDefaultArr[5] = getResources().getColor(R.color.b02);
                } else if (i == 6) {
                    colorDefaultArr[6] = getResources().getColor(R.color.p02);
                } else {
                    // 大于七条数据的情况,默认颜色
                    colorDefaultArr[i] = Color.parseColor("#5ac4c4");
                }

            }
            return colorDefaultArr;
        } else {
            // This is reached only for an itemNumber of 0 or below, since 1 through 7 have already
            // returned in the switch.
            return new int[]{};
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_exam_paper_analysis);
        Intent intent = getIntent();
        // The paper may be absent. statistics then stays null and both binders in initData skip
        // their work.
        examPaper = (ExamPaperQuestionList) intent.getSerializableExtra(EXTRA_EXAM_PAPER);
        if (examPaper != null) {
            statistics = examPaper.getStatistics();
        }
        initView();
        initData();

        setEventId("zsk_sjk_sjfxyl_in");

    }

    @Override
    public void onResume() {
        super.onResume();
        // The grid is made non-focusable on every resume, not only on first creation.
        recyclerView.setFocusable(false);
    }
}
