/*
 * Shows a statistics preview for one practice, either an exercise or a teacher-coached homework,
 * chosen by the mode extra. onCreate reads the extras and builds the views, then loadQuestions
 * takes the question list from AnalysisCacheManager or fetches it from one of two server paths.
 * The network callbacks cache the list and call renderStatistics. renderStatistics tallies the
 * questions by knowledge name and by difficulty, updates the count views and feeds two pie charts,
 * each with a hand-built legend. The mode field, and in coached mode mPractiseRecord, decide the
 * header, title, pay button and summary text, so both must be set before initViews runs.
 */
package com.allalix.hfs4p.raise.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.allalix.hfs4p.App;
import com.allalix.hfs4p.R;
import com.allalix.hfs4p.base.BaseActivity;
import com.allalix.hfs4p.busness.impl.AnalysisCacheManager;
import com.allalix.hfs4p.common.UrlBuilder;
import com.allalix.hfs4p.common.YXServerAPI;
import com.allalix.hfs4p.mine.entity.PractiseRecord;
import com.allalix.hfs4p.raise.analysis.AnalysisHelper;
import com.allalix.hfs4p.raise.entity.question.QuestionEntity;
import com.allalix.hfs4p.raise.enums.ExerciseType;
import com.allalix.hfs4p.raise.helper.ExerciseTypeHelper;
import com.allalix.hfs4p.utils.ImageLoader;
import com.allalix.hfs4p.utils.Logger;
import com.allalix.hfs4p.utils.Utils;
import com.allalix.hfs4p.utils.chart.PercentValueFormatter;
import com.allalix.hfs4p.view.TitleView;
import com.allalix.networkmodule.constants.ResultCodes;
import com.allalix.networkmodule.request.HttpRequest;
import com.allalix.networkmodule.request.HttpRequests;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.ui.dialog.DialogUtil;
import com.allalix.ui.dialog.YxAlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 老师辅导
 */
public class TeacherCoachPreviewActivity extends BaseActivity implements View.OnClickListener {

    private final static String TAG = "TeacherCoachPreviewActivity";

    /**
     * Intent extra keys read in onCreate; callers must put the mode, a non-empty practice id, the
     * subject name and, in coached mode, a serializable PractiseRecord under these keys.
     */
    public static final String EXTRA_FROM_KEY = "from_key";
    public static final String EXTRA_PRACTISE_ID_KEY = "practise_id_key";
    public static final String EXTRA_PRACTISE_INFO_KEY = "practise_info_key";
    public static final String EXTRA_SUBJECT_NAME_KEY = "subject_name_key";
    // STATIC VARIABLES:
    /**
     * 来自练一练
     */
    public static final int MODE_EXERCISE = 200001;
    /**
     * 来自老师辅导
     */
    public static final int MODE_TEACHER_COACH = 200002;
    /**
     * Mode read from EXTRA_FROM_KEY; a missing extra gives -1, which makes onCreate return before
     * any view is set up.
     */
    private int mode;
    // LAYOUT VARIABLES:
    private TitleView mTitleView;
    private RelativeLayout mHeaderLayout;
    private ImageView mAvatarImageView;
    private TextView mNameTextView;
    private TextView mSubjectTextView;
    private TextView mEndTimeTextView;
    private Button mStartButton;
    private TextView mOverviewTextView;
    private TextView mHomeworkCountTextView;
    private TextView mObjectiveCountTextView;
    private TextView mSubjectiveCountTextView;
    private LinearLayout mStartExerciseLayout;
    private TextView mStartExerciseTextView;
    private PieChart mKnowledgePieChart;
    private LinearLayout mKnowledgeIndicatorLayout;
    private PieChart mDifficultyPieChart;
    private LinearLayout mDifficultyIndicatorLayout;

    // EXTRA VALUES:
    private String mPractiseId;
    private String mSubjectName;
    /**
     * Set only in MODE_TEACHER_COACH; initViews and setSummaryText dereference it in that mode, so
     * onCreate refuses to continue when it is null.
     */
    private PractiseRecord mPractiseRecord;
    // DATA VARIABLES:
    private List<QuestionEntity> mQuestions;
    private AnalysisHelper dataLoader = new AnalysisHelper();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_coach_preview);
        Intent intent = getIntent();
        // Mode must be read first because initTitleBar and initViews branch on it.
        mode = intent.getIntExtra(EXTRA_FROM_KEY, -1);
        // Each early return keeps the inflated layout but skips view setup and loading, so the
        // screen stays unpopulated.
        if (mode < 0) {
            return;
        }
        mPractiseId = intent.getStringExtra(EXTRA_PRACTISE_ID_KEY);
        if (TextUtils.isEmpty(mPractiseId)) {
            return;
        }
        mSubjectName = intent.getStringExtra(EXTRA_SUBJECT_NAME_KEY);
        if (mode == MODE_TEACHER_COACH) {
            mPractiseRecord = (PractiseRecord) intent.getSerializableExtra(EXTRA_PRACTISE_INFO_KEY);
            if (mPractiseRecord == null) {
                return;
            }
        }
        Logger.debug(TAG, "mPractiseId == " + mPractiseId);
        // Views must exist before loading, since a cache hit renders statistics synchronously into
        // them.
        initViews();
        loadQuestions();
    }

    private void initViews() {
        initTitleBar();
        mHeaderLayout = (RelativeLayout) findViewById(R.id.activity_teacher_coach_preview_header_rl);
        mAvatarImageView = (ImageView) findViewById(R.id.activity_teacher_coach_preview_avatar_iv);
        mNameTextView = (TextView) findViewById(R.id.activity_teacher_coach_preview_name_tv);
        mSubjectTextView = (TextView) findViewById(R.id.activity_teacher_coach_preview_subject_tv);
        mEndTimeTextView = (TextView) findViewById(R.id.activity_teacher_coach_preview_end_time_tv);
        mStartButton = (Button) findViewById(R.id.activity_teacher_coach_preview_start_btn);
        mOverviewTextView = (TextView) findViewById(R.id.activity_teacher_coach_preview_homework_overview_tv);
        mHomeworkCountTextView = (TextView) findViewById(R.id.activity_teacher_coach_preview_homework_count_tv);
        mObjectiveCountTextView = (TextView) findViewById(R.id.activity_teacher_coach_preview_homework_objective_count_tv);
        mSubjectiveCountTextView = (TextView) findViewById(R.id.activity_teacher_coach_preview_homework_subjective_count_tv);
        mStartExerciseLayout = (LinearLayout) findViewById(R.id.activity_teacher_coach_preview_start_exercise_ll);
        mStartExerciseTextView = (TextView) findViewById(R.id.activity_teacher_coach_preview_start_exercise_tv);
        mKnowledgePieChart = (PieChart) findViewById(R.id.activity_teacher_coach_preview_knowledge_percent_chat);
        mKnowledgeIndicatorLayout = (LinearLayout) findViewById(R.id.activity_teacher_coach_preview_knowledge_percent_ll);
        mDifficultyPieChart = (PieChart) findViewById(R.id.activity_teacher_coach_preview_difficulty_percent_chat);
        mDifficultyIndicatorLayout = (LinearLayout) findViewById(R.id.activity_teacher_coach_preview_difficulty_percent_ll);
        // Chart styling is applied once here; the draw methods later only replace the data.
        setupKnowledgeChart();
        setupDifficultyChart();
        mStartExerciseLayout.setOnClickListener(this);

        // Neither branch makes the start-exercise row visible; the exercise mode also hides the
        // teacher header.
        if (mode == MODE_EXERCISE) {
            mHeaderLayout.setVisibility(View.GONE);
            mStartExerciseLayout.setVisibility(View.GONE);
        } else if (mode == MODE_TEACHER_COACH) {
            mHeaderLayout.setVisibility(View.VISIBLE);
            mStartExerciseLayout.setVisibility(View.GONE);
            mNameTextView.setText(mPractiseRecord.getTeacherName());
            mSubjectTextView.setText(mSubjectName);
            if (TextUtils.isEmpty(mPractiseRecord.getTeacherAvater())) {
                mAvatarImageView.setImageResource(getSubjectIconByName(mPractiseRecord.getSubject()));
            } else {
                ImageLoader.loadImage(this, mPractiseRecord.getTeacherAvater(), getSubjectIconByName(mPractiseRecord.getSubject()), mAvatarImageView);
            }
            // Only a pay status equal to 2 shows the button, relabelled and wired to
            // PayButtonClickListener; any other status hides it.
            if (mPractiseRecord.getPayStatus() == 2) {
                mStartButton.setText("付费开通");
                mStartButton.setClickable(true);
                mStartButton.setOnClickListener(new PayButtonClickListener(this));
            } else {
                mStartButton.setVisibility(View.GONE);
            }
        }

        // Seeds the counters with 10 total, 5 subjective and 5 objective until renderStatistics
        // calls updateCountViews with real counts.
        updateCountViews(10, 5, 5);

    }

    private void initTitleBar() {
        mTitleView = (TitleView) findViewById(R.id.activity_teacher_coach_preview_title);
        mTitleView.setLeftButton(R.drawable.nav_button_back2_selector, new BackButtonClickListener(this));
        mTitleView.setStyle(1);
        // The exercise title is a format string filled with the subject name; the coached title
        // takes no argument.
        if (mode == MODE_EXERCISE) {
            mTitleView.setTitle(getString(R.string.raise_score_teacher_coach_preview_exercise_title, mSubjectName));
        } else if (mode == MODE_TEACHER_COACH) {
            mTitleView.setTitle(getString(R.string.raise_score_teacher_coach_preview_title));
        }
    }

    private void loadQuestions() {
        // The cache is keyed by practice id; a null or empty list counts as a miss and triggers a
        // request.
        mQuestions = AnalysisCacheManager.getInstance().getQuestions(mPractiseId);
        if (mQuestions == null || mQuestions.size() == 0) {
            loadQuestionsRemote();
        } else {
            renderStatistics();
        }
    }

    private void loadQuestionsRemote() {
        // The progress shown here is dismissed in onRequestFinished, which runs for both success
        // and failure.
        showProgress("");
        if (mode == MODE_EXERCISE) {
            requestExerciseQuestions();
        } else if (mode == MODE_TEACHER_COACH) {
            requestHomeworkQuestions();
        }
    }

    private void requestHomeworkQuestions() {
        HttpRequest request = new HttpRequest(App.getHttpConfig());
        // The result type from the token class decides how the response body is parsed into the
        // data later cast to List<QuestionEntity>.
        request.setResultType(new HomeworkDetailTypeToken(this).getType());

        // replaceFirst takes a regex, so the braces are escaped to match the literal {practiceId}
        // placeholder in the path.
        String url = UrlBuilder.build(YXServerAPI.URLTYPE.HAOFENSHU, YXServerAPI.PRACTICE_MENTORING_QUESTIONS_PATH.replaceFirst("\\{practiceId\\}", mPractiseId));
        request.setUrl(url);
        Map<String, String> params = new HashMap<>();
        params.put("deviceType", "1");
        request.setParams(params);
        // The unexpanded path constant is passed as the request's tag; the callbacks do not look
        // at the url, so both requests share one handling path.
        HttpRequests.send(App.getAppContext(), request, YXServerAPI.PRACTICE_MENTORING_QUESTIONS_PATH, this);
    }

    private void requestExerciseQuestions() {
        HttpRequest request = new HttpRequest(App.getHttpConfig());
        request.setResultType(new ExerciseDetailTypeToken(this).getType());
        // Same request shape as the homework request, but built on the specific-practice questions
        // path.
        String url = UrlBuilder.build(YXServerAPI.URLTYPE.HAOFENSHU, YXServerAPI.PRACTICE_SPECIFIC_QUESTIONS_PATH.replaceFirst("\\{practiceId\\}", mPractiseId));
        request.setUrl(url);
        Map<String, String> params = new HashMap<>();
        params.put("deviceType", "1");
        request.setParams(params);
        HttpRequests.send(App.getAppContext(), request, YXServerAPI.PRACTICE_SPECIFIC_QUESTIONS_PATH, this);
    }

    /**
     * Tallies in one pass: single and multiple choice count as objective and all other types as
     * subjective; questions are grouped by knowledge name and by formatted difficulty string. For
     * knowledge names A, B, A it yields counts {A:2, B:1} and names [A, B] in order of first
     * appearance, and each name keeps the level of its first question.
     */
    private void renderStatistics() {
        int subjective = 0, objective = 0;
        HashMap<String, Integer> knowledgePoints = new HashMap<>();
        HashMap<String, Integer> knowledgeLeves = new HashMap<>();
        HashMap<String, Integer> difficultyLevels = new HashMap<>();
        // Keeps first-seen order, which the HashMap does not, so slice order and legend rows
        // match.
        List<String> knowledgeNames = new ArrayList<>();
        for (int i = 0; i < mQuestions.size(); i++) {
            QuestionEntity entity = mQuestions.get(i);
            String knowledgeName = entity.getKnowledgeName();
            float difficulty = entity.getDifficulty();
            int level = entity.getLevelBefore();
            String str = Utils.formatFloat(difficulty);
            ExerciseType type = ExerciseTypeHelper.getExerciseType(entity);
            if (type == ExerciseType.TYPE_CHOICE_SINGLE || type == ExerciseType.TYPE_CHOICE_MULTIPLE)
                objective++;
            else
                subjective++;
            // Called on every iteration with running counts; only the last call, made after the
            // final question, shows complete numbers.
            updateCountViews(mQuestions.size(), subjective, objective);
            Logger.debug(TAG, "difficulty == " + entity.getDifficulty());
            if (i == 0) {
                knowledgePoints.put(knowledgeName, 1);
                knowledgeLeves.put(knowledgeName, level);
                knowledgeNames.add(knowledgeName);
            } else {
                boolean exist = false;
                // The linear scan over entries acts as a containsKey check; replacing the value of
                // an existing key does not change the map's structure, so the iteration is not
                // disturbed.
                for (Map.Entry<String, Integer> entry : knowledgePoints.entrySet()) {
                    if (TextUtils.equals(knowledgeName, entry.getKey())) {
                        exist = true;
                        knowledgePoints.put(knowledgeName, entry.getValue() + 1);
                    }
                }
                if (!exist) {
                    knowledgePoints.put(knowledgeName, 1);
                    knowledgeLeves.put(knowledgeName, level);
                    knowledgeNames.add(knowledgeName);
                }
            }
            if (i == 0) {
                // Grouping uses the formatted string, so difficulties that format the same share
                // one slice.
                difficultyLevels.put(str, 1);
            } else {
                boolean exist = false;
                for (Map.Entry<String, Integer> entry : difficultyLevels.entrySet()) {
                    if (TextUtils.equals(str, entry.getKey())) {
                        exist = true;
                        difficultyLevels.put(str, entry.getValue() + 1);
                    }
                }
                if (!exist) {
                    difficultyLevels.put(str, 1);
                }
            }
        }
        // An empty question list skips the loop, giving empty maps and charts with no entries.
        showKnowledgeStats(knowledgeNames.toArray(new String[knowledgeNames.size()]), knowledgePoints, knowledgeLeves);
        showDifficultyStats(difficultyLevels);
    }

    private void showDifficultyStats(HashMap<String, Integer> difficultyLevels) {
        String[] tags = new String[difficultyLevels.size()];
        float[] values = new float[difficultyLevels.size()];
        List<Map.Entry<String, Integer>> entries = new ArrayList<>(difficultyLevels.entrySet());
        // Entries are sorted by DifficultyOrderComparator, so tags, values and colors all follow
        // that order.
        Collections.sort(entries, new DifficultyOrderComparator(this));

        for (int j = 0; j < entries.size(); j++) {
            Map.Entry<String, Integer> entry = entries.get(j);
            // Each key is a string from Utils.formatFloat and must parse back with Float.valueOf.
            tags[j] = Utils.toDifficultyLabel(Float.valueOf(entry.getKey()));
            // Percent of all questions, e.g. 3 of 10 questions gives 30.0.
            values[j] = entry.getValue() / (float) mQuestions.size() * 100;
            Logger.debug(TAG, "difficulty key == " + tags[j] + ",value == " + values[j]);
        }
        drawDifficultyChart(values, tags);
    }

    /**
     * names fixes the order; both maps are looked up by name, so every name must be a key in each,
     * e.g. 2 of 3 questions gives 66.666…
     */
    private void showKnowledgeStats(String[] names, HashMap<String, Integer> knowledgeNums, HashMap<String, Integer> knowledgeLevels) {
        int[] levels = new int[knowledgeLevels.size()];
        float[] values = new float[knowledgeNums.size()];
        for (int j = 0; j < names.length; j++) {
            String name = names[j];
            values[j] = knowledgeNums.get(name) / (float) mQuestions.size() * 100;
            levels[j] = knowledgeLevels.get(name);
            Logger.debug(TAG, "knowledgeName key == " + name + ",value == " + values[j]);
        }
        drawKnowledgeChart(values, names, levels);
    }


    /**
     * Sets the total text and each count, giving each count view a layout weight from the ratio of
     * a count to total, e.g. 3 and 7 of 10 give weights 0.3 and 0.7.
     */
    private void updateCountViews(int total, int subjective, int objective) {
        Logger.debug(TAG, "subjective == " + subjective + ",objective == " + objective);
        mHomeworkCountTextView.setText(String.format(getString(R.string.raise_score_teacher_coach_preview_homework_count), String.valueOf(total)));
        mSubjectiveCountTextView.setText(String.valueOf(subjective));
        LinearLayout.LayoutParams objectiveLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, objective / (float) total);
        objectiveLayoutParams.gravity = Gravity.CENTER;
        mSubjectiveCountTextView.setLayoutParams(objectiveLayoutParams);
        mObjectiveCountTextView.setText(String.valueOf(objective));
        LinearLayout.LayoutParams subjectiveLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, subjective / (float) total);
        subjectiveLayoutParams.gravity = Gravity.CENTER;
        mObjectiveCountTextView.setLayoutParams(subjectiveLayoutParams);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_teacher_coach_preview_start_exercise_ll:
                break;
        }
    }

    /**
     * Percentages are computed by the callers, so the chart's own percent mode is off. Touch and
     * rotation are disabled, the 270-degree start angle is fixed, and the legend is off because
     * legend rows are inflated separately.
     */
    private void setupKnowledgeChart() {
        mKnowledgePieChart.setHoleColorTransparent(true);
        mKnowledgePieChart.setHoleRadius(55f);
        mKnowledgePieChart.setTransparentCircleRadius(0f);
        mKnowledgePieChart.setDescription("");
        mKnowledgePieChart.setNoDataText("暂无数据");
        mKnowledgePieChart.setDrawCenterText(false);
        mKnowledgePieChart.setTouchEnabled(false);
        mKnowledgePieChart.setDrawHoleEnabled(true);
        mKnowledgePieChart.setDrawSliceText(false);
        mKnowledgePieChart.setRotationAngle(270);
        mKnowledgePieChart.setRotationEnabled(false);
        mKnowledgePieChart.setUsePercentValues(false);
        mKnowledgePieChart.animateXY(1000, 1000);
        mKnowledgePieChart.getLegend().setEnabled(false);
    }

    /**
     * 画饼形图
     *
     * @param pointValues    每份的百分比
     * @param pointNames     知识点名称
     * @param pointDiffcults 知识点难度等级
     */
    private void drawKnowledgeChart(float[] pointValues, final String[] pointNames, int[] pointDiffcults) {

        // The x labels are blank because slice text is not drawn and names appear only in the
        // legend rows.
        ArrayList<String> xVals = new ArrayList<>();
        for (int i = 0; i < pointValues.length; i++)
            xVals.add("");

        ArrayList<Entry> yVals1 = new ArrayList<>();

        for (int i = 0; i < pointValues.length; i++)
            yVals1.add(new Entry(pointValues[i], i));

        PieDataSet dataSet = new PieDataSet(yVals1, "");
        dataSet.n(getResources().getColor(R.color.c01));
        dataSet.a(0F);
        dataSet.c(9f);
        dataSet.setValueFormatter(new PercentValueFormatter());
        ArrayList<Integer> colors = new ArrayList<>();
        // getChartColors returns null when there are no slices; the color list then stays empty.
        int[] tmp = getChartColors(pointValues.length);
        if (tmp != null) {
            for (int i = 0; i < pointValues.length; i++)
                colors.add(i, tmp[i]);
        }
        dataSet.setColors(colors);
        dataSet.b(0f);

        PieData data = new PieData(xVals, dataSet);
        mKnowledgePieChart.setData(data);

        mKnowledgePieChart.invalidate();

        // The legend is rebuilt from the same names in the same order, so each row matches its
        // slice color.
        fillKnowledgeLegend(pointNames, pointDiffcults);

    }


    /**
     * Same styling as the knowledge chart so the two charts look alike.
     */
    private void setupDifficultyChart() {
        mDifficultyPieChart.setHoleColorTransparent(true);
        mDifficultyPieChart.setHoleRadius(55f);
        mDifficultyPieChart.setTransparentCircleRadius(0f);
        mDifficultyPieChart.setDescription("");
        mDifficultyPieChart.setNoDataText("暂无数据");
        mDifficultyPieChart.setDrawCenterText(false);
        mDifficultyPieChart.setTouchEnabled(false);
        mDifficultyPieChart.setDrawHoleEnabled(true);
        mDifficultyPieChart.setDrawSliceText(false);
        mDifficultyPieChart.setRotationAngle(270);
        mDifficultyPieChart.setRotationEnabled(false);
        mDifficultyPieChart.setUsePercentValues(false);
        mDifficultyPieChart.animateXY(1000, 1000);
        mDifficultyPieChart.getLegend().setEnabled(false);
    }

    private void drawDifficultyChart(float[] pointValues, final String[] pointNames) {

        ArrayList<String> xVals = new ArrayList<>();
        for (int i = 0; i < pointValues.length; i++)
            xVals.add(String.valueOf(pointValues[i]) + "%");

        ArrayList<Entry> yVals1 = new ArrayList<>();

        for (int i = 0; i < pointValues.length; i++)
            yVals1.add(new Entry(pointValues[i], i));

        PieDataSet dataSet = new PieDataSet(yVals1, "");
        dataSet.n(getResources().getColor(R.color.c01));
        dataSet.a(0F);
        dataSet.c(9f);
        dataSet.setValueFormatter(new PercentValueFormatter());
        ArrayList<Integer> colors = new ArrayList<>();
        // Colors depend on the label text, not the position, so one difficulty label keeps one
        // color whatever its slice order.
        int[] tmp = getDifficultyColors(pointNames);
        if (tmp != null) {
            for (int i = 0; i < pointValues.length; i++)
                colors.add(i, tmp[i]);
        }
        dataSet.setColors(colors);
        dataSet.b(0f);

        PieData data = new PieData(xVals, dataSet);
        mDifficultyPieChart.setData(data);

        mDifficultyPieChart.invalidate();

        fillDifficultyLegend(pointNames);

    }

    /**
     * 填充图例
     */
    private void fillDifficultyLegend(final String[] pointNames) {
        int[] colors = getDifficultyColors(pointNames);
        // Clearing first keeps a second render from adding duplicate rows.
        mDifficultyIndicatorLayout.removeAllViews();
        for (int i = 0; i < pointNames.length; i++) {
            LayoutInflater inflater = LayoutInflater.from(this);
            View view = inflater.inflate(R.layout.piechat_indicator_layout, null);
            ImageView indicator = (ImageView) view.findViewById(R.id.color_iv);
            TextView titleImageView = (TextView) view.findViewById(R.id.content_tv);
            indicator.setBackgroundColor(colors[i]);
            titleImageView.setText(pointNames[i]);
            mDifficultyIndicatorLayout.addView(view);

        }
    }


    /**
     * Rows are built only when getChartColors returns a palette, which needs at least one name.
     */
    private void fillKnowledgeLegend(final String[] pointNames, int[] pointDiffcults) {
        int[] colors = getChartColors(pointNames.length);
        final int toral = colors == null ? 0 : colors.length;

        if (toral != 0) {
            mKnowledgeIndicatorLayout.removeAllViews();
            for (int i = 0; i < pointNames.length; i++) {
                LayoutInflater inflater = LayoutInflater.from(this);
                View view = inflater.inflate(R.layout.knowledge_piechat_indicator_layout, null);
                ImageView indicator = (ImageView) view.findViewById(R.id.color_iv);
                TextView titleImageView = (TextView) view.findViewById(R.id.content_tv);
                RatingBar ratingBar = (RatingBar) view.findViewById(R.id.iv_diffcult);
                indicator.setBackgroundColor(colors[i]);
                titleImageView.setText(pointNames[i]);
                // The level is halved for the stars, e.g. level 7 shows 3.5.
                ratingBar.setRating((float) pointDiffcults[i] / 2);
                mKnowledgeIndicatorLayout.addView(view);
            }
        }
    }

    /**
     * Each label is matched by exact text against five difficulty strings; a label that matches
     * none leaves its entry at the array default of 0.
     */
    private int[] getDifficultyColors(String[] pointNames) {
        int colors[] = new int[pointNames.length];
        for (int i = 0; i < pointNames.length; i++) {
            if (TextUtils.equals("容易", pointNames[i])) {
                colors[i] = getResources().getColor(R.color.g01);
            } else if (TextUtils.equals("较易", pointNames[i])) {
                colors[i] = getResources().getColor(R.color.b03);
            } else if (TextUtils.equals("中等", pointNames[i])) {
                colors[i] = getResources().getColor(R.color.b01);
            } else if (TextUtils.equals("较难", pointNames[i])) {
                colors[i] = getResources().getColor(R.color.y04);
            } else if (TextUtils.equals("困难", pointNames[i])) {
                colors[i] = getResources().getColor(R.color.r01);
            }
        }
        return colors;
    }


    /**
     * Counts 1 to 7 take the first n entries of one fixed seven-color palette, so slice i always
     * gets the same color. Above 7, indices 0 to 6 reuse that palette and every later index gets
     * one parsed color, e.g. 9 slices give indices 7 and 8 the same color. Zero or negative counts
     * return null.
     */
    private int[] getChartColors(int total) {
        int[] colors = null;
        switch (total) {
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
                if (total > 7) {
                    colors = new int[total];
                    for (int i = 0; i < total; i++) {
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
                }
                break;
        }
        return colors;
    }

    /**
     * 用资源id设置概要文字
     */
    private void setSummaryText(int part1, int part2, String part3) {
        // In exercise mode the text is part1 followed by part2 formatted with part3. Coached mode
        // inserts a teacher-name segment between them, so mPractiseRecord must be set.
        if (mode == MODE_EXERCISE) {
            mOverviewTextView.setText(getString(part1) + getString(part2, part3));
        } else if (mode == MODE_TEACHER_COACH) {
            mOverviewTextView.setText(getString(part1) + getString(R.string.raise_score_teacher_coach_preview_exercise_summary_1_2, mPractiseRecord.getTeacherName()) + getString(part2, part3));
        }
    }

    /**
     * 三个数中取最大值的下标
     */
    private int indexOfMax(float i, float j, float k) {
        // Ties go to the earlier index, e.g. (2, 2, 1) returns 0 and (3, 5, 5) returns 1.
        return i >= j ? (i >= k ? 0 : 2) : (j >= k ? 1 : 2);// 如果相同则取第一个值
    }


    /**
     * resType goes only to BuyDialogClickListener, which the positive button uses; the negative
     * button has a null listener and only closes the dialog.
     */
    private void showPayDialog(int resType) {
        YxAlertDialog.Builder builder = new YxAlertDialog.Builder(this);
        View layout = LayoutInflater.from(this).inflate(
                R.layout.alert_dialog_text, null);
        builder.setTitle("温馨提示")
                .setView(layout)
                .setPositiveButton(R.string.buy_kechengbao,
                        new BuyDialogClickListener(this, resType)).setNegativeButton(
                R.string.close_window, null);
        TextView textView = (TextView) layout.findViewById(R.id.message);
        textView.setText("老师辅导属于老师业余任务，个性化练习中老师批改的每个练习任务都是不同的。并且好分数未来也可以选择自己的任课老师之外的名师。老师辅导非课堂任务，需要购买好分数辅导课程包。");
        textView.setGravity(Gravity.LEFT);
        // The message is long, so a scrolling movement method lets it scroll inside the TextView.
        textView.setMovementMethod(ScrollingMovementMethod.getInstance());

        builder.create().show();
    }

    /**
     * Opens a one-button message dialog with the explanation string from resources.
     */
    final void showPayExplanation() {
        DialogUtil.createMessageDialog(this,
                getString(R.string.teacher_coach_pay_explanation)).setPositiveButton(
                R.string.i_know, null).create().show();
    }

    /**
     * 用科目名得到界面上科目的logo
     */
    private int getSubjectIconByName(String subjectName) {
        // Substring checks run in a fixed order and the first match wins; a name matching none
        // keeps the generic icon. The name must not be null, since contains is called on it
        // directly.
        int iconResId = R.drawable.raise_score_others_icon;

        if (subjectName.contains("地理"))
            iconResId = R.drawable.raise_score_geography_icon;
        else if (subjectName.contains("化学"))
            iconResId = R.drawable.raise_score_chemistry_icon;
        else if (subjectName.contains("理科"))
            iconResId = R.drawable.raise_score_li_icon;
        else if (subjectName.contains("历史"))
            iconResId = R.drawable.raise_score_history_icon;
        else if (subjectName.contains("生物"))
            iconResId = R.drawable.raise_score_biology_icon;
        else if (subjectName.contains("数学"))
            iconResId = R.drawable.raise_score_match_icon;
        else if (subjectName.contains("文科"))
            iconResId = R.drawable.raise_score_wen_icon;
        else if (subjectName.contains("物理"))
            iconResId = R.drawable.raise_score_physics_icon;
        else if (subjectName.contains("英语"))
            iconResId = R.drawable.raise_score_english_icon;
        else if (subjectName.contains("语文"))
            iconResId = R.drawable.raise_score_chinese_icon;
        else if (subjectName.contains("政治"))
            iconResId = R.drawable.raise_score_politics_icon;

        return iconResId;
    }

    /**
     * Subject ids 1 to 9 each map to one icon; any other id keeps the default icon.
     */
    private int getSubjectIconById(int subject) {
        int iconResId = R.drawable.subject_icon_weizhi;
        switch (subject) {
            case 1:
                iconResId = R.drawable.subject_icon_yuwen;
                break;
            case 2:
                iconResId = R.drawable.subject_icon_shuxue;
                break;
            case 3:
                iconResId = R.drawable.subject_icon_yingyu;
                break;
            case 4:
                iconResId = R.drawable.subject_icon_wuli;
                break;
            case 5:
                iconResId = R.drawable.subject_icon_huaxue;
                break;
            case 6:
                iconResId = R.drawable.subject_icon_shengwu;
                break;
            case 7:
                iconResId = R.drawable.subject_icon_zhengzhi;
                break;
            case 8:
                iconResId = R.drawable.subject_icon_lishi;
                break;
            case 9:
                iconResId = R.drawable.subject_icon_dili;
                break;
            default:
                break;
        }
        return iconResId;
    }

    @Override
    public <T> void onRequestSuccess(String url, YxHttpResult<T> yxHttpResult) {
        super.onRequestSuccess(url, yxHttpResult);
        // A code of 0 is treated as success; the data is cast without a check to
        // List<QuestionEntity>, then cached under the practice id so a later open skips the
        // request.
        if (yxHttpResult.getCode() == 0) {
            mQuestions = (List<QuestionEntity>) yxHttpResult.getData();
            AnalysisCacheManager.getInstance().putQuestions(mPractiseId, mQuestions);
            renderStatistics();
        } else {
            yxHttpResult.showMessage(this);
        }
    }


    @Override
    public void onRequestFailed(String url, YxHttpResult yxHttpResult) {
        super.onRequestFailed(url, yxHttpResult);
        // A failure carrying ResultCodes.CACHED still holds data, which is cached and rendered
        // like a success; any other failure only shows the result's message.
        if (yxHttpResult.getCode() == ResultCodes.CACHED) {
            mQuestions = (List<QuestionEntity>) yxHttpResult.getData();
            AnalysisCacheManager.getInstance().putQuestions(mPractiseId, mQuestions);
            renderStatistics();
        } else {
            yxHttpResult.showMessage(this);
        }
    }

    @Override
    public void onRequestFinished(String url) {
        super.onRequestFinished(url);
        // Runs after both success and failure, so the progress from loadQuestionsRemote always
        // closes.
        dismissProgress();
    }
}
