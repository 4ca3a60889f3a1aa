/*
 * Shows a score report for one practice: per-question grids, score counts, a weighted total score,
 * and three charts for knowledge share, difficulty share and correctness by difficulty level.
 * onCreate reads the intent extras, then either loads the analysis list on an IO thread (report
 * mode) or looks for a cached list. If there is no cached list, or its first entry is not correct,
 * it fetches from a teacher or exercise endpoint chosen by reportFrom. Once analysisList is set,
 * populateGrids resets and re-accumulates the shared counters and draws the bar chart. buildCharts
 * then groups the same list by knowledge name and difficulty for the two pie charts and their
 * legends.
 */
package com.allalix.hfs4p.raise.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayout;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.allalix.hfs4p.App;
import com.allalix.hfs4p.R;
import com.allalix.hfs4p.base.BaseActivity;
import com.allalix.hfs4p.busness.impl.AnalysisEntityManager;
import com.allalix.hfs4p.busness.impl.WeakKnowledgeManager;
import com.allalix.hfs4p.common.UrlBuilder;
import com.allalix.hfs4p.common.YXServerAPI;
import com.allalix.hfs4p.raise.analysis.AnalysisHelper;
import com.allalix.yxrequest.raise.entity.WeakKnowledgePointInfo;
import com.allalix.hfs4p.raise.entity.question.AnalysisEntity;
import com.allalix.hfs4p.raise.enums.ExerciseType;
import com.allalix.hfs4p.raise.helper.ExerciseTypeHelper;
import com.allalix.hfs4p.utils.Logger;
import com.allalix.hfs4p.utils.Utils;
import com.allalix.hfs4p.utils.chart.PieValueFormatter;
import com.allalix.hfs4p.view.TitleView;
import com.allalix.networkmodule.request.HttpRequest;
import com.allalix.networkmodule.request.HttpRequests;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Uses itself as the click listener for the two links that open question analysis; other views get
 * their own listener classes.
 */
public class TeacherCoachReportActivity extends BaseActivity implements
		OnClickListener {

	private static final String logTag = "TeacherCoachReportActivity";

	/**
	 * Intent extra keys. onCreate reads the report source under the same string literal rather
	 * than through this constant.
	 */
	public static final String reportFromKey = "report_from_key";
	public static final String practiseIdKey = "practise_id_key";
	public static final String subjectNameKey = "subject_name_key";
	public static final String isReportKey = "is_report_key";

	/**
	 * Values of the report-source extra; they pick the fetch endpoint, the score string resource
	 * and nothing else in the shown code.
	 */
	public static final int teacherReportFrom = 100001;
	public static final int exerciseReportFrom = 100002;

	private TitleView titleView;
	private TextView scoreText;
	private TextView itemCountText;
	private TextView rightCountText;
	private int rightCount;
	private TextView errorCountText;
	private int errorCount;
	private TextView halfRightCountText;
	private int halfRightCount;
	private GridLayout objectiveGrid;
	private GridLayout subjectiveGrid;
	/**
	 * Column count for both question grids. bindLayoutParams divides indices by it, and
	 * addPlaceholderItems pads up to a fixed 5.
	 */
	private int gridColumnCount = 5;

	private TextView wrongQuestionText;
	private TextView allQuestionText;
	private TextView knowledgeSummaryText;
	private PieChart knowledgePercentChart;
	private LinearLayout knowledgePercentLayout;
	private PieChart difficultyPercentChart;
	private LinearLayout difficultyPercentLayout;
	private BarChart resultChart;

	private int knowledgeCount;

	private float totalScore;
	
	/**
	 * Per-difficulty counters for levels 5 down to 1, holding the question count and the number of
	 * fully correct answers; accumulateByDifficulty fills them and showResultBarChart plots them.
	 */
	private float difficulty5Total, difficulty5Correct;
	private float difficulty4Total, difficulty4Correct;
	private float difficulty3Total, difficulty3Correct;
	private float difficulty2Total, difficulty2Correct;
	private float difficulty1Total, difficulty1Correct;

	public static final int levelOne = 1;
	public static final int levelTwo = 2;
	public static final int levelThree = 3;
	public static final int levelFour = 4;
	public static final int levelFive = 5;

	String practiseId;
	String subjectName;

	List<AnalysisEntity> analysisList;
	boolean isReport;

	private int reportFrom;

	private AnalysisHelper analysisHelper;

	/**
	 * Starts every counter and the total score at zero before any data arrives, and creates the
	 * analysis helper.
	 */
	public TeacherCoachReportActivity() {
		super();
		this.totalScore = 0f;
		difficulty5Total = 0f;
		difficulty5Correct = 0f;
		difficulty4Total = 0f;
		difficulty4Correct = 0f;
		difficulty3Total = 0f;
		difficulty3Correct = 0f;
		difficulty2Total = 0f;
		difficulty2Correct = 0f;
		difficulty1Total = 0f;
		difficulty1Correct = 0f;
		this.analysisHelper = new AnalysisHelper();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_coach_report);
		Intent intent = getIntent();
		// A missing source extra yields -1, and the activity stops after setting the layout,
		// leaving views unbound and no data loaded.
		reportFrom = intent.getIntExtra("report_from_key", -1);
		if (reportFrom < 0) {
			return;
		}
		this.isReport = intent.getBooleanExtra(isReportKey, false);
		if (isReport) {
			// Report mode loads on the IO scheduler and delivers on the main thread. initViews is
			// not called on this path here, so the view fields stay unset unless the subscriber
			// sets them.
			Observable.create(new LoadAnalysisOnSubscribe(this))
					.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
					.subscribe(new AnalysisSubscriber(this));
		} else {
			this.practiseId = intent.getStringExtra(practiseIdKey);
			// Without a practice id there is nothing to request, so the screen stays bare.
			if (TextUtils.isEmpty(this.practiseId)) {
				return;
			}
			this.subjectName = intent.getStringExtra(subjectNameKey);
			// Counts the weak knowledge points cached for this subject; knowledgeCount keeps its
			// default 0 when the info or its list is null or empty.
			WeakKnowledgePointInfo weakKnowledgePointInfo = WeakKnowledgeManager.getInstance()
					.getWeakKnowledgePointInfo(subjectName);
			if (weakKnowledgePointInfo != null) {
				List<WeakKnowledgePointInfo.KnowledgePoint> knowledgePointList = weakKnowledgePointInfo
						.getKnowledges();
				if (knowledgePointList != null && knowledgePointList.size() > 0) {
					this.knowledgeCount = knowledgePointList.size();
				}
			}
			// Views must be bound before loadData, because the data path writes straight into the
			// text views and charts.
			initViews();
			loadData();
		}
	}
	
	/**
	 * Redraws everything from the current analysisList. populateGrids resets the counters first,
	 * so totals are not added twice, but it adds new grid items on each call.
	 */
	final void refresh(){
		this.populateGrids();
		this.buildCharts();
	}

	/**
	 * Binds views and configures the charts while no data exists yet. updateScoreTexts therefore
	 * sees a null analysisList and shows an item count of 0 with zero counts.
	 */
	final void initViews() {
		initTitle();
		this.scoreText = (TextView) this
				.findViewById(R.id.activity_teacher_coach_report_score_tv);
		this.itemCountText = (TextView) this
				.findViewById(R.id.activity_teacher_coach_report_item_count_tv);
		this.rightCountText = (TextView) this
				.findViewById(R.id.activity_teacher_coach_report_right_count_tv);
		this.halfRightCountText = (TextView) this
				.findViewById(R.id.activity_teacher_coach_report_half_right_count_tv);
		this.errorCountText = (TextView) this
				.findViewById(R.id.activity_teacher_coach_report_error_count_tv);
		this.wrongQuestionText = (TextView) this
				.findViewById(R.id.activity_teacher_coach_report_wrong_que_tv);
		this.allQuestionText = (TextView) this
				.findViewById(R.id.activity_teacher_coach_report_all_que_tv);
		this.knowledgeSummaryText = (TextView) this
				.findViewById(R.id.activity_teacher_coach_report_knowledge_summary_tv);
		this.knowledgePercentChart = (PieChart) this
				.findViewById(R.id.activity_teacher_coach_report_knowledge_percent_chat);
		this.knowledgePercentLayout = (LinearLayout) this
				.findViewById(R.id.activity_teacher_coach_report_knowledge_percent_ll);
		this.difficultyPercentChart = (PieChart) this
				.findViewById(R.id.activity_teacher_coach_report_difficulty_percent_chat);
		this.difficultyPercentLayout = (LinearLayout) this
				.findViewById(R.id.activity_teacher_coach_report_difficulty_percent_ll);
		this.resultChart = (BarChart) this
				.findViewById(R.id.activity_teacher_coach_report_result_chart);
		initKnowledgePie();
		initDifficultyPie();
		initResultChart();
		updateScoreTexts();
		wrongQuestionText.setOnClickListener(this);
		allQuestionText.setOnClickListener(this);

	}

	private void loadData() {
		loadAnalysis();
	}

	/**
	 * Uses the cached list for this practice if it has entries; otherwise requests the report with
	 * withObjs = 1.
	 */
	private void loadAnalysis() {
		analysisList = AnalysisEntityManager.getInstance().getAnalysisList(practiseId);
		if (analysisList == null || analysisList.size() <= 0) {
			loadReport(1);
		} else {
			showAnalysis();
		}
	}

	/**
	 * Shows progress, then dispatches on reportFrom; any other source value sends no request.
	 */
	private void loadReport(int withObjs) {
		showProgress("");
		if (reportFrom == exerciseReportFrom) {
			fetchExerciseReport(withObjs);
		} else if (reportFrom == teacherReportFrom) {
			fetchTeacherReport(withObjs);
		}

	}

	/**
	 * Builds the teacher-mentoring analyses URL by substituting practiseId for the literal
	 * {practiceId} placeholder; the braces are escaped because replaceFirst takes a regex. The
	 * callback receives withObjs so it knows which variant was requested.
	 */
	private void fetchTeacherReport(int withObjs) {
		HttpRequest request = new HttpRequest(App.getHttpConfig());
		Type type = new TeacherReportTypeToken(TeacherCoachReportActivity.this).getType();
		request.setType(type);
		String url = UrlBuilder.buildUrl(YXServerAPI.URLTYPE.HAOFENSHU,
				YXServerAPI.PRACTICE_MENTORING_ANALYSES_PATH.replaceFirst("\\{practiceId\\}", practiseId));
		request.setUrl(url);
		java.util.Map<String, String> params = new HashMap<String, String>();
		params.put("deviceType", "1");
		params.put("withObjs", String.valueOf(withObjs));
		request.setParams(params);
		HttpRequests.send(App.getContext(), request,
				YXServerAPI.PRACTICE_MENTORING_ANALYSES_PATH,
				new TeacherReportCallback(this, withObjs));
	}

	/**
	 * Same request shape as fetchTeacherReport but against the practice-specific analyses path,
	 * with its own type token and callback.
	 */
	private void fetchExerciseReport(int withObjs) {
		HttpRequest request = new HttpRequest(App.getHttpConfig());
		Type type = new ExerciseReportTypeToken(
				TeacherCoachReportActivity.this).getType();
		request.setType(type);
		String url = UrlBuilder.buildUrl(YXServerAPI.URLTYPE.HAOFENSHU,
				YXServerAPI.PRACTICE_SPECIFIC_ANALYSES_PATH.replaceFirst(
						"\\{practiceId\\}", practiseId));
		request.setUrl(url);
		java.util.Map<String, String> params = new HashMap<String, String>();
		params.put("deviceType", "1");
		params.put("withObjs", String.valueOf(withObjs));
		request.setParams(params);
		HttpRequests.send(App.getContext(), request,
				YXServerAPI.PRACTICE_SPECIFIC_ANALYSES_PATH,
				new ExerciseReportCallback(this, withObjs));
	}
	
	/**
	 * Precondition: analysisList is non-empty, since get(0) would throw otherwise. If the first
	 * entry is not correct, the report is re-requested with withObjs = 0 instead of being drawn.
	 */
	final void showAnalysis() {
		if (analysisList.get(0).isCorrect()) {
			this.populateGrids();
			this.buildCharts();
		}else{
			loadReport(0);
		}
	}
	
	/**
	 * One pass over analysisList builds per-knowledge counts, first-seen levels and per-difficulty
	 * counts. knowledgeNameList keeps first-seen order, so slice i, legend row i and color i stay
	 * aligned.
	 */
	private void buildCharts(){
		HashMap<String, Integer> knowledgePointHash = new HashMap<String, Integer>();
		HashMap<String, Integer> difficultyHash = new HashMap<String, Integer>();
		HashMap<String, Integer> knowledgeHash = new HashMap<String, Integer>();
		HashMap<String, Integer> knowledgePointBeforeHash = new HashMap<String, Integer>();
		List<String> knowledgeNameList = new ArrayList<String>();
		int objectivesCount = 0;
		int subjectivesCount = 0;
		for (int i = 0; i < analysisList.size(); i++) {
			AnalysisEntity analysisEntity = analysisList.get(i);
			String knowledgeName = analysisEntity.getKnowledgeName();
			String difficulty = Utils.formatFloat((float) analysisEntity.getDifficulty());
			int levelAfter = analysisEntity.getLevelAfter();
			int levelBefore = analysisEntity.getLevelBefore();
			Logger.debug(logTag, "levelAfter == " + levelAfter);
			Logger.debug(logTag, "levelBefore == " + levelBefore);
			Logger.debug(logTag, "knowledgeName == " + knowledgeName);
			// objectivesCount and subjectivesCount are tallied here, but only the grids use this
			// split.
			ExerciseType exerciseType = ExerciseTypeHelper.getExerciseType(analysisEntity);
			if (exerciseType == ExerciseType.TYPE_CHOICE_SINGLE
					|| exerciseType == ExerciseType.TYPE_CHOICE_MULTIPLE) {
				objectivesCount++;
			} else {
				subjectivesCount++;
			}
			// knowledgePoint hash
			boolean hasKey = false;
			// For a new knowledge name, the first question's levelAfter goes into
			// knowledgePointBeforeHash and its levelBefore into knowledgeHash. Later questions
			// with the same name only raise the count.
			if (i == 0) {
				knowledgePointHash.put(knowledgeName, 1);
				knowledgePointBeforeHash.put(knowledgeName, levelAfter);
				knowledgeHash.put(knowledgeName, levelBefore);
				knowledgeNameList.add(knowledgeName);
			} else {
				// Calling put on a key that is already present replaces the value without changing
				// the map's structure, so it does not break this live iterator. TextUtils.equals
				// also matches null names.
				Iterator<Map.Entry<String, Integer>> iterator = knowledgePointHash
						.entrySet().iterator();
				while (iterator.hasNext()) {
					Map.Entry<String, Integer> entry = iterator.next();
					if (TextUtils.equals(knowledgeName, entry.getKey())) {
						hasKey = true;
						knowledgePointHash.put(knowledgeName,
								entry.getValue() + 1);
					}
				}
				if (!hasKey) {
					knowledgePointHash.put(knowledgeName, 1);
					knowledgePointBeforeHash.put(knowledgeName, levelAfter);
					knowledgeHash.put(knowledgeName, levelBefore);
					knowledgeNameList.add(knowledgeName);
				}
			}

			// difficulty hash
			if (i == 0) {
				difficultyHash.put(difficulty, 1);
			} else {
				boolean hasDifficultyKey = false;
				Iterator<Map.Entry<String, Integer>> iterator = difficultyHash
						.entrySet().iterator();
				while (iterator.hasNext()) {
					Map.Entry<String, Integer> entry = iterator.next();
					if (TextUtils.equals(difficulty, entry.getKey())) {
						hasDifficultyKey = true;
						difficultyHash.put(difficulty, entry.getValue() + 1);
					}
				}
				if (!hasDifficultyKey) {
					difficultyHash.put(difficulty, 1);
				}
			}
		}
		// The array length equals the map sizes, because a name is added to the list only when it
		// first enters the maps.
		this.showKnowledgeStats(
				(String[]) knowledgeNameList.toArray(new String[knowledgeNameList
						.size()]), knowledgePointHash, knowledgePointBeforeHash,
						knowledgeHash);
		this.showDifficultyStats(difficultyHash);
	}

	/**
	 * Each slice value is a percentage of all questions; for example, 3 of 12 questions gives 3 /
	 * 12 * 100 = 25. A name goes in the summary when its stored levelAfter is greater than its
	 * levelBefore, comparing first occurrences only.
	 */
	private void showKnowledgeStats(String[] knowledgeNames, HashMap<String, Integer> knowledgePointHash, HashMap<String, Integer> knowledgePointBeforeHash, HashMap<String, Integer> knowledgeHash) {
		int[] kPIndex = new int[knowledgePointBeforeHash.size()];
		float[] values = new float[knowledgePointHash.size()];
		ArrayList<String> greaterThanArray = new ArrayList<String>();
		for (int i = 0; i < knowledgeNames.length; i++) {
			String knowledgeName = knowledgeNames[i];
			int count = knowledgePointHash.get(knowledgeName);
			values[i] = (count / (float) analysisList.size()) * 100f;
			kPIndex[i] = knowledgePointBeforeHash.get(knowledgeName);

			if (knowledgePointBeforeHash.get(knowledgeName) > knowledgeHash
					.get(knowledgeName)) {
				greaterThanArray.add(knowledgeName);
			}
			Logger.debug(
					logTag,
					"knowledgeName key == " + knowledgeName + ",value == "
							+ values[i]);
		}
		// With no such names, a fixed message is shown; otherwise the names are joined with commas
		// into the result string.
		if (greaterThanArray.size() == 0) {
			this.knowledgeSummaryText
					.setText(getString(R.string.raise_score_teacher_coach_report_no_result_content));
		} else {
			String data = Utils.joinWithSeparator(greaterThanArray, ',');
			this.knowledgeSummaryText.setText(getString(
					R.string.raise_score_teacher_coach_report_result_content, data));
		}
		this.showKnowledgeChart(values, knowledgeNames, kPIndex);
	}
	
	/**
	 * Sorts the entries with DifficultyComparator, parses each key back to a float and maps it to
	 * a label. The label string later chooses the slice and legend color in colorsForLevels.
	 */
	private void showDifficultyStats(HashMap<String, Integer> difficultyHash){
		String[] difficultyNames = new String[difficultyHash.size()];
		float[] values = new float[difficultyHash.size()];
		ArrayList<Map.Entry<String, Integer>> list = new ArrayList<Map.Entry<String, Integer>>(
				difficultyHash.entrySet());
		Collections.sort(list, new DifficultyComparator(this));
		for (int i = 0; i < list.size(); i++) {
			Map.Entry<String, Integer> entry = list.get(i);
			float difficulty = Float.valueOf(entry.getKey());
			difficultyNames[i] = Utils.getDifficultyLabel(difficulty);
			int count = entry.getValue();
			// Same percentage rule as knowledge slices: the count over the full list size, times
			// 100.
			values[i] = (count / (float) analysisList.size()) * 100f;
			Logger.debug(
					logTag,
					"difficulty key == " + difficultyNames[i] + ",value == "
							+ values[i]);
		}
		this.showDifficultyChart(values, difficultyNames);
	}

	/**
	 * Rebuilds counters and grid items from analysisList. Single and multiple choice go to the
	 * objective grid and everything else to the subjective grid, each with its own running index,
	 * while the label keeps the overall position.
	 */
	private void populateGrids(){
		// Populate grid with test questions
		resetScores();
		objectiveGrid = (GridLayout) this
				.findViewById(R.id.activity_teacher_coach_report_objective_gl);
		subjectiveGrid = (GridLayout) this
				.findViewById(R.id.activity_teacher_coach_report_subjective_gl);
		objectiveGrid.setColumnCount(gridColumnCount);
		subjectiveGrid.setColumnCount(gridColumnCount);
		LayoutInflater inflater = LayoutInflater.from(this);

		int objectiveIndex = 0;
		int subjectiveIndex = 0;
		for (int i = 0; i < analysisList.size(); i++) {
			AnalysisEntity question = analysisList.get(i);
			ExerciseType exerciseType = ExerciseTypeHelper.getExerciseType(question);
			OnClickListener questionItemListener = new QuestionClickListener(
					TeacherCoachReportActivity.this, i);
			if (exerciseType == ExerciseType.TYPE_CHOICE_SINGLE
					|| exerciseType == ExerciseType.TYPE_CHOICE_MULTIPLE) {
				addQuestionItem(inflater, question, i, questionItemListener,
						objectiveGrid, objectiveIndex);
				objectiveIndex++;
			} else {
				addQuestionItem(inflater, question, i, questionItemListener,
						subjectiveGrid, subjectiveIndex);
				subjectiveIndex++;
			}
			
			this.accumulateByDifficulty(question);

			// Weights the score: the first ten questions count 6 each and the rest 8. For 12
			// questions scored 1, 1, 0.5 and then nine zeros, that is 6 + 6 + 3 = 15.
			if (i < 10) {
				totalScore += 6 * question.getScore();
			} else {
				totalScore += 8 * question.getScore();
			}
		}
		// A grid with fewer than five items gets invisible padding so its single row still splits
		// into five equal columns.
		if (objectiveIndex < gridColumnCount) {
			addPlaceholderItems(inflater, objectiveGrid, objectiveIndex);
		}
		if (subjectiveIndex < gridColumnCount) {
			addPlaceholderItems(inflater, subjectiveGrid, subjectiveIndex);
		}
		// Called after the loop, so the texts and bar chart use the counts accumulated above.
		updateScoreTexts();
		showResultBarChart();
	}

	/**
	 * Zeroes all per-render counters so that repeated calls to populateGrids start fresh.
	 */
	private void resetScores() {
		rightCount = 0;
		halfRightCount = 0;
		errorCount = 0;
		totalScore = 0.0f;
		difficulty5Total = 0f;
		difficulty5Correct = 0f;
		difficulty4Correct = 0f;
		difficulty4Total = 0f;
		difficulty3Total = 0f;
		difficulty3Correct = 0f;
		difficulty2Total = 0f;
		difficulty2Correct = 0f;
		difficulty1Total = 0f;
		difficulty1Correct = 0f;
	}
	
	/**
	 * A score of exactly 1.0 counts as right and exactly 0.0 as wrong; any other value, such as
	 * 0.5, counts as half right.
	 */
	private void countScore(AnalysisEntity analysisEntity){
		if (analysisEntity.getScore() == 1.0f) { // 全对
			rightCount++;
		} else if (analysisEntity.getScore() == 0.0f) {
			errorCount++;
		} else {
			halfRightCount++;
		}
	}
	
	/**
	 * Only difficulties 1 to 5 are counted. A question with any other difficulty is left out of
	 * the level totals and also of the right, half-right and wrong counts, because countScore is
	 * called only from these branches.
	 */
	private void accumulateByDifficulty(AnalysisEntity analysisEntity){
		if (analysisEntity.getDifficulty() == 1) {
			difficulty1Total += 1;
			this.countScore(analysisEntity);
			if (analysisEntity.getScore() == 1.0f) { // 答对
				difficulty1Correct += 1;
			}
		} else if (analysisEntity.getDifficulty() == 2) {
			difficulty2Total += 1;

			this.countScore(analysisEntity);
			if (analysisEntity.getScore() == 1.0f) {
				difficulty2Correct += 1;
			}
		} else if (analysisEntity.getDifficulty() == 3) {
			difficulty3Total += 1;
			this.countScore(analysisEntity);
			if (analysisEntity.getScore() == 1.0f) {
				difficulty3Correct += 1;
			}
		} else if (analysisEntity.getDifficulty() == 4) {
			difficulty4Total += 1;
			this.countScore(analysisEntity);
			if (analysisEntity.getScore() == 1.0f) {
				difficulty4Correct += 1;
			}
		}else if (analysisEntity.getDifficulty() == 5) {
			difficulty5Total += 1;
			this.countScore(analysisEntity);
			if (analysisEntity.getScore() == 1.0f) {
				difficulty5Correct += 1;
			}
		}
	}

	/**
	 * Safe to call before data loads: a null list shows 0 items. The score string goes through
	 * Html.fromHtml, so the two resources may contain markup; other reportFrom values leave the
	 * score text untouched.
	 */
	private void updateScoreTexts() {
		// Update text views
		if (analysisList != null) {
			itemCountText
					.setText(getResources()
							.getString(
									R.string.raise_score_teacher_coach_report_item_count,
									analysisList.size()));
		} else {
			itemCountText
					.setText(getResources()
							.getString(
									R.string.raise_score_teacher_coach_report_item_count,
									0));
		}
		rightCountText
				.setText(getResources().getString(
						R.string.raise_score_teacher_coach_report_item_count_2,
						rightCount));
		halfRightCountText
				.setText(getResources()
						.getString(
								R.string.raise_score_teacher_coach_report_item_count_2,
								halfRightCount));
		errorCountText
				.setText(getResources().getString(
						R.string.raise_score_teacher_coach_report_item_count_2,
						errorCount));

		if (reportFrom == teacherReportFrom) {
			String scoreStr = getResources().getString(
					R.string.raise_score_teacher_coach_report_score, subjectName,
					Utils.formatFloat(totalScore));
			scoreText.setText(Html.fromHtml(scoreStr));
		} else if (reportFrom == exerciseReportFrom) {
			String scoreStr = getResources().getString(
					R.string.raise_score_exercise_report_score, subjectName,
					Utils.formatFloat(totalScore));
			scoreText.setText(Html.fromHtml(scoreStr));
		}
	}

	/**
	 * Adds invisible items from startIndex up to index 4; for example, 3 real items get
	 * placeholders at 3 and 4. The bound is the literal 5, not gridColumnCount.
	 */
	private void addPlaceholderItems(LayoutInflater inflater,
			GridLayout gridLayout, int startIndex) {
		for (int i = startIndex; i < 5; i++) {
			View questionItemView = inflater.inflate(
					R.layout.item_exercise_navigation, gridLayout, false);
			questionItemView.setVisibility(View.INVISIBLE);
			bindLayoutParams(questionItemView, i);
			gridLayout.addView(questionItemView);
		}
	}

	/**
	 * Places item i at row i / gridColumnCount and column i % gridColumnCount; index 7 lands at
	 * row 1, column 2. Width 0 with weight 1.0 lets the columns share the width equally.
	 */
	private void bindLayoutParams(View questionItemView, int i) {
		GridLayout.LayoutParams params = (GridLayout.LayoutParams) questionItemView
				.getLayoutParams();
		params.width = 0;
		// Each row and column spec gets weight 1.0 so the spare space is shared evenly.
		params.rowSpec = GridLayout.spec(i / gridColumnCount,
				1.0f);
		params.columnSpec = GridLayout.spec(i % gridColumnCount,
				1.0f);
		questionItemView.setLayoutParams(params);
	}

	/**
	 * Inflates without attaching so GridLayout params exist to edit, labels the item with its
	 * 1-based overall position, and sets the state icon from the question's score.
	 */
	private void addQuestionItem(LayoutInflater inflater,
			AnalysisEntity question, int position, OnClickListener listener,
			GridLayout gridLayout, int index) {
		View questionItemView = inflater.inflate(
				R.layout.item_exercise_navigation, gridLayout, false);
		TextView textView = (TextView) questionItemView
				.findViewById(R.id.tv_question_title);
		// The title text is disabled, but the whole item view still receives the click listener.
		textView.setEnabled(false);
		textView.setText(String.valueOf(position + 1));
		questionItemView.setOnClickListener(listener);
		ImageView stateImage = (ImageView) questionItemView
				.findViewById(R.id.iv_question_state);
		stateImage.setImageResource(ExerciseTypeHelper.getScoreStateIcon(question
				.getScore()));
		stateImage.setVisibility(View.VISIBLE);
		bindLayoutParams(questionItemView, index);
		gridLayout.addView(questionItemView);
	}

	private void initTitle() {
		this.titleView = (TitleView) this.findViewById(R.id.title);
		this.titleView
				.setTitle("练习报告");
		this.titleView.setStyle(1);
		this.titleView.setLeftButton(R.drawable.nav_button_back2_selector,
				new BackClickListener(this));
	}

	/**
	 * The target activity depends on isReport. Both links pass the practice id, and only the
	 * wrong-questions link adds iserror = true.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = null;
		if (isReport) {
			intent = new Intent(this, PracticeAnalysisSampleActivity.class);
		} else {
			intent = new Intent(this, PracticeAnalysisActivity.class);
		}
		switch (v.getId()) {
		case R.id.activity_teacher_coach_report_wrong_que_tv:
			if (reportFrom == exerciseReportFrom) {

			} else if (reportFrom == teacherReportFrom) {
			}
			com.umeng.analytics.c.b(this, "click_teacher_counseling_view_report_error_parsing");
			intent.putExtra("practiceId", practiseId);
			intent.putExtra("iserror", true);
			startActivity(intent);
			break;
		case R.id.activity_teacher_coach_report_all_que_tv:
			if (reportFrom == exerciseReportFrom) {
			} else if (reportFrom == teacherReportFrom) {
			}
			com.umeng.analytics.c.b(this, "click_teacher_counseling_view_report_all_parsing");
			intent.putExtra("practiceId", practiseId);
			startActivity(intent);
			break;
		}
	}

	/**
	 * One-time pie setup before any data: touch and rotation are off, with a fixed start angle and
	 * a hole.
	 */
	private void initKnowledgePie() {
		this.knowledgePercentChart.setHoleColorTransparent(true);
		this.knowledgePercentChart.setHoleRadius(55f);
		this.knowledgePercentChart.setTransparentCircleRadius(0f);
		this.knowledgePercentChart.setDescription("");
		this.knowledgePercentChart.setNoDataText("暂无数据");
		this.knowledgePercentChart.setDrawCenterText(false);

		this.knowledgePercentChart.setTouchEnabled(false);

		this.knowledgePercentChart.setDrawHoleEnabled(true);
		this.knowledgePercentChart.setDrawSliceText(false);
		this.knowledgePercentChart.setRotationAngle(270);
		this.knowledgePercentChart.setRotationEnabled(false);
		this.knowledgePercentChart.setUsePercentValues(false);
		this.knowledgePercentChart.b(1000, 1000);

		this.knowledgePercentChart.getLegend().e(false);
	}

	/**
	 * Slices carry no x labels; names appear in the separate legend list instead. With no
	 * knowledge names, colorsForCount returns null and the color list stays empty.
	 */
	private void showKnowledgeChart(float[] values, String[] knowledgeNames, int[] kPIndex) {

		ArrayList<String> xVals = new ArrayList<String>();
		for (int i = 0; i < values.length; i++) {
			xVals.add("");
		}

		ArrayList<Entry> yVals1 = new ArrayList<Entry>();

		for (int i = 0; i < values.length; i++) {
			yVals1.add(new Entry(values[i], i));
		}

		PieDataSet dataSet = new PieDataSet(yVals1, "");
		dataSet.n(getResources().getColor(R.color.c01));
		dataSet.a(0f);
		dataSet.c(9f);
		dataSet.a(new PieValueFormatter());

		ArrayList<Integer> colors = new ArrayList<Integer>();
		// Colors come by slice index, so color i matches knowledgeNames[i] and the legend row
		// built with the same palette.
		int[] colorIndex = colorsForCount(values.length);
		if (colorIndex != null) {
			for (int i = 0; i < values.length; i++) {
				colors.add(i, colorIndex[i]);
			}
		}

		dataSet.a(colors);

		dataSet.b(0f);

		PieData values2 = new PieData(
				xVals, dataSet);
		this.knowledgePercentChart.setData(values2);
		this.knowledgePercentChart.invalidate();
		showKnowledgeLegend(knowledgeNames, kPIndex);
	}

	/**
	 * Same setup as initKnowledgePie, applied to the difficulty chart.
	 */
	private void initDifficultyPie() {
		this.difficultyPercentChart.setHoleColorTransparent(true);
		this.difficultyPercentChart.setHoleRadius(55f);
		this.difficultyPercentChart.setTransparentCircleRadius(0f);
		this.difficultyPercentChart.setDescription("");
		this.difficultyPercentChart.setNoDataText("暂无数据");
		this.difficultyPercentChart.setDrawCenterText(false);
		this.difficultyPercentChart.setTouchEnabled(false);
		this.difficultyPercentChart.setDrawHoleEnabled(true);
		this.difficultyPercentChart.setDrawSliceText(false);
		this.difficultyPercentChart.setRotationAngle(270);
		this.difficultyPercentChart.setRotationEnabled(false);
		this.difficultyPercentChart.setUsePercentValues(false);
		this.difficultyPercentChart.b(1000, 1000);

		this.difficultyPercentChart.getLegend().e(false);
	}

	/**
	 * Each slice's x label is its percentage with a % sign. Colors come from the slice's
	 * difficulty label, not its position.
	 */
	private void showDifficultyChart(float[] values, String[] difficultyNames) {

		ArrayList<String> xVals = new ArrayList<String>();
		for (int i = 0; i < values.length; i++) {
			xVals.add(String.valueOf(values[i]) + "%");
		}

		ArrayList<Entry> yVals1 = new ArrayList<Entry>();

		for (int i = 0; i < values.length; i++) {
			yVals1.add(new Entry(values[i], i));
		}

		PieDataSet dataSet = new PieDataSet(yVals1, "");
		dataSet.n(getResources().getColor(R.color.c01));
		dataSet.a(0f);
		dataSet.c(9f);
		dataSet.a(new PieValueFormatter());

		ArrayList<Integer> colors = new ArrayList<Integer>();
		int[] colorIndex = colorsForLevels(difficultyNames);
		if (colorIndex != null) {
			for (int i = 0; i < values.length; i++) {
				colors.add(i, colorIndex[i]);
			}
		}

		dataSet.a(colors);

		dataSet.b(0f);

		PieData values2 = new PieData(
				xVals, dataSet);
		difficultyPercentChart.setData(values2);
		difficultyPercentChart.invalidate();
		showDifficultyLegend(difficultyNames);
	}

	/**
	 * Rebuilds the legend rows each time, using the same label-to-color mapping as the slices so
	 * that they match.
	 */
	private void showDifficultyLegend(String[] difficultyNames) {
		int[] colors = colorsForLevels(difficultyNames);
		difficultyPercentLayout.removeAllViews();
		LayoutInflater inflate = LayoutInflater.from(TeacherCoachReportActivity.this);
		for (int i = 0; i < difficultyNames.length; i++) {
			View legendView = inflate.inflate(R.layout.piechat_indicator_layout, null);
			ImageView imageView = (ImageView) legendView.findViewById(R.id.color_iv);
			TextView textView = (TextView) legendView.findViewById(R.id.content_tv);
			imageView.setBackgroundColor(colors[i]);
			textView.setText(difficultyNames[i]);
			difficultyPercentLayout.addView(legendView);
		}
	}

	/**
	 * Each row shows a color, a name and a rating of the stored level divided by 2; a level of 7
	 * shows 3.5. No rows are rebuilt when colorsForCount returns null.
	 */
	private void showKnowledgeLegend(String[] knowledgeNames, int[] kPIndex) {
		int[] colors = colorsForCount(knowledgeNames.length);
		if (colors != null) {
			knowledgePercentLayout.removeAllViews();
			LayoutInflater inflate = LayoutInflater
					.from(TeacherCoachReportActivity.this);
			for (int i = 0; i < knowledgeNames.length; i++) {
				View legendView = inflate.inflate(
						R.layout.knowledge_piechat_indicator_layout, null);
				ImageView imageView = (ImageView) legendView
						.findViewById(R.id.color_iv);
				TextView textView = (TextView) legendView
						.findViewById(R.id.content_tv);
				RatingBar ratingBar = (RatingBar) legendView
						.findViewById(R.id.iv_diffcult);
				imageView.setBackgroundColor(colors[i]);
				textView.setText(knowledgeNames[i]);
				ratingBar.setRating(kPIndex[i] / 2f);
				knowledgePercentLayout.addView(legendView);
			}
		}
	}

	/**
	 * Maps each of the five label strings to a fixed color resource; any label that matches none
	 * of them stays 0.
	 */
	private int[] colorsForLevels(String[] difficultyNames) {
		int[] colors = new int[difficultyNames.length];
		for (int i = 0; i < difficultyNames.length; i++) {
			if (TextUtils.equals("容易",
					difficultyNames[i])) {
				colors[i] = getResources().getColor(R.color.g01);
			} else if (TextUtils.equals("较易",
					difficultyNames[i])) {
				colors[i] = getResources().getColor(R.color.b03);
			} else if (TextUtils.equals("中等",
					difficultyNames[i])) {
				colors[i] = getResources().getColor(R.color.b01);
			} else if (TextUtils.equals("较难",
					difficultyNames[i])) {
				colors[i] = getResources().getColor(R.color.y04);
			} else if (TextUtils.equals("困难",
					difficultyNames[i])) {
				colors[i] = getResources().getColor(R.color.r01);
			}
		}
		return colors;
	}

	/**
	 * Returns a palette of exactly len entries: a fixed order of up to seven colors, and beyond
	 * seven the first seven plus one fixed hex color repeated. A len of 0 or less returns null.
	 */
	private int[] colorsForCount(int len) {
		int[] colors = null;
		switch (len) {
		case 1:
			colors = new int[] { getResources().getColor(R.color.b01), };
			break;
		case 2:
			colors = new int[] { getResources().getColor(R.color.b01),
					getResources().getColor(R.color.y04), };
			break;
		case 3:
			colors = new int[] { getResources().getColor(R.color.b01),
					getResources().getColor(R.color.y04),
					getResources().getColor(R.color.g01), };
			break;
		case 4:
			colors = new int[] { getResources().getColor(R.color.b01),
					getResources().getColor(R.color.y04),
					getResources().getColor(R.color.g01),
					getResources().getColor(R.color.p01) };
			break;
		case 5:
			colors = new int[] { getResources().getColor(R.color.b01),
					getResources().getColor(R.color.y04),
					getResources().getColor(R.color.g01),
					getResources().getColor(R.color.p01),
					getResources().getColor(R.color.r01) };
			break;
		case 6:
			colors = new int[] { getResources().getColor(R.color.b01),
					getResources().getColor(R.color.y04),
					getResources().getColor(R.color.g01),
					getResources().getColor(R.color.p01),
					getResources().getColor(R.color.r01),
					getResources().getColor(R.color.b02) };
			break;
		case 7:
			colors = new int[] { getResources().getColor(R.color.b01),
					getResources().getColor(R.color.y04),
					getResources().getColor(R.color.g01),
					getResources().getColor(R.color.p01),
					getResources().getColor(R.color.r01),
					getResources().getColor(R.color.b02),
					getResources().getColor(R.color.p02) };
			break;
		default:
			if (len > 7) {
				colors = new int[len];
				for (int i = 0; i < len; i++) {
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
	 * Configures the bar chart once before data arrives, with touch, drag and pinch zoom all
	 * disabled.
	 */
	private void initResultChart() {
		this.resultChart.setDescription("");
		this.resultChart.setPinchZoom(false);
		this.resultChart.setNoDataText("暂无数据");
		this.resultChart.setDrawBarShadow(false);
		this.resultChart.setTouchEnabled(false);
		this.resultChart.setDrawGridBackground(false);
		this.resultChart.setDragEnabled(false);

		XAxis xAxis = this.resultChart.getXAxis();
		xAxis.e(0);
		xAxis.a(XAxis.XAxisPosition.BOTTOM);
		xAxis.e(9f);
		xAxis.c(getResources().getColor(R.color.r08));
		xAxis.a(getResources().getColor(R.color.c04));
		xAxis.b(getResources().getColor(R.color.c05));
		xAxis.a(1f);
		xAxis.b(0.5f);
		xAxis.b(true);
		xAxis.a(true);

		YAxis leftAxis = this.resultChart.getAxisLeft();
		leftAxis.a(true);
		leftAxis.g(110f);
		leftAxis.e(9f);
		leftAxis.c(getResources().getColor(R.color.r08));
		leftAxis.a(getResources().getColor(R.color.c04));
		leftAxis.b(getResources().getColor(R.color.c05));
		leftAxis.a(1f);
		leftAxis.b(0.5f);
		leftAxis.b(true);
		leftAxis.a(true);
		leftAxis.a(4, false);
		leftAxis.f(0f);
		leftAxis.g(20f);
		leftAxis.h(0f);

		YAxis rightAxis = this.resultChart.getAxisRight();
		rightAxis.e(false);

		this.resultChart.getLegend().e(false);
	}

	/**
	 * Five x positions from hardest (level 5) to easiest (level 1). At each one, the fully-correct
	 * count and the total count are two bar sets. It must run after accumulateByDifficulty, so it
	 * is called at the end of populateGrids.
	 */
	private void showResultBarChart() {
		ArrayList<String> xVals = new ArrayList<String>();
		ArrayList<BarEntry> allValues = new ArrayList<BarEntry>();
		ArrayList<BarEntry> rightValues = new ArrayList<BarEntry>();
		xVals.add("困难");
		rightValues.add(new BarEntry(difficulty5Correct, 0));
		allValues.add(new BarEntry(difficulty5Total, 0));
		xVals.add("较难");
		rightValues.add(new BarEntry(difficulty4Correct, 1));
		allValues.add(new BarEntry(difficulty4Total, 1));
		xVals.add("中等");
		rightValues.add(new BarEntry(difficulty3Correct, 2));
		allValues.add(new BarEntry(difficulty3Total, 2));
		xVals.add("较易");
		rightValues.add(new BarEntry(difficulty2Correct, 3));
		allValues.add(new BarEntry(difficulty2Total, 3));
		xVals.add("容易");
		rightValues.add(new BarEntry(difficulty1Correct, 4));
		allValues.add(new BarEntry(difficulty1Total, 4));

		BarDataSet rightBarDataSet = new BarDataSet(rightValues, "全对的题");
		rightBarDataSet.l(getResources().getColor(R.color.y04));
		rightBarDataSet.a(33.3f);

		BarDataSet allBarDataSet = new BarDataSet(allValues, "所有题");
		allBarDataSet.l(getResources().getColor(R.color.p01));
		allBarDataSet.a(33.3f);

		ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
		dataSets.add(rightBarDataSet);
		dataSets.add(allBarDataSet);

		// The two sets share the x labels, so entry index n in each set lines up with label n.
		BarData data = new BarData(xVals, dataSets);
		data.a(100f);
		data.a(false);

		this.resultChart.setData(data);
		this.resultChart.invalidate();
	}

}
