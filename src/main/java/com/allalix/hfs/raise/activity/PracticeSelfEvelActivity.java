/*
 * Drives a self-evaluation pass over one practice's answers. onCreate checks local questions,
 * falls back to fetching questions and then analysis entries, and hands the analysis list to
 * processAnalysisList. That method scores non-subjective items automatically and queues subjective
 * ones in entities, which are shown one at a time in a fragment where the student taps one of
 * three ratings. Each tap saves a score on the shared PracticeStatusImpl response, then after a
 * one-second overlay the pass advances or submits. The isKnowledge flag selects the endpoint
 * variant at every network step and the report extras.
 */
package com.allalix.hfs.raise.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.raise.R;
import com.allalix.hfs.raise.common.RaiseCommon;
import com.allalix.hfs.raise.enums.ExerciseType;
import com.allalix.hfs.raise.fragment.SelfEvelFragment;
import com.allalix.hfs.raise.task.RaiseTask;
import com.allalix.hfs.room.student.impl.PracticeStatusImpl;
import com.allalix.hfs.room.student.impl.PractiseRecordDbIml;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.enums.Subject;
import com.allalix.yxrequest.raise.entity.PractiseRecord;
import com.allalix.yxrequest.raise.entity.latex.Practice;
import com.allalix.yxrequest.raise.entity.question.AnalysisEntity;
import com.allalix.yxrequest.raise.entity.question.Answer;
import com.allalix.yxrequest.raise.entity.question.QuestionEntity;
import com.allalix.yxrequest.raise.entity.question.Response;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PracticeSelfEvelActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key read in onCreate into isKnowledge; when absent the regular, non-knowledge
     * endpoints are used.
     */
    public static final String KNOWLEDGE_KEY = "is_knowledge";
    /**
     * Result overlay shown for one second after each rating; onCreate makes it clickable so it
     * consumes touches on its own area while visible.
     */
    public View rootView;
    public ImageView resultIcon;
    public TextView resultText;
    /**
     * The fragment most recently added by showEntityFragment.
     */
    public SelfEvelFragment currentFragment;
    public String practiceId;
    /**
     * Subjective items waiting for a self rating, in server order; created empty in onCreate and
     * only appended to, so a second processAnalysisList call would add the items again.
     */
    public List<AnalysisEntity> entities;
    /**
     * Position in entities of the item on screen; recordScore, showNextEntity and the page label
     * all read it.
     */
    public int currentIndex;
    public TextView pageNumberView;
    public boolean isKnowledge;
    public RaiseTask raiseTask = new RaiseTask();

    /**
     * Network fallback used when no local answers exist; requests page 1 without clearing the
     * cache, and the loading indicator is dismissed after the fetch terminates.
     */
    public void loadFirstAnalysisPage() {
        showLoadingMessage("");
        fetchAnalysisPage(false, 1);
    }


    /**
     * First step of loading: when local questions exist it goes straight to local answers,
     * otherwise it fetches questions from the server.
     */
    private void loadQuestionEntities() {
        showLoadingMessage("");
        addDisposable(raiseTask.getLocalQuestions(practiceId)
                .compose(YxSchedulers.switchSchedulers())
                .subscribeWith(new YxSubscriber<List<QuestionEntity>>() {
                    @Override
                    public void onValue(List<QuestionEntity> questionEntityList) {
                        dismissLoading();
                        if (questionEntityList != null
                                && questionEntityList.size() > 0) {
                            fetchAnalysisEntities();
                        } else {
                            loadQuestionPage();
                        }
                    }
                }));
    }

    /**
     * Local answers are processed directly; an empty or null list falls back to
     * loadFirstAnalysisPage.
     */
    private void fetchAnalysisEntities() {
        addDisposable(raiseTask.getLocalAnswers(practiceId)
                .compose(YxSchedulers.switchSchedulers())
                .subscribeWith(new YxSubscriber<List<AnalysisEntity>>() {
                    @Override
                    public void onValue(List<AnalysisEntity> analysisEntityList) {
                        if (analysisEntityList != null
                                && analysisEntityList.size() > 0) {
                            processAnalysisList(analysisEntityList);
                        } else {
                            loadFirstAnalysisPage();
                        }

                    }
                }));
    }

    public void loadQuestionPage() {
        showLoadingMessage("");
        fetchQuestionPage();
    }

    /**
     * Splits the list: each item whose resolved type is not TYPE_SUBJECTIVE is scored immediately
     * and never shown, and each subjective one is queued for rating.
     */
    public final void processAnalysisList(List<AnalysisEntity> analysisEntityList) {
        for (int i = 0; i < analysisEntityList.size(); i++) {
            AnalysisEntity entity = analysisEntityList.get(i);
            if (RaiseCommon.resolveExerciseType(entity) != ExerciseType.TYPE_SUBJECTIVE) {
                saveAutoScore(entity);
            } else {
                entities.add(entity);
            }
        }
        // When nothing needs a self rating, the practice is submitted at once and no fragment is
        // shown.
        if (entities == null || entities.size() == 0) {
            submitPractice();
            return;
        }
        currentIndex = 0;
        // The page label is 1-based, so the first of 3 items reads "1/3".
        pageNumberView.setText((currentIndex + 1) + "/" + entities.size());
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // The first item is added without the slide animation that showNextEntity applies to later
        // ones.
        showEntityFragment(transaction);
    }

    /**
     * Adds, rather than replaces, a fragment for entities[currentIndex] into fl_container and
     * commits the given transaction, so callers must set currentIndex first and pass an
     * uncommitted transaction.
     */
    public final void showEntityFragment(FragmentTransaction transaction) {
        AnalysisEntity analysisEntity = entities.get(currentIndex);
        currentFragment = SelfEvelFragment.newInstance(practiceId, analysisEntity);
        transaction
                .add(R.id.fl_container, currentFragment)
                .commit();
    }

    /**
     * Sorts the characters of both the student's first answer and the correct answer before
     * comparing, so their order does not matter: a stored "CA" and a correct "AC" both become "AC"
     * and score 1.0.
     */
    private void saveAutoScore(AnalysisEntity analysisEntity) {
        Practice practice = analysisEntity.getQuestionAnswerObj();
        // Items without an answer object are skipped, leaving any stored response unchanged.
        if (practice == null) {
            return;
        }
        String correctAnswers = RaiseCommon.concatSortedAnswers(practice.getBlocks());
        PracticeStatusImpl practiceStatus = PracticeStatusImpl.instance;
        Response response = practiceStatus.findResponse(practiceId,
                analysisEntity.getQuestionId());
        // With no stored response there is nothing to compare, so a fresh response starts at score
        // 0.
        if (response == null) {
            response = new Response();
            response.setStartTime(System.currentTimeMillis());
            response.setId(analysisEntity.getQuestionId());
            response.setScore(0f);
        } else {
            List<Answer> answers =
                    response.getAnswers();
            if (answers != null && answers.size() > 0) {
                Answer answer = response.getAnswers().get(0);
                // Values of length 0 or 1 need no sorting; the sorted form is written back into
                // the answer, so the saved response keeps it.
                if (answer.getValue().length() > 1) {
                    char[] temp = answer.getValue().toCharArray();
                    Arrays.sort(temp);
                    answer.setValue(String.valueOf(temp));
                }
                if(correctAnswers.length() > 1) {
                    char[] temp2 = correctAnswers.toCharArray();
                    Arrays.sort(temp2);
                    correctAnswers = String.valueOf(temp2);
                }
                if (TextUtils.equals(correctAnswers, answer.getValue())) {
                    response.setScore(1.0f);
                } else {
                    response.setScore(0f);
                }
            } else {
                // A stored response with no answers scores 0.
                response.setScore(0f);
            }
        }
        // Saves the new or rescored response under this practice id.
        practiceStatus.saveResponse(practiceId, response);
    }

    /**
     * 提交所有答案
     */
    private void submitPractice() {
        // The loading indicator stays up until the submit callback dismisses it.
        showLoadingMessage("");
        // This fixed id goes to the guide endpoint, which returns its result to the caller and
        // opens no report.
        if (TextUtils.equals(practiceId, "guide_problem_practice_id")) {
            submitGuidePractice();
            return;
        }
        Flowable<YxHttpResult> flowable;
        if (isKnowledge) {
            flowable = raiseTask.submitImageAnswers(practiceId);
        } else {
            flowable = raiseTask.submitImageAnswersV2(practiceId);
        }
        addDisposable(flowable.compose(YxSchedulers.switchSchedulers())
                .subscribeWith(new YxSubscriber<YxHttpResult>() {
                    @Override
                    public void onValue(YxHttpResult result) {
                        dismissLoading();
                        if (result == null) {
                            Toast.makeText(PracticeSelfEvelActivity.this,
                                    R.string.error_msg_network,
                                    Toast.LENGTH_SHORT)
                                    .show();
                            finish();
                        } else {
                            // Only code 0 opens the report; any other code shows the server
                            // message and closes the screen.
                            if (result.getCode() == 0) {
                                result.showMessage(PracticeSelfEvelActivity.this);
                                Intent intent = new Intent(PracticeSelfEvelActivity.this,
                                        TeacherCoachReportActivity.class);
                                // Report source is 100003 for knowledge practices and 1 otherwise,
                                // passed as-is to TeacherCoachReportActivity.
                                intent.putExtra("report_from_key",
                                        isKnowledge ? 100003 : 1);
                                intent.putExtra("practise_id_key", practiceId);
                                // Subject name and knowledge name come from the locally stored
                                // practise record for this id.
                                PractiseRecord practise =
                                        PractiseRecordDbIml.instance.findRecordByPracticeId(practiceId);
                                PractiseRecordDbIml.instance.findRecordByPracticeId(practiceId);
                                intent.putExtra("subject_name_key",
                                        Subject.getSubjectName(practise.getSubject()));
                                if (isKnowledge) {
                                    intent.putExtra("knowledge_name_key",
                                            practise.getKnowledgeName());
                                }
                                startActivity(intent);
                                // RESULT_OK tells the launching screen that submission succeeded
                                // before this one closes.
                                setResult(Activity.RESULT_OK);
                                finish();
                            } else {
                                result.showMessage(PracticeSelfEvelActivity.this);
                                finish();
                            }
                        }
                    }
                }));
    }

    /**
     * Unlike the other calls, this one applies only observeOn(mainThread) instead of the
     * switchSchedulers composition. A non-null result is returned in the "result" extra with
     * RESULT_OK, and the screen finishes either way.
     */
    public final void submitGuidePractice() {
        addDisposable(raiseTask.submitGuideAnswers(practiceId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new YxSubscriber<YxHttpResult>() {
                    @Override
                    public void onValue(YxHttpResult result) {
                        if (result != null) {
                            Intent resultIntent = new Intent();
                            resultIntent.putExtra("result", result);
                            setResult(Activity.RESULT_OK, resultIntent);
                        }
                        dismissLoading();
                        finish();
                    }
                }));
    }

    /**
     * clearCache and page are forwarded to the knowledge or regular fetch. Empty data or a nonzero
     * code closes the screen; a null result only dismisses loading and leaves it open.
     */
    public final void fetchAnalysisPage(final boolean clearCache, final int page) {
        Flowable<YxHttpResult<List<AnalysisEntity>>> flowable;
        if (isKnowledge) {
            flowable = raiseTask.fetchPracticeAnswersFromKnowledge(clearCache, practiceId, page);
        } else {
            flowable = raiseTask.fetchPracticeAnswersPage(clearCache, practiceId, page);
        }
        addDisposable(flowable
                .compose(YxSchedulers.<YxHttpResult<List<AnalysisEntity>>>switchSchedulers())
                .doAfterTerminate(() -> dismissLoading())
                .subscribeWith(new YxSubscriber<YxHttpResult<List<AnalysisEntity>>>() {
                    @Override
                    public void onValue(YxHttpResult<List<AnalysisEntity>> result) {
                        if (result != null) {
                            if (result.getCode() == 0) {
                                List<AnalysisEntity> detailObj = result.getData();
                                if (detailObj == null || detailObj.size() <= 0) {
                                    showToast("提交答案出错，请重新提交");
                                    PracticeSelfEvelActivity.this.finish();
                                } else {
                                    processAnalysisList(detailObj);
                                }
                            } else {
                                result.showMessage(PracticeSelfEvelActivity.this);
                                PracticeSelfEvelActivity.this.finish();
                            }
                        }
                    }
                }));
    }

    /**
     * On success with a non-empty list it continues with fetchAnalysisEntities. An empty list or a
     * null result ends the flow with loading dismissed and the screen still open.
     */
    public final void fetchQuestionPage() {
        Flowable<YxHttpResult<List<QuestionEntity>>> flowable;
        if (isKnowledge) {
            flowable = raiseTask.fetchSpecificQuestions(practiceId);
        } else {
            flowable = raiseTask.fetchQuestionsOfPractice(practiceId);
        }
        addDisposable(flowable
                .compose(YxSchedulers.<YxHttpResult<List<QuestionEntity>>>switchSchedulers())
                .doAfterTerminate(() -> dismissLoading())
                .subscribeWith(new YxSubscriber<YxHttpResult<List<QuestionEntity>>>() {
                    @Override
                    public void onValue(YxHttpResult<List<QuestionEntity>> result) {
                        if (result != null) {
                            if (result.getCode() == 0) {
                                List<QuestionEntity> questionEntityList =
                                        result.getData();
                                if (questionEntityList != null
                                        && questionEntityList.size() > 0) {
                                    fetchAnalysisEntities();
                                }
                            } else {
                                result.showMessage(PracticeSelfEvelActivity.this);
                            }
                        }
                    }
                }));
    }

    /**
     * Stores the tapped score on the current item's response, creating one with a start time if
     * none exists, then advances. The guard returns without saving or advancing when currentIndex
     * is past the end of entities.
     */
    public final void recordScore(float score) {
        if (entities.size() <= currentIndex) {
            return;
        }
        AnalysisEntity entity = entities.get(currentIndex);
        PracticeStatusImpl practiceStatus = PracticeStatusImpl.instance;
        Response response = practiceStatus.findResponse(practiceId,
                entity.getQuestionId());
        if (response == null) {
            response = new Response();
            response.setStartTime(System.currentTimeMillis());
            response.setId(entity.getQuestionId());
        }
        response.setScore(score);
        practiceStatus.saveResponse(practiceId, response);
        showNextEntity();
    }

    /**
     * Shows the overlay for 1000 ms, then hides it and either shows the next item with a slide or
     * submits after the last one. With 3 items, rating index 2 leads to submitPractice.
     */
    public final void showNextEntity() {
        Runnable delay = new Runnable() {
            @Override
            public void run() {
                rootView.setVisibility(View.GONE);
                if (currentIndex < entities.size() - 1) {
                    currentIndex++;
                    pageNumberView.setText((currentIndex + 1) + "/" + entities.size());
                    FragmentManager manager = getSupportFragmentManager();
                    FragmentTransaction transaction = manager
                            .beginTransaction()
                            .setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out);
                    showEntityFragment(transaction);
                } else {
                    submitPractice();
                }
            }
        };
        rootView.setVisibility(View.VISIBLE);
        rootView.postDelayed(delay, 1000);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setEventId("lx_zpjdt_self_in");
        setContentView(R.layout.activity_practice_selfevel);
        entities = new ArrayList<>();
        rootView = findViewById(R.id.root);
        rootView.setClickable(true);
        resultIcon = (ImageView) findViewById(R.id.iv_result);
        resultText = (TextView) findViewById(R.id.tv_result);
        pageNumberView = (TextView) findViewById(R.id.page_number);
        // A missing "practiceId" extra leaves practiceId null.
        practiceId = getIntent().getStringExtra("practiceId");
        isKnowledge = getIntent().getBooleanExtra(KNOWLEDGE_KEY, false);
        // Loading starts before the rating listeners are set, but both happen inside onCreate, so
        // no tap can arrive before loading begins.
        loadQuestionEntities();
        findViewById(R.id.tv_self_evel_correct).setOnClickListener(this);
        findViewById(R.id.tv_self_evel_maybe).setOnClickListener(this);
        findViewById(R.id.tv_self_evel_wrong).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (!isKnowledge) {
            UmengEvent.onEvent(this, "kb_znlxtm_tmdh_Bjdtzp");
        }
        if (id == R.id.tv_self_evel_correct) {
            resultText.setText("正确");
            resultIcon.setBackgroundResource(R.drawable.right);
            recordScore(1F);
        } else if (id == R.id.tv_self_evel_maybe) {
            resultText.setText("半对");
            resultIcon.setBackgroundResource(R.drawable.halfright);
            recordScore(0.5F);
        } else if (id == R.id.tv_self_evel_wrong) {
            resultText.setText("错误");
            resultIcon.setBackgroundResource(R.drawable.wrong);
            recordScore(0.0F);
        }
    }

}
