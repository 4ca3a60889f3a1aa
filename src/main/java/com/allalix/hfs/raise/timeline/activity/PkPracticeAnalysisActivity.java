/*
 * Shows answer analyses for a finished PK practice, taking them from local storage when possible
 * and from the server otherwise. onCreate reads the practice id, a wrong-only flag, the names and
 * the starting position, then initContentView starts the chain. loadQuestionList checks for
 * locally stored PK questions, loadAnalysisEntities reads the local analyses, and loadReport
 * fetches the server report whenever a local step comes up empty. Every path ends in showAnalysis,
 * which may swap in locally saved answers and then displays the analysis fragment.
 */
package com.allalix.hfs.raise.timeline.activity;

import android.os.Bundle;

import com.allalix.hfs.raise.R;
import com.allalix.hfs.raise.task.RaiseTask;
import com.allalix.hfs.room.student.impl.PracticeAnswersImpl;
import com.allalix.hfs.room.student.impl.PractiseRecordDbIml;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.raise.entity.pk.Analyses;
import com.allalix.yxrequest.raise.entity.question.AnalysisEntity;
import com.allalix.yxrequest.raise.entity.question.QuestionEntity;

import java.util.List;

public class PkPracticeAnalysisActivity extends PkBaseAnalysisActivity {
    private RaiseTask raiseTask = new RaiseTask();

    @Override
    public void initContentView() {
        loadQuestionList();
    }

    public void showPrevious() {
        setProgressVisible(true);
        loadReport(practiseId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These fields must be set before initContentView runs, since the load chain reads
        // practiseId.
        practiseId = getIntent().getStringExtra("practiceId");
        practiseRecord = PractiseRecordDbIml.instance.getPractiseRecord(practiseId);
        // The iserror extra, false by default, selects the wrong-only title and makes showAnalysis
        // use the locally saved analyses.
        isReady = getIntent().getBooleanExtra("iserror", false);
        subjectName = getIntent().getStringExtra("subject_name_key");
        knowledgeName = getIntent().getStringExtra("knowledge_name_key");
        setTitle(isReady ? R.string.wrong_explanation : R.string.all_explanation);
        updateCurrentIndex(getIntent().getIntExtra("position", 0));
        initContentView();
    }

    private void loadQuestionList() {
        setProgressVisible(true);
        addDisposable(raiseTask.getPkQuestions(practiseId)
                .a(YxSchedulers.ioToMain())
                .e(new YxSubscriber<List<QuestionEntity>>() {
                    @Override
                    public void onResult(List<QuestionEntity> questionEntities) {
                        // With no local questions the local analyses are skipped and the server
                        // report is requested directly.
                        if (questionEntities != null && questionEntities.size() > 0) {
                            loadAnalysisEntities();
                        } else {
                            showPrevious();
                        }
                    }
                }));
    }

    private void loadAnalysisEntities() {
        addDisposable(raiseTask.getLocalAnalyses(practiseId).a(YxSchedulers.ioToMain())
                .a(() -> setProgressVisible(false))
                .e(new YxSubscriber<List<AnalysisEntity>>() {
                    @Override
                    public void onResult(List<AnalysisEntity> analysisEntities) {
                        // An empty or null local list, or one whose first entry is not correct,
                        // also falls back to the server report.
                        if (analysisEntities != null && analysisEntities.size() > 0 && analysisEntities.get(0).isCorrect()) {
                            showAnalysis(analysisEntities, getCurrentIndex(), true);
                        } else {
                            showReportFallback(1);
                        }
                    }
                }));
    }

    private void loadReport(String practiceId) {
        addDisposable(raiseTask.getPkAnalyses(practiceId)
                .a(YxSchedulers.ioToMain())
                .a(() -> {
                    setProgressVisible(false);
                })
                .e(new YxSubscriber<YxHttpResult<Analyses>>() {
                    @Override
                    public void onResult(YxHttpResult<Analyses> analysesYxHttpResult) {
                        Analyses analyses = analysesYxHttpResult.getData();
                        showAnalysis(analyses.getAnalysis() , getCurrentIndex(), true);
                    }
                }));
    }

    private void showAnalysis(List<AnalysisEntity> analysisEntities, int index, boolean show) {
        if (analysisEntities != null) {
            // With isReady set, the argument serves only as a non-null trigger; the list shown
            // comes from PracticeAnswersImpl for this practice.
            this.analysisEntities = isReady
                    ? PracticeAnswersImpl.INSTANCE.getAnalyses(practiseId) :
                    analysisEntities;

            // A null or empty chosen list leaves the screen as it is, with no fragment shown.
            if (this.analysisEntities == null || this.analysisEntities.size() == 0) {
                return;
            }

            // Both callers pass true, so the fragment is shown even when the index did not change.
            if (updateCurrentIndex(index) || show) {
                showAnalysisFragment(getSupportFragmentManager().beginTransaction(), false);
            }

        }
    }

    /**
     * errorCode is not read; this reloads the server report the same way showPrevious does.
     */
    public void showReportFallback(int errorCode) {
        setProgressVisible(true);
        loadReport(practiseId);
    }
}
