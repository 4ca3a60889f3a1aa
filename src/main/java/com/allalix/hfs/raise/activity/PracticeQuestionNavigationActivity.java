/*
 * Question navigation for one practice: it lists the questions and submits the practice. onCreate
 * takes the PractiseRecord from EXTRA_PRACTICE and hosts a PracticeQuestionNavigationFragment
 * built from locally stored questions. The submit button confirms when questions are unanswered,
 * otherwise it requests storage permissions and calls submitPractice. Types 1 and anything other
 * than 0 go to PracticeSelfEvelActivity for a result. Type 0 grades answers locally into saved
 * Responses and uploads them through submitIntelligentPractice. Every successful path ends with
 * setResult(RESULT_OK) and finish, which PracticeQuestionActivity reads as a signal to close too.
 */
package com.allalix.hfs.raise.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.raise.R;
import com.allalix.hfs.raise.RaisePref;
import com.allalix.hfs.raise.common.RaiseCommon;
import com.allalix.hfs.raise.enums.ExerciseType;
import com.allalix.hfs.raise.fragment.PracticeQuestionNavigationFragment;
import com.allalix.hfs.raise.task.RaiseTask;
import com.allalix.hfs.room.student.impl.PracticeAnswersImpl;
import com.allalix.hfs.room.student.impl.PracticeQuestionsImpl;
import com.allalix.hfs.room.student.impl.PracticeStatusImpl;
import com.allalix.hfs.utils.PermissionFunctions;
import com.allalix.hfs.utils.PermissionUtil;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.permission.callback.OnGrantedListener;
import com.allalix.ui.dialog.YxAlertDialog;
import com.allalix.yxdnaui.YxTitleBar1b;
import com.allalix.yxrequest.raise.entity.PractiseRecord;
import com.allalix.yxrequest.raise.entity.latex.Practice;
import com.allalix.yxrequest.raise.entity.question.AnalysisEntity;
import com.allalix.yxrequest.raise.entity.question.Answer;
import com.allalix.yxrequest.raise.entity.question.QuestionEntity;
import com.allalix.yxrequest.raise.entity.question.Response;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Description：智能练习、知识点练习和作业的题目导航
 */

public class PracticeQuestionNavigationActivity extends BaseActivity {
    /**
     * Separate request codes let onActivityResult handle the guide practice's self-evaluation
     * differently from the normal one.
     */
    public static final int REQUEST_SELF_EVAL = 1;
    public static final int REQUEST_GUIDE_SELF_EVAL = 2;
    /**
     * Intent key also used by PracticeQuestionActivity when it starts this screen.
     */
    public static final String EXTRA_PRACTICE = "practice";
    public YxTitleBar1b titleBar33;
    //当前的练习
    public PractiseRecord practiseRecord;
    /**
     * True when the practise type is 2. Set once in onCreate; it selects analytics events, the
     * button label and the report key.
     */
    public boolean knowledgeMode;
    public RaiseTask raiseTask = new RaiseTask();

    /**
     * Both buttons log events only for type 1 or knowledge mode. Only confirm goes on to
     * submitPractice; close does nothing else.
     */
    private void showUnfinishedDialog() {
        YxAlertDialog.Builder builder = new YxAlertDialog.Builder(this);
        builder.setMessage("你还有题目没有练习呢,确认要提交吗?")
                .setNegativeButton(R.string.close_window, (dialog, which) -> {
                    if (practiseRecord.getPractiseType() == 1) {
                        UmengEvent.onEvent(PracticeQuestionNavigationActivity.this, "kb_znlxtm_tmdh_Bgbck");
                    } else if (knowledgeMode) {
                        UmengEvent.onEvent(PracticeQuestionNavigationActivity.this, "kb_zsdxq_tmdh_Bgbck");
                    }
                })
                .setPositiveButton(R.string.confirm, (dialog, which) -> {
                    if (practiseRecord.getPractiseType() == 1) {
                        UmengEvent.onEvent(PracticeQuestionNavigationActivity.this, "kb_znlxtm_tmdh_Bqd");
                    } else if (knowledgeMode) {
                        UmengEvent.onEvent(PracticeQuestionNavigationActivity.this, "kb_zsdxq_tmdh_Bqd");
                    }
                    submitPractice();
                });
        builder.create().show();
    }

    /**
     * Fallback when no answer analyses are stored locally. The fetched list goes straight to
     * gradeAnswers on code 0, a non-zero code shows the server message, and a null result is
     * ignored. Loading is dismissed after the stream ends either way.
     */
    public void loadAnalysis() {
        showLoadingMessage("自评客观题");
        addDisposable(raiseTask.fetchPracticeAnswers(false, practiseRecord.getPracticeId(), 1)
                .compose(YxSchedulers.switchSchedulers())
                .doAfterTerminate(() -> dismissLoading())
                .subscribeWith(new YxSubscriber<YxHttpResult<List<AnalysisEntity>>>() {
                    @Override
                    public void onValue(YxHttpResult<List<AnalysisEntity>> result) {
                        if (result == null) {
                            return;
                        }
                        if (result.getCode() == 0) {
                            List<AnalysisEntity> entities = result.getData();
                            gradeAnswers(entities);
                        } else {
                            result.showMessage(PracticeQuestionNavigationActivity.this);
                        }
                    }
                }));

    }

    /**
     * 客观题自动评分
     */
    public final void gradeObjectiveAnswer(AnalysisEntity entity) {
        Practice practice = entity.getQuestionAnswerObj();
        if (practice == null) {
            return;
        }
        String correctAnswer = RaiseCommon.concatSortedAnswers(practice.getBlocks());
        PracticeStatusImpl practiceStatusDbHelper = PracticeStatusImpl.instance;
        Response response = practiceStatusDbHelper.findResponse(practiseRecord.getPracticeId(), entity.getQuestionId());
        if (response == null) {
            response = new Response();
            response.setStartTime(System.currentTimeMillis());
            response.setId(entity.getQuestionId());
            response.setScore(0);
        } else {
            List<Answer> answersObj = response.getAnswers();
            if (answersObj != null && answersObj.size() > 0) {
                Answer answer = response.getAnswers().get(0);
                if (answer.getValue().length() > 1) {
                    // The sorted value is written back into the Answer, so the saved response
                    // holds the normalised form.
                    char[] a1 = answer.getValue().toCharArray();
                    Arrays.sort(a1);
                    answer.setValue(String.valueOf(a1));
                }
                if (correctAnswer.length() > 1) {
                    char[] answers = correctAnswer.toCharArray();
                    Arrays.sort(answers);
                    correctAnswer = String.valueOf(answers);
                }
                if (TextUtils.equals(correctAnswer, answer.getValue())) {
                    response.setScore(1);
                } else {
                    response.setScore(0);
                }
            } else {
                response.setScore(0);
            }
        }

        // Saves both newly created and updated responses under the current practice.
        practiceStatusDbHelper.saveResponse(practiseRecord.getPracticeId(), response);
    }

    /**
     * Walks every analysis. Non-subjective questions are auto-graded. A subjective question gets a
     * placeholder response with score -1 only when none exists; existing subjective responses are
     * left as they are. The upload runs after the loop in every case, even for an empty list.
     */
    public final void gradeAnswers(List<AnalysisEntity> entities) {
        for (int i = 0; i < entities.size(); i++) {
            AnalysisEntity entity = entities.get(i);
            if (RaiseCommon.resolveExerciseType(entity) != ExerciseType.TYPE_SUBJECTIVE) {
                gradeObjectiveAnswer(entity);
            } else {
                PracticeStatusImpl practiceStatusDbHelper = PracticeStatusImpl.instance;
                Response response = practiceStatusDbHelper.findResponse(practiseRecord.getPracticeId(), entity.getQuestionId());
                if (response == null) {
                    response = new Response();
                    response.setStartTime(System.currentTimeMillis());
                    response.setId(entity.getQuestionId());
                    response.setScore(-1);
                    practiceStatusDbHelper.saveResponse(practiseRecord.getPracticeId(), response);
                }
            }
        }
        submitIntelligentPractice();
    }

    /**
     * Non-cancelable dialog whose tip text is formatted with the stored student grade. Its button
     * opens TeacherCoachReportActivity with "report_from_key" set to 100003 in knowledge mode and
     * 1 otherwise, then returns RESULT_OK and finishes.
     */
    public final void showFinishedDialog() {
        YxAlertDialog.Builder builder = new YxAlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.layout_intelligent_finished_practice_dialog, null);
        builder.setCustomView(view);
        TextView message = view.findViewById(R.id.message);
        TextView coinsSize = view.findViewById(R.id.coins_size_tv);
        message.setText(getResources().getString(R.string.intelligent_practice_first_finished_dialog_message));
        coinsSize.setText(getResources().getString(R.string.intelligent_practice_first_finished_dialog_tip, RaisePref.getStudentGrade()));
        builder.setPositiveButton(getResources().getString(R.string.i_know), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(PracticeQuestionNavigationActivity.this, TeacherCoachReportActivity.class);
                intent.putExtra("report_from_key", knowledgeMode ? 100003 : 1);
                intent.putExtra("practise_id_key", practiseRecord.getPracticeId());
                startActivity(intent);
                setResult(RESULT_OK);
                finish();
            }
        });
        builder.setCancelable(false);
        YxAlertDialog dialog = builder.create();
        dialog.getButton(1).setVisibility(View.GONE);
        dialog.show();
    }

    /**
     * Type 1 opens self-evaluation, using REQUEST_GUIDE_SELF_EVAL for the guide practice id and
     * REQUEST_SELF_EVAL otherwise. Type 0 grades the answers held in PracticeAnswersImpl, fetching
     * them through loadAnalysis when none are stored. Any other type opens self-evaluation with
     * "is_knowledge" set to true.
     */
    public final void submitPractice() {
        if (practiseRecord.getPractiseType() == 1) {
            Intent intent = new Intent(PracticeQuestionNavigationActivity.this, PracticeSelfEvelActivity.class);
            intent.putExtra("practiceId", practiseRecord.getPracticeId());
            if (TextUtils.equals(practiseRecord.getPracticeId(), "guide_problem_practice_id")) {
                this.startActivityForResult(intent, REQUEST_GUIDE_SELF_EVAL);
            } else {
                this.startActivityForResult(intent, REQUEST_SELF_EVAL);
            }
        } else if (practiseRecord.getPractiseType() == 0) {
            showLoadingMessage("正在提交个性化练习");
            PracticeAnswersImpl practiceAnswersDbHelper = PracticeAnswersImpl.INSTANCE;
            List<AnalysisEntity> entityList = practiceAnswersDbHelper.loadPracticeAnswers(practiseRecord.getPracticeId());
            if (entityList != null && entityList.size() > 0) {
                gradeAnswers(entityList);
            } else {
                loadAnalysis();
            }
        } else {
            Intent intent = new Intent(PracticeQuestionNavigationActivity.this, PracticeSelfEvelActivity.class);
            intent.putExtra("practiceId", practiseRecord.getPracticeId());
            intent.putExtra("is_knowledge", true);
            this.startActivityForResult(intent, REQUEST_SELF_EVAL);
        }
    }

    /**
     * Uploads the practice answers with a local RaiseTask that shadows the field. A null result
     * shows a network-error toast. Code 0 opens SubmitSuccessfullyActivity, then returns RESULT_OK
     * with no data so the question screen also closes. Other codes show the server message and
     * keep this screen open.
     */
    public final void submitIntelligentPractice() {
        showLoadingMessage("提交个性化练习");
        RaiseTask raiseTask = new RaiseTask();
        addDisposable(raiseTask.submitImageAnswersRaw(practiseRecord.getPracticeId())
                .compose(YxSchedulers.switchSchedulers())
                .subscribeWith(new YxSubscriber<YxHttpResult>() {
                    @Override
                    public void onValue(YxHttpResult result) {
                        dismissLoading();
                        if (result == null) {
                            Toast.makeText(PracticeQuestionNavigationActivity.this, R.string.error_msg_network, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (result.getCode() == 0) {
                            Intent intent = new Intent(PracticeQuestionNavigationActivity.this, SubmitSuccessfullyActivity.class);
                            startActivity(intent);
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            result.showMessage(PracticeQuestionNavigationActivity.this);
                        }
                    }
                }));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A normal self-evaluation that ends with OK is passed back up, closing this screen and
        // then the question screen.
        if (requestCode == REQUEST_SELF_EVAL && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        } else if (requestCode == REQUEST_GUIDE_SELF_EVAL && resultCode == RESULT_OK) {
            // The guide flow returns the server reply as a serialized "result" extra. Its code
            // decides between the finished dialog and the error message, and sets the unlocked
            // preference to match.
            YxHttpResult result = (YxHttpResult) data.getSerializableExtra("result");
            if (result.getCode() == 0) {
                showFinishedDialog();
                RaisePref.setRaiseUnlocked(true);
            } else {
                result.showMessage(PracticeQuestionNavigationActivity.this);
                RaisePref.setRaiseUnlocked(false);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_practice_navigation_question);
        // The record is required: its type is read on the next line, and its id is needed for
        // every database lookup.
        practiseRecord = (PractiseRecord) getIntent().getSerializableExtra(EXTRA_PRACTICE);
        knowledgeMode = practiseRecord.getPractiseType() == 2;
        ArrayList<QuestionEntity> questionEntities = PracticeQuestionsImpl.instance.findQuestionsByPracticeId(practiseRecord.getPracticeId());
        titleBar33 = findViewById(R.id.title);
        titleBar33.getTitleView().setText("题目导航");
        // After the activity is recreated, the fragment manager has already restored the fragment
        // into fl_container. It is reused instead of added a second time, and the submit listener
        // captures whichever instance is in place.
        PracticeQuestionNavigationFragment restored = (PracticeQuestionNavigationFragment) getSupportFragmentManager().findFragmentById(R.id.fl_container);
        PracticeQuestionNavigationFragment fragment = restored != null ? restored : PracticeQuestionNavigationFragment.newInstance(practiseRecord, questionEntities);
        if (restored == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_container, fragment).commit();
        }
        TextView submitButton = findViewById(R.id.tv_submit);
        // The label and the page event id are chosen by type: 1, knowledge mode, then everything
        // else (type 0).
        if (practiseRecord.getPractiseType() == 1) {
            submitButton.setText(R.string.submit_question);
            setEventId("lx_znlxtmdh_self_in");
        } else if (knowledgeMode) {
            submitButton.setText(R.string.submit_question);
            setEventId("zsd_tmdh_self_in");
        } else {
            submitButton.setText(R.string.submit_exercise_to_teacher);
            setEventId("lx_zytmdh_self_in");
        }

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (practiseRecord.getPractiseType() == 1) {
                    UmengEvent.onEvent(PracticeQuestionNavigationActivity.this, "kb_znlxtm_tmdh_Btjda");
                } else if (knowledgeMode) {
                    UmengEvent.onEvent(PracticeQuestionNavigationActivity.this, "kb_zsdxq_tmdh_Btjda");
                }
                // Unanswered questions lead to the confirm dialog, which submits without the
                // permission check. Otherwise submitPractice runs only after both storage
                // permissions are granted.
                if (fragment.hasUnansweredQuestions()) {
                    showUnfinishedDialog();
                } else {
                    OnGrantedListener onGrantedListener = () -> submitPractice();
                    PermissionUtil.Companion.create(PracticeQuestionNavigationActivity.this)
                            .setPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")
                            .checkPermissions(PermissionFunctions.asFunction(onGrantedListener));
                }
            }
        });
    }
}
