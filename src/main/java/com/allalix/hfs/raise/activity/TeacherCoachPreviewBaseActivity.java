/*
 * Builds a preview of a teacher-coached exercise. It reads the exercise id, subject name and
 * PractiseRecord from the launching Intent, then asks TeacherCoachPreViewPresenter for the
 * questions. It turns them into a question-count header and two donut charts, one by knowledge
 * point and one by difficulty, each beside a legend made of inflated rows. The presenter answers
 * through showQuestions or showQuestionResult, and both end in computeStatistics; an empty list
 * handed to showQuestions triggers loadQuestions, a second request that also passes fromType.
 * Subclasses supply initHeaderView, which runs inside initView after fromType, subjectName and
 * practiseRecord are already set.
 */
package com.allalix.hfs.raise.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.raise.R;
import com.allalix.hfs.raise.common.RaiseCommon;
import com.allalix.hfs.raise.contract.TeacherCoachPreviewContract;
import com.allalix.hfs.raise.enums.ExerciseType;
import com.allalix.hfs.raise.presenter.TeacherCoachPreViewPresenter;
import com.allalix.hfs.utils.AxisValueFormatter.PercentValuePointFormatter;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.ui.dialog.DialogUtil;
import com.allalix.ui.titlebarfactory.TitleBarClickListener;
import com.allalix.ui.titlebarfactory.YxTitleContainer;
import com.allalix.utils.CommonUtils;
import com.allalix.yxrequest.enums.Subject;
import com.allalix.yxrequest.raise.entity.PractiseRecord;
import com.allalix.yxrequest.raise.entity.question.QuestionEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Left abstract so each subclass builds its own header in initHeaderView, while the counting,
 * charting and legend methods are shared.
 */
public abstract class TeacherCoachPreviewBaseActivity extends BaseActivity implements TeacherCoachPreviewContract.TeacherCoachPreviewView {

    public static final String TAG = "TeacherCoachPreviewBaseActivity";

    public static final String PRACTISE_ID_KEY = "practise_id_key";
    public static final String SUBJECT_NAME_KEY = "subject_name_key";
    public static final String PRACTISE_INFO_KEY = "practise_info_key";

    /**
     * onCreate reads this extra into fromType and falls back to FROM_PREVIEW when it is absent;
     * loadQuestions forwards fromType to the presenter.
     */
    public static final String FROM_KEY = "from_key";
    public static final int FROM_EXERCISE = 200001;
    public static final int FROM_PREVIEW = 200002;
    public int fromType;//从'新的练习'页面(FROM_EXERCISE)过来，从'查看预览'页面(FROM_PREVIEW)过来

    public String practiseId;//作业id
    public String subjectName;

    public YxTitleContainer titleContainer;

    public RelativeLayout headerLayout;
    //作业题目概况
    public TextView homeworkCountTv;
    public TextView objectiveCountTv;
    public TextView subjectiveCountTv;
    //知识点统计
    public PieChart knowledgePercentChart;
    public LinearLayout knowledgePercentLayout;
    //难度占比
    public PieChart difficultyPercentChart;
    public LinearLayout difficultyPercentLayout;

    /**
     * Filled by showQuestions or showQuestionResult just before computeStatistics runs; its size
     * is the denominator for the percentages on both charts.
     */
    public List<QuestionEntity> questions;

    public PractiseRecord practiseRecord;


    public TeacherCoachPreViewPresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_coach_preview_base);
        Intent intent = getIntent();
        fromType = intent.getIntExtra(FROM_KEY, FROM_PREVIEW);
        practiseId = intent.getStringExtra(PRACTISE_ID_KEY);
        // With no exercise id the method stops here, so presenter, views and charts stay
        // uninitialised and only the bare layout is shown.
        if (TextUtils.isEmpty(practiseId)) {
            return;
        }
        subjectName = intent.getStringExtra(SUBJECT_NAME_KEY);
        // practiseRecord is used without a null check, here for the subject and later by the
        // subclass headers, so the launcher must put it in the Intent.
        practiseRecord = (PractiseRecord) intent.getSerializableExtra(PRACTISE_INFO_KEY);
        loadSubjectRecord(practiseRecord.getSubject());
        presenter = new TeacherCoachPreViewPresenter(this);
        // Views must exist before initData, because the presenter's answer lands in showQuestions
        // or showQuestionResult, which write straight into them.
        initView();
        initData();
    }

    private void initTitleBar() {
        titleContainer = (YxTitleContainer) findViewById(R.id.title);
        titleContainer.setOnTitleBarClickListener(new TitleBarClickListener() {
            @Override
            public void onBackClick() {
                // Runs the interface's default back handling first, then closes this screen.
                TitleBarClickListener.super.onBackClick();
                finish();
            }
        });
    }

    /**
     * Makes one pass over questions, counting objective and subjective items, questions per
     * knowledge point and questions per formatted difficulty, then hands the counts to the two
     * chart builders. Example: knowledge points A, B, A give knowledgeNum {A=2, B=1} and
     * knowledgeNames [A, B], which become slices of about 66.7 and 33.3 percent.
     */
    private void computeStatistics() {
        HashMap<String, Integer> knowledgeNum = new HashMap<>();
        HashMap<String, Integer> knowDiffculty = new HashMap<>();
        HashMap<String, Integer> difficultyNum = new HashMap<>();
        List<String> knowledgeNames = new ArrayList<>();
        int subjectNum = 0;
        int objectNum = 0;
        for (int i = 0; i < questions.size(); i++) {
            QuestionEntity question = questions.get(i);
            String knowledgeName = question.getKnowledgeName();
            // The raw difficulty feeds the difficulty chart through its formatted string, while
            // levelBefore is what the knowledge legend later shows as stars.
            float diffInt = question.getDifficulty();
            int diffculty = question.getLevelBefore();
            String diff = CommonUtils.formatDifficulty(diffInt);
            ExerciseType type = RaiseCommon.resolveQuestionType(question);
            // Every type other than TYPE_SUBJECTIVE counts as objective.
            if (type != ExerciseType.TYPE_SUBJECTIVE) {
                objectNum++;
            } else {
                subjectNum++;
            }
            // Called on every pass with the running totals, so the header ends with the counts
            // from the last question.
            updateHomeworkCounts(questions.size(), subjectNum, objectNum);
            //知识点
            if (i == 0) {
                knowledgeNum.put(knowledgeName, 1);
                knowDiffculty.put(knowledgeName, diffculty);
                knowledgeNames.add(knowledgeName);
            } else {
                boolean isContains = false;
                // The scan compares with TextUtils.equals, so questions whose name is null share
                // one null-keyed bucket, which a HashMap accepts.
                for (Map.Entry<String, Integer> entry : knowledgeNum.entrySet()) {
                    if (TextUtils.equals(knowledgeName, entry.getKey())) {
                        // Replacing the value of a key already in the map is not a structural
                        // change, so this put inside the entrySet loop raises no
                        // ConcurrentModificationException.
                        knowledgeNum.put(knowledgeName, entry.getValue() + 1);
                        isContains = true;
                    }
                }
                if (!isContains) {
                    knowledgeNum.put(knowledgeName, 1);
                    // The star level kept for a knowledge point comes from the first question that
                    // names it; later questions only raise the count.
                    knowDiffculty.put(knowledgeName, diffculty);
                    // knowledgeNames records first-seen order, which becomes the slice and legend
                    // order of the knowledge chart.
                    knowledgeNames.add(knowledgeName);
                }
            }
            //难度
            if (i == 0) {
                difficultyNum.put(diff, 1);
            } else {
                boolean isContains = false;
                for (Map.Entry<String, Integer> entry : difficultyNum.entrySet()) {
                    if (TextUtils.equals(diff, entry.getKey())) {
                        difficultyNum.put(diff, entry.getValue() + 1);
                        isContains = true;
                    }
                }
                if (!isContains) {
                    difficultyNum.put(diff, 1);
                }
            }

        }
        // The three knowledge collections grow together, so titles holds exactly as many names as
        // both maps hold keys.
        String[] titles = knowledgeNames.toArray(new String[knowledgeNames.size()]);
        prepareKnowledgeChart(titles, knowledgeNum, knowDiffculty);
        showDifficultyPercent(difficultyNum);
    }

    private void initData() {
        presenter.loadQuestions(practiseId);
    }

    private void initView() {
        initTitleBar();
        headerLayout = (RelativeLayout) findViewById(R.id.activity_teacher_coach_preview_header_rl);
        homeworkCountTv = (TextView) findViewById(R.id.activity_teacher_coach_preview_homework_count_tv);
        objectiveCountTv = (TextView) findViewById(R.id.activity_teacher_coach_preview_homework_objective_count_tv);
        subjectiveCountTv = (TextView) findViewById(R.id.activity_teacher_coach_preview_homework_subjective_count_tv);

        knowledgePercentChart = (PieChart) findViewById(R.id.activity_teacher_coach_preview_knowledge_percent_chat);
        knowledgePercentLayout = (LinearLayout) findViewById(R.id.activity_teacher_coach_preview_knowledge_percent_ll);

        difficultyPercentChart = (PieChart) findViewById(R.id.activity_teacher_coach_preview_difficulty_percent_chat);
        difficultyPercentLayout = (LinearLayout) findViewById(R.id.activity_teacher_coach_preview_difficulty_percent_ll);

        initHeaderView();
        initKnowledgeChart();
        initDifficultyChart();
        // These fixed counts, 10 in total split 5 and 5, fill the header until computeStatistics
        // overwrites them with the loaded totals.
        updateHomeworkCounts(10, 5, 5);
    }

    public abstract void initHeaderView();

    //知识点统计颜色
    public final int[] getPieColors(int size) {
        // Returns exactly size colours. Sizes 1 to 7 take a prefix of one fixed seven-colour
        // sequence, and larger sizes continue that sequence with a single repeated parsed colour.
        // A zero or negative size gives an empty array, never null.
        int[] colors = null;
        switch (size) {
            case 1:
                colors = new int[]{getResources().getColor(R.color.b01)};
                break;
            case 2:
                colors = new int[]{getResources().getColor(R.color.b01),
                        getResources().getColor(R.color.y04)};
                break;
            case 3:
                colors = new int[]{getResources().getColor(R.color.b01),
                        getResources().getColor(R.color.y04),
                        getResources().getColor(R.color.g01)};
                break;
            case 4:
                colors = new int[]{getResources().getColor(R.color.b01),
                        getResources().getColor(R.color.y04),
                        getResources().getColor(R.color.g01),
                        getResources().getColor(R.color.p01)};
                break;
            case 5:
                colors = new int[]{getResources().getColor(R.color.b01),
                        getResources().getColor(R.color.y04),
                        getResources().getColor(R.color.g01),
                        getResources().getColor(R.color.p01),
                        getResources().getColor(R.color.r01)};
                break;
            case 6:
                colors = new int[]{getResources().getColor(R.color.b01),
                        getResources().getColor(R.color.y04),
                        getResources().getColor(R.color.g01),
                        getResources().getColor(R.color.p01),
                        getResources().getColor(R.color.r01),
                        getResources().getColor(R.color.b02)};
                break;
            case 7:
                colors = new int[]{getResources().getColor(R.color.b01),
                        getResources().getColor(R.color.y04),
                        getResources().getColor(R.color.g01),
                        getResources().getColor(R.color.p01),
                        getResources().getColor(R.color.r01),
                        getResources().getColor(R.color.b02),
                        getResources().getColor(R.color.p02)};
                break;
            default:
                // For size 9, slots 0 to 6 get the seven-colour sequence and slots 7 and 8 both
                // get the parsed hex colour.
                if (size > 7) {
                    colors = new int[size];
                    for (int i = 0; i < size; i++) {
                        if (i == 0) {
                            colors[0] = getResources().getColor(R.color.b01);
                        } else if (i == 1) {
                            colors[1] = getResources().getColor(R.color.y04);
                        } else if (i == 2) {
                            colors[2] = getResources().getColor(R.color.g01);
                        } else if (i == 3) {
                            colors[3] = getResources().getColor(R.color.p01);
                        } else if (i == 4) {
                            colors[4] = getResources().getColor(R.color.r01);
                        } else if (i == 5) {
                            colors[5] = getResources().getColor(R.color.b02);
                        } else if (i == 6) {
                            colors[6] = getResources().getColor(R.color.p02);
                        } else {
                            colors[i] = Color.parseColor("#5ac4c4");
                        }
                    }
                } else {
                    // Callers check for this empty array and then add no colours or legend rows.
                    colors = new int[0];
                }
                break;
        }
        return colors;
    }

    public final void loadQuestions() {
        presenter.loadQuestionsAt(practiseId, fromType);
    }

    /**
     * Maps each difficulty label to a colour by exact match against five labels. A label outside
     * those five keeps the array's default 0, which as an ARGB colour is fully transparent. The
     * result always has the input's length, so callers index it in parallel with their label
     * arrays.
     */
    public final int[] getDifficultyColors(String[] difficultyStrs) {
        int[] colors = new int[difficultyStrs.length];
        for (int i = 0; i < difficultyStrs.length; i++) {
            if (TextUtils.equals("容易", difficultyStrs[i])) {
                colors[i] = getResources().getColor(R.color.g01);
            } else if (TextUtils.equals("较易", difficultyStrs[i])) {
                colors[i] = getResources().getColor(R.color.b03);
            } else if (TextUtils.equals("中等", difficultyStrs[i])) {
                colors[i] = getResources().getColor(R.color.b01);
            } else if (TextUtils.equals("较难", difficultyStrs[i])) {
                colors[i] = getResources().getColor(R.color.y04);
            } else if (TextUtils.equals("困难", difficultyStrs[i])) {
                colors[i] = getResources().getColor(R.color.r01);
            }
        }
        return colors;
    }

    //难度占比
    public final void initDifficultyChart() {
        // Styles the difficulty chart as a white-centred donut with no description, touch,
        // rotation, entry labels or built-in legend.
        difficultyPercentChart.setHoleColor(Color.WHITE);
        difficultyPercentChart.setHoleRadius(55f);
        difficultyPercentChart.setTransparentCircleRadius(0);

        Description description = new Description();
        description.setText("");
        difficultyPercentChart.setDescription(description);
        difficultyPercentChart.setNoDataText("暂无数据");
        difficultyPercentChart.setDrawCenterText(false);

        difficultyPercentChart.setTouchEnabled(false);
        difficultyPercentChart.setDrawHoleEnabled(true);


        difficultyPercentChart.setDrawEntryLabels(false);
        // An angle of 270 degrees puts the start of the first slice at the top, and with rotation
        // disabled it stays there.
        difficultyPercentChart.setRotationAngle(270);
        difficultyPercentChart.setRotationEnabled(false);
        // Percent mode stays off because the entries passed in are already percentages computed
        // from the question count.
        difficultyPercentChart.setUsePercentValues(false);


        difficultyPercentChart.animateXY(1000, 1000);

        Legend l = difficultyPercentChart.getLegend();
        // The built-in legend is hidden because showDifficultyLegend inflates its own rows into
        // difficultyPercentLayout.
        l.setEnabled(false);
    }

    //知识点部分
    public final void initKnowledgeChart() {
        // Uses the same donut settings as initDifficultyChart; its legend is replaced by rows from
        // showKnowledgeLegend.
        knowledgePercentChart.setHoleColor(Color.WHITE);
        knowledgePercentChart.setHoleRadius(55f);
        knowledgePercentChart.setTransparentCircleRadius(0);

        Description description = new Description();
        description.setText("");
        knowledgePercentChart.setDescription(description);
        knowledgePercentChart.setNoDataText("暂无数据");
        knowledgePercentChart.setDrawCenterText(false);

        knowledgePercentChart.setTouchEnabled(false);
        knowledgePercentChart.setDrawHoleEnabled(true);


        knowledgePercentChart.setDrawEntryLabels(false);
        knowledgePercentChart.setRotationAngle(270);
        knowledgePercentChart.setRotationEnabled(false);
        knowledgePercentChart.setUsePercentValues(false);


        knowledgePercentChart.animateXY(1000, 1000);

        Legend l = knowledgePercentChart.getLegend();
        l.setEnabled(false);
    }

    /**
     * Sorts the difficulty buckets by numeric value, ascending, and converts each count to a
     * percentage of all questions before charting. Example: with four questions, a key 0.6 counted
     * 3 and a key 0.3 counted 1 become the names getDifficultyName gives 0.3 then 0.6, with values
     * 25 and 75.
     */
    public final void showDifficultyPercent(HashMap<String, Integer> difficultyNum) {
        String[] diffcultyListTr = new String[difficultyNum.size()];
        float[] diffcultyListFl = new float[difficultyNum.size()];
        List<Map.Entry<String, Integer>> list = new ArrayList<>(difficultyNum.entrySet());
        // Float.valueOf throws NumberFormatException on a non-numeric key, so this sort relies on
        // formatDifficulty producing number strings.
        Collections.sort(list, (o1, o2) -> Float.compare(Float.valueOf(o1.getKey()), Float.valueOf(o2.getKey())));
        float questionNum = questions.size();
        for (int i = 0; i < list.size(); i++) {
            Map.Entry<String, Integer> entry = list.get(i);
            diffcultyListTr[i] = CommonUtils.getDifficultyName(Float.valueOf(entry.getKey()));
            // questionNum is a float, so this is not integer division: 1 of 4 gives 25.0 rather
            // than 0.
            diffcultyListFl[i] = entry.getValue() / questionNum * 100.0f;

        }
        setDifficultyChartData(diffcultyListFl, diffcultyListTr);
    }

    /**
     * Builds one slice per value in the order given and colours it from its label, so
     * difficultyListFl and diffcultyListTr must have the same length and order.
     */
    public final void setDifficultyChartData(float[] difficultyListFl, String[] diffcultyListTr) {
        ArrayList<PieEntry> entries = new ArrayList<PieEntry>();

        for (int i = 0; i < difficultyListFl.length; i++) {
            entries.add(new PieEntry(difficultyListFl[i]));
        }
        PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.setValueTextColor(getResources().getColor(R.color.c01));
        dataSet.setSliceSpace(0f);
        dataSet.setValueTextSize(9);
        dataSet.setValueFormatter(new PercentValuePointFormatter());
        ArrayList<Integer> colors = new ArrayList<Integer>();
        int[] entryColors = getDifficultyColors(diffcultyListTr);
        // getDifficultyColors never returns null, so the list always receives one colour per
        // slice, transparent for an unknown label.
        if (entryColors != null) {
            for (int i = 0; i < difficultyListFl.length; i++) {
                colors.add(i, entryColors[i]);
            }
        }
        dataSet.setColors(colors);
        dataSet.setSelectionShift(0f);
        PieData data = new PieData(dataSet);
        difficultyPercentChart.setData(data);
        difficultyPercentChart.invalidate();
        showDifficultyLegend(diffcultyListTr);
    }

    /**
     * Clears and then rebuilds the legend, one inflated row per label with its colour swatch, so a
     * repeated load does not stack duplicate rows.
     */
    public final void showDifficultyLegend(String[] diffcultyListTr) {
        int[] colors = getDifficultyColors(diffcultyListTr);
        difficultyPercentLayout.removeAllViews();
        for (int i = 0; i < diffcultyListTr.length; i++) {
            View v = LayoutInflater.from(this).inflate(R.layout.piechat_indicator_layout, null);
            ((ImageView) v.findViewById(R.id.color_iv)).setBackgroundColor(colors[i]);
            ((TextView) v.findViewById(R.id.content_tv)).setText(diffcultyListTr[i]);
            difficultyPercentLayout.addView(v);
        }
    }

    /**
     * Chooses a per-subject event id from the subject code and passes it to setEventId from
     * BaseActivity; subjects other than the nine listed leave record as the empty string it starts
     * with.
     */
    public final void loadSubjectRecord(int subjectCode) {
        Subject anEnum = Subject.getEnum(subjectCode);
        String record = "";
        switch (anEnum) {
            case Mathematics:
                record = "lx_sxzyyl_self_in";
                break;
            case Chinese:
                record = "lx_ywzyyl_self_in";
                break;
            case English:
                record = "lx_yyzyyl_self_in";
                break;
            case Chemistry:
                record = "lx_hxzyyl_self_in";
                break;
            case Physics:
                record = "lx_wlzyyl_self_in";
                break;
            case Biology:
                record = "lx_swzyyl_self_in";
                break;
            case Politics:
                record = "lx_zzzyyl_self_in";
                break;
            case Geography:
                record = "lx_dlzyyl_self_in";
                break;
            case History:
                record = "lx_lszyyl_self_in";
                break;

            default:
                break;
        }
        setEventId(record);
    }

    /**
     * Converts each knowledge point's count to a percentage of all questions and looks up its
     * stored star level, keeping both arrays in the order of titles. Example: 2 of 5 questions on
     * one point gives 2 / 5.0 * 100 = 40.
     */
    public final void prepareKnowledgeChart(String[] titles, HashMap<String, Integer> knowledgeNum, HashMap<String, Integer> knowDiffculty) {
        int[] diffculty = new int[knowDiffculty.size()];
        float[] knowledgeNumFl = new float[knowledgeNum.size()];

        int questionNumFloat = questions.size();
        for (int i = 0; i < titles.length; i++) {
            String title = titles[i];
            // The float cast keeps the division from truncating; without it, 2 / 5 would give 0.
            knowledgeNumFl[i] = knowledgeNum.get(title) / (float) questionNumFloat * 100.0f;
            diffculty[i] = knowDiffculty.get(title);
        }
        setKnowledgeChartData(knowledgeNumFl, titles, diffculty);
    }

    /**
     * Gives each percentage one slice coloured by position through getPieColors, then redraws and
     * rebuilds the legend from the same titles, so slice i and legend row i share a colour.
     */
    public final void setKnowledgeChartData(float[] knowledgeNum, String[] titles, int[] diffculty) {
        ArrayList<PieEntry> entries = new ArrayList<>();

        for (int i = 0; i < knowledgeNum.length; i++) {
            entries.add(new PieEntry(knowledgeNum[i]));
        }
        PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.setValueTextColor(getResources().getColor(R.color.c01));
        dataSet.setSliceSpace(0f);
        dataSet.setValueTextSize(9);
        dataSet.setValueFormatter(new PercentValuePointFormatter());
        ArrayList<Integer> colors = new ArrayList<Integer>();
        int[] entryColors = getPieColors(knowledgeNum.length);
        // getPieColors returns exactly knowledgeNum.length colours, so the loop stays in bounds;
        // with no entries the colour list stays empty.
        if (entryColors != null && entryColors.length > 0) {
            for (int i = 0; i < knowledgeNum.length; i++) {
                colors.add(i, entryColors[i]);
            }
        }
        dataSet.setColors(colors);
        dataSet.setSelectionShift(0f);
        PieData data = new PieData(dataSet);
        knowledgePercentChart.setData(data);
        knowledgePercentChart.invalidate();
        showKnowledgeLegend(titles, diffculty);
    }

    /**
     * With no titles, getPieColors returns an empty array and the method returns before
     * removeAllViews, so earlier legend rows stay on screen.
     */
    public final void showKnowledgeLegend(String[] title, int[] diffculty) {
        int[] colors = getPieColors(title.length);
        if (colors == null || colors.length == 0) {
            return;
        }
        knowledgePercentLayout.removeAllViews();
        for (int i = 0; i < title.length; i++) {
            View v = LayoutInflater.from(this).inflate(R.layout.knowledge_piechat_indicator_layout, null);
            ((ImageView) v.findViewById(R.id.color_iv)).setBackgroundColor(colors[i]);
            ((TextView) v.findViewById(R.id.content_tv)).setText(title[i]);
            RatingBar rb = ((RatingBar) v.findViewById(R.id.iv_diffcult));
            // The level is halved for the rating bar, so level 6 shows 3 stars and level 5 shows
            // 2.5.
            rb.setRating(diffculty[i] / 2.0f);
            knowledgePercentLayout.addView(v);
        }
    }

    /**
     * Shows a message-only dialog about payment whose single button only dismisses it; both
     * subclasses call it from their header buttons.
     */
    public void showPayDialog() {
        DialogUtil.createMessageOnlyBuilder(this, getString(R.string.teacher_coach_pay_explanation))
                .setPositiveButton(R.string.i_know, null)
                .create()
                .show();
    }

    /**
     * Sets the total label and both counts. Each count's layout weight, a fraction of
     * homeworkCount, shares out only its own cell, which wraps it beside its label.
     */
    public final void updateHomeworkCounts(int homeworkCount, int subjectiveTmpCounts, int objectiveTmpCounts) {
        homeworkCountTv.setText(String.format(getString(R.string.raise_score_teacher_coach_preview_homework_count), String.valueOf(homeworkCount)));
        subjectiveCountTv.setText(String.valueOf(subjectiveTmpCounts));
        // Weights are set crosswise: the subjective view gets objectiveTmpCounts / homeworkCount
        // and the objective view gets subjectiveTmpCounts / homeworkCount. With 10 questions, 3
        // subjective and 7 objective, they get 0.7 and 0.3.
        LinearLayout.LayoutParams subjParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, objectiveTmpCounts / (float) homeworkCount);
        subjParams.gravity = Gravity.CENTER;
        subjectiveCountTv.setLayoutParams(subjParams);
        objectiveCountTv.setText(String.valueOf(objectiveTmpCounts));
        LinearLayout.LayoutParams objParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, subjectiveTmpCounts / (float) homeworkCount);
        objectiveCountTv.setGravity(Gravity.CENTER);
        objectiveCountTv.setLayoutParams(objParams);
    }

    /**
     * Ignores a null result. Code 0 or 9933 stores the data as questions and recomputes the
     * statistics, and any other code lets the result show its own message.
     */
    @Override
    public void showQuestionResult(YxHttpResult<List<QuestionEntity>> result) {
        if (result != null) {
            if (result.getCode() == 0 || result.getCode() == 9933) {
                questions = result.getData();
                computeStatistics();
            } else {
                result.showMessage(this);
            }
        }
    }

    /**
     * Stores the list even when it is empty; a null or empty list triggers loadQuestions, and
     * anything else goes straight to computeStatistics.
     */
    @Override
    public void showQuestions(List<QuestionEntity> questions) {
        this.questions = questions;
        if (questions == null || questions.size() == 0) {
            loadQuestions();
        } else {
            computeStatistics();
        }
    }
}
