/*
 * Shows answer analysis for one practice, trying stored data first and the server second. onCreate
 * looks up the practice record by the "practiceId" extra and calls onEntityMissing, which fetches
 * the record remotely when none is stored. From there the chain runs fetchQuestions, then
 * fetchAnalysisEntities, with fallbackLoadByType and loadAnalysisByType choosing the server
 * endpoint by the record's practise type (1, 0, or anything else). Results that carry data end in
 * showAnalysis, which fills analysisEntities and shows the fragment. Each request is registered
 * with addDisposable so it is tied to this screen.
 */
package com.allalix.hfs.raise.activity;

import android.os.Bundle;

import com.allalix.hfs.raise.R;
import com.allalix.hfs.raise.task.RaiseTask;
import com.allalix.hfs.room.student.impl.PracticeAnswersImpl;
import com.allalix.hfs.room.student.impl.PractiseRecordDbIml;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.raise.entity.PractiseRecord;
import com.allalix.yxrequest.raise.entity.question.AnalysisEntity;
import com.allalix.yxrequest.raise.entity.question.QuestionEntity;

import java.util.List;

public class PracticeAnalysisActivity extends BaseAnalysisActivity {
    /**
     * One RaiseTask serves every request from this screen.
     */
    public RaiseTask raiseTask = new RaiseTask();
    /**
     * Taken from the intent in onCreate and used for the stored-record lookup and the remote
     * record fetch; later steps read the id from practiseRecord instead.
     */
    public String practiceId;

    @Override
    public void onEntityMissing() {
        // A null record means nothing was found for this id, so it is fetched from the server;
        // fetchQuestions runs only when the response reports success, so a failed response leaves
        // the screen empty with progress hidden.
        if (practiseRecord == null) {
            setProgressVisible(true);
            addDisposable(raiseTask
                    .fetchPractiseRecord(practiceId)
                    .compose(YxSchedulers.applySchedulers())
                    .doAfterTerminate(() -> setProgressVisible(false))
                    .subscribeWith(new YxSubscriber<YxHttpResult<PractiseRecord>>() {
                        @Override
                        public void onValue(YxHttpResult<PractiseRecord> result) {
                            if (result.isSuccess()) {
                                practiseRecord = result.getData();
                                fetchQuestions();
                            }
                        }
                    }));
        } else {
            fetchQuestions();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        practiceId = getIntent().getStringExtra("practiceId");
        // May return null, which onEntityMissing handles with a network fetch.
        practiseRecord = PractiseRecordDbIml.instance.findRecordByPracticeId(practiceId);

        isErrorMode = getIntent().getBooleanExtra("iserror", false);
        setTitle(isErrorMode ? R.string.wrong_explanation : R.string.all_explanation);
        // Starting page from the "position" extra, 0 when absent; showAnalysis applies it again
        // through getCurrentIndex.
        setCurrentIndex(getIntent().getIntExtra("position", 0));

        onEntityMissing();
    }

    /**
     * Progress is turned on here but not off, since this request has no doAfterTerminate; it stays
     * visible until the request of the next step finishes.
     */
    public final void fetchQuestions() {
        setProgressVisible(true);
        addDisposable(raiseTask.getLocalQuestions(practiseRecord.getPracticeId())
                .compose(YxSchedulers.applySchedulers())
                .subscribeWith(new YxSubscriber<List<QuestionEntity>>() {
                    @Override
                    public void onValue(List<QuestionEntity> list) {
                        // Stored questions lead to trying stored answers too; with none, the
                        // questions are requested from the server by practise type.
                        if (list != null && list.size() > 0) {
                            fetchAnalysisEntities();
                        } else {
                            fallbackLoadByType();
                        }
                    }
                }));
    }

    /**
     * Practise types 1 and 0 each have their own question endpoint; every other value uses the
     * specific-questions endpoint.
     */
    public void fallbackLoadByType() {
        setProgressVisible(true);
        if (practiseRecord.getPractiseType() == 1) {
            fetchQuestionsType1();
        } else if (practiseRecord.getPractiseType() == 0) {
            fetchQuestionsType0();
        } else {
            fetchQuestionsOther();
        }
    }

    /**
     * Same type dispatch as fallbackLoadByType but for analysis, always requested remotely;
     * parseEnv is passed through unchanged, with 1 used after an empty stored lookup and 0 used by
     * showAnalysis when the first answer is not correct.
     */
    public void loadAnalysisByType(int parseEnv) {
        setProgressVisible(true);
        String practiceId = practiseRecord.getPracticeId();
        if (practiseRecord.getPractiseType() == 1) {
            fetchRecordAnalysis(true, practiceId, parseEnv);
        } else if (practiseRecord.getPractiseType() == 0) {
            fetchPracticeAnalysis(true, practiceId, parseEnv);
        } else {
            fetchSpecialAnalysis(true, practiceId, parseEnv);
        }
    }

    public final void fetchAnalysisEntities() {
        addDisposable(raiseTask
                .getLocalAnswers(practiseRecord.getPracticeId())
                .compose(YxSchedulers.applySchedulers())
                .doAfterTerminate(() -> setProgressVisible(false))
                .subscribeWith(new YxSubscriber<List<AnalysisEntity>>() {
                    @Override
                    public void onValue(List<AnalysisEntity> list) {
                        // A null or empty answer list falls back to a remote analysis fetch with
                        // parseEnv 1.
                        if (list != null && list.size() > 0) {
                            showAnalysis(list, getCurrentIndex(), true);
                        } else {
                            loadAnalysisByType(1);
                        }
                    }
                }));
    }

    public final void fetchQuestionsOther() {
        addDisposable(raiseTask.fetchSpecificQuestions(practiseRecord.getPracticeId())
                .compose(YxSchedulers.applySchedulers())
                .doAfterTerminate(() -> setProgressVisible(false))
                .subscribeWith(new YxSubscriber<YxHttpResult<List<QuestionEntity>>>() {
                    @Override
                    public void onValue(YxHttpResult<List<QuestionEntity>> result) {
                        if (result != null) {
                            // Code 0 goes on to read the answers again through
                            // fetchAnalysisEntities; code 1 is dropped without a message; any
                            // other code shows the result's own message. A null result does
                            // nothing.
                            if (result.getCode() == 0) {
                                fetchAnalysisEntities();
                            } else if (result.getCode() != 1) {
                                result.showMessage(PracticeAnalysisActivity.this);
                            }
                        }
                    }
                }));
    }

    /**
     * Same result handling as fetchQuestionsOther, against the endpoint chosen for practise type
     * 0.
     */
    public final void fetchQuestionsType0() {
        addDisposable(raiseTask.fetchPracticeQuestions(practiseRecord.getPracticeId())
                .compose(YxSchedulers.applySchedulers())
                .doAfterTerminate(() -> setProgressVisible(false))
                .subscribeWith(new YxSubscriber<YxHttpResult<List<QuestionEntity>>>() {
                    @Override
                    public void onValue(YxHttpResult<List<QuestionEntity>> result) {
                        if (result != null) {
                            if (result.getCode() == 0) {
                                fetchAnalysisEntities();
                            } else if (result.getCode() != 1) {
                                result.showMessage(PracticeAnalysisActivity.this);
                            }
                        }
                    }
                }));
    }

    /**
     * Same result handling as fetchQuestionsOther, against the endpoint chosen for practise type
     * 1.
     */
    public final void fetchQuestionsType1() {
        addDisposable(raiseTask.fetchQuestionsOfPractice(practiseRecord.getPracticeId())
                .compose(YxSchedulers.applySchedulers())
                .doAfterTerminate(() -> setProgressVisible(false))
                .subscribeWith(new YxSubscriber<YxHttpResult<List<QuestionEntity>>>() {
                    @Override
                    public void onValue(YxHttpResult<List<QuestionEntity>> result) {
                        if (result != null) {
                            if (result.getCode() == 0) {
                                fetchAnalysisEntities();
                            } else if (result.getCode() != 1) {
                                result.showMessage(PracticeAnalysisActivity.this);
                            }
                        }
                    }
                }));
    }

    /**
     * Used for practise type 1. Code 0 with a non-empty list shows it, code 0 with a null or empty
     * list shows nothing, and every non-zero code shows the message, including 1, unlike the
     * question requests.
     */
    public final void fetchRecordAnalysis(boolean remote, String practiceId, int parseEnv) {
        addDisposable(raiseTask.fetchPracticeAnswersPage(remote, practiceId, parseEnv)
                .compose(YxSchedulers.applySchedulers())
                .doAfterTerminate(() -> setProgressVisible(false))
                .subscribeWith(new YxSubscriber<YxHttpResult<List<AnalysisEntity>>>() {
                    @Override
                    public void onValue(YxHttpResult<List<AnalysisEntity>> listYxHttpResult) {
                        if (listYxHttpResult != null) {
                            if (listYxHttpResult.getCode() == 0) {
                                List<AnalysisEntity> analysisEntities =
                                        listYxHttpResult.getData();
                                if (analysisEntities != null && analysisEntities.size() > 0) {
                                    showAnalysis(analysisEntities, getCurrentIndex(), true);
                                }
                            } else {
                                listYxHttpResult.showMessage(PracticeAnalysisActivity.this);
                            }
                        }
                    }
                }));
    }

    /**
     * Used for practise types other than 0 and 1; same result handling as fetchRecordAnalysis.
     */
    public final void fetchSpecialAnalysis(boolean isRemote, String practiceId, int parseEnv) {
        addDisposable(raiseTask.fetchPracticeAnswersFromKnowledge(isRemote, practiceId, parseEnv)
                .compose(YxSchedulers.applySchedulers())
                .doAfterTerminate(() -> setProgressVisible(false))
                .subscribeWith(new YxSubscriber<YxHttpResult<List<AnalysisEntity>>>() {
                    @Override
                    public void onValue(YxHttpResult<List<AnalysisEntity>> result) {
                        if (result != null) {
                            if (result.getCode() == 0) {
                                List<AnalysisEntity> practiseAnswers = result.getData();
                                if (practiseAnswers != null && practiseAnswers.size() > 0) {
                                    showAnalysis(practiseAnswers, getCurrentIndex(), true);
                                }
                            } else {
                                result.showMessage(PracticeAnalysisActivity.this);
                            }
                        }
                    }
                }));
    }

    /**
     * Used for practise type 0; same result handling as fetchRecordAnalysis.
     */
    public final void fetchPracticeAnalysis(boolean isRemote, String practiceId, int parseEnv) {
        addDisposable(raiseTask.fetchPracticeAnswers(isRemote, practiceId, parseEnv)
                .compose(YxSchedulers.applySchedulers())
                .doAfterTerminate(() -> setProgressVisible(false))
                .subscribeWith(new YxSubscriber<YxHttpResult<List<AnalysisEntity>>>() {
                    @Override
                    public void onValue(YxHttpResult<List<AnalysisEntity>> result) {
                        if (result != null) {
                            if (result.getCode() == 0) {
                                List<AnalysisEntity> practiseAnswers = result.getData();
                                if (practiseAnswers != null && practiseAnswers.size() > 0) {
                                    showAnalysis(practiseAnswers, getCurrentIndex(), true);
                                }
                            } else {
                                result.showMessage(PracticeAnalysisActivity.this);
                            }
                        }
                    }
                }));
    }

    /**
     * Every caller passes a non-empty list, which get(0) relies on. The first entry's isCorrect
     * picks the path: true keeps these entries, or in error mode replaces them with what
     * PracticeAnswersImpl loads for this practice id; false requests the analysis again with
     * parseEnv 0. Example: a remote list from loadAnalysisByType(1) whose first entry is not
     * correct leads to loadAnalysisByType(0).
     */
    public final void showAnalysis(List<AnalysisEntity> practiseAnswers, int position, boolean switched) {
        if (practiseAnswers.get(0).isCorrect()) {
            if (isErrorMode) {
                analysisEntities = PracticeAnswersImpl.INSTANCE
                        .loadAnalysisEntities(practiseRecord.getPracticeId());
            } else {
                analysisEntities = practiseAnswers;
            }
            if (analysisEntities != null && analysisEntities.size() != 0) {
                // setCurrentIndex is evaluated first, so the index is applied on every call; since
                // every caller here passes switched as true, the fragment is shown whenever the
                // list is non-empty.
                if (setCurrentIndex(position) || switched) {
                    showFragment(getSupportFragmentManager().beginTransaction(), false);
                }
            }
        } else {
            loadAnalysisByType(0);
        }
    }
}
