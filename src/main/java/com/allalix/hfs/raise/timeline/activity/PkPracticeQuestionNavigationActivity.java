/*
 * Shows a question-navigation screen for one practice record passed in the intent. The screen
 * hosts a navigation fragment built from that practice's locally stored questions, with a submit
 * button at the bottom. A click logs an analytics event chosen by practice type and asks for
 * confirmation when the fragment reports unanswered questions. It then posts the submission; on
 * success it resets CountTimeUtils, opens the teacher coach report and finishes with RESULT_OK. A
 * separate path fetches the answer analysis, grades objective answers, stores placeholder
 * responses for subjective ones and submits them as a personalised practice.
 */
package com.allalix.hfs.raise.timeline.activity;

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
import com.allalix.hfs.raise.activity.SubmitSuccessfullyActivity;
import com.allalix.hfs.raise.activity.TeacherCoachReportActivity;
import com.allalix.hfs.raise.common.RaiseCommon;
import com.allalix.hfs.raise.enums.ExerciseType;
import com.allalix.hfs.raise.fragment.PracticeQuestionNavigationFragment;
import com.allalix.hfs.raise.task.RaiseTask;
import com.allalix.hfs.raise.timeline.util.CountTimeUtils;
import com.allalix.hfs.room.student.impl.PracticeQuestionsImpl;
import com.allalix.hfs.room.student.impl.PracticeStatusImpl;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.ui.dialog.YxAlertDialog;
import com.allalix.yxdnaui.YxTitleBar1b;
import com.allalix.yxrequest.enums.Subject;
import com.allalix.yxrequest.raise.entity.PractiseRecord;
import com.allalix.yxrequest.raise.entity.latex.Practice;
import com.allalix.yxrequest.raise.entity.pk.Submit;
import com.allalix.yxrequest.raise.entity.question.AnalysisEntity;
import com.allalix.yxrequest.raise.entity.question.Answer;
import com.allalix.yxrequest.raise.entity.question.QuestionEntity;
import com.allalix.yxrequest.raise.entity.question.Response;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PkPracticeQuestionNavigationActivity extends BaseActivity {

    /**
     * Intent key for the serializable PractiseRecord; callers must supply it, because onCreate
     * reads its practice type straight away.
     */
    public static final  String EXTRA_PRACTICE = "practice";
    /**
     * Request codes matched in onActivityResult: FINISH only closes this screen with RESULT_OK,
     * while SUBMIT reads a result object from the returned data.
     */
    private static final int    REQUEST_CODE_FINISH  = 1;
    private static final int    REQUEST_CODE_SUBMIT  = 2;

    private YxTitleBar1b  titleBar;
    private PractiseRecord practiseRecord;

    /**
     * Shared request helper for the PK submission and the analysis fetch;
     * submitIntelligentPractice builds its own RaiseTask instead of using this one.
     */
    private RaiseTask raiseTask = new RaiseTask();

    private boolean knowledgePractice; // 知识点攻克
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_practice_navigation_question);
        practiseRecord = (PractiseRecord) getIntent()
                .getSerializableExtra(EXTRA_PRACTICE);
        // Type 2 is cached here as the knowledge-practice case. The branches below test type 1
        // first, then this flag, then type 3, so each type takes exactly one branch.
        knowledgePractice = practiseRecord.getPractiseType() == 2;
        // Questions come from the local store keyed by practice id, and are used only when a new
        // fragment has to be built.
        ArrayList<QuestionEntity> questionEntities = PracticeQuestionsImpl.instance
                .findQuestionsByPracticeId(practiseRecord.getPracticeId());
        titleBar = (YxTitleBar1b) findViewById(R.id.title);
        titleBar.getTitleView().setText("题目导航");

        // After recreation the fragment manager has already re-added the navigation fragment, so
        // it is reused. A new one is added only when none exists, which keeps the container from
        // holding two copies.
        final PracticeQuestionNavigationFragment restored = (PracticeQuestionNavigationFragment)
                getSupportFragmentManager().findFragmentById(R.id.fl_container);
        final PracticeQuestionNavigationFragment navigationFragment = restored != null ? restored :
                PracticeQuestionNavigationFragment.newInstance(practiseRecord, questionEntities);

        if (restored == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_container, navigationFragment).commit();
        }

        TextView submit = (TextView) findViewById(R.id.tv_submit);
        // Types 1, 2 and 3 get the plain submit label and any other type gets the
        // submit-to-teacher label. Type 3 is the only branch that sets no page event id.
        if (practiseRecord.getPractiseType() == 1) {
            submit.setText(R.string.submit_question);
            setEventId("lx_znlxtmdh_self_in");
        } else if (knowledgePractice) {
            submit.setText(R.string.submit_question);
            setEventId("zsd_tmdh_self_in");
        } else if (practiseRecord.getPractiseType() == 3) {
            submit.setText(R.string.submit_question);
        } else {
            submit.setText(R.string.submit_exercise_to_teacher);
            setEventId("lx_zytmdh_self_in");
        }

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 友盟自定义事件
                if (practiseRecord.getPractiseType() == 1) {
                    UmengEvent.onEvent(PkPracticeQuestionNavigationActivity.this, "kb_znlxtm_tmdh_Btjda");
                } else if (knowledgePractice) {
                    UmengEvent.onEvent(PkPracticeQuestionNavigationActivity.this, "kb_zsdxq_tmdh_Btjda");
                } else if (practiseRecord.getPractiseType() == 3) {
                    UmengEvent.onEvent(PkPracticeQuestionNavigationActivity.this, "kb_tmdh_Btjda");
                }
                // 如果有未完成的题目点击提交后弹框提示
                if (navigationFragment.hasUnansweredQuestions()) {
                    showUnfinishedDialog();
                } else {
                    confirmSubmit();
                }
            }
        });
    }

    /**
     * Closing the dialog only logs an event, and only for types 1 and 2. Confirming logs the
     * matching event and continues to the same submission a fully answered practice would reach.
     */
    private void showUnfinishedDialog() {
        YxAlertDialog.Builder builder = new YxAlertDialog.Builder(this);
        builder.setMessage("你还有题目没有练习呢,确认要提交吗?")
                .setNegativeButton(R.string.close_window, (dialog, which) -> {
                    if (practiseRecord.getPractiseType() == 1) {
                        UmengEvent.onEvent(PkPracticeQuestionNavigationActivity.this, "kb_znlxtm_tmdh_Bgbck");
                    } else if (knowledgePractice) {
                        UmengEvent.onEvent(PkPracticeQuestionNavigationActivity.this, "kb_zsdxq_tmdh_Bgbck");
                    }
                })
                .setPositiveButton(R.string.confirm, (dialog, which) -> {
                    if (practiseRecord.getPractiseType() == 1) {
                        UmengEvent.onEvent(PkPracticeQuestionNavigationActivity.this, "kb_znlxtm_tmdh_Bqd");
                    } else if (knowledgePractice) {
                        UmengEvent.onEvent(PkPracticeQuestionNavigationActivity.this, "kb_zsdxq_tmdh_Bqd");
                    }
                    confirmSubmit();
                });

        builder.create().show();
    }

    /**
     * The tip text is formatted with the student grade from RaisePref. The dialog cannot be
     * cancelled, so its positive button is the way out. That button opens the teacher coach report
     * with only the practice id, without the source, subject or knowledge extras that
     * submitAndOpenReport sends, then finishes with RESULT_OK.
     */
    private void showFinishedDialog() {
        YxAlertDialog.Builder builder = new YxAlertDialog.Builder(this);

        View dialogView = LayoutInflater.from(this).inflate(R.layout
                .layout_intelligent_finished_practice_dialog, null);
        builder.setCustomView(dialogView);

        TextView messageTV = (TextView) dialogView.findViewById(R.id.message);
        TextView coinSizeTV = (TextView) dialogView.findViewById(R.id.coins_size_tv);
        messageTV.setText(getResources().getString(R.string.intelligent_practice_first_finished_dialog_message));
        coinSizeTV.setText(getResources().getString(R.string
                .intelligent_practice_first_finished_dialog_tip, RaisePref.getStudentGrade()));
        builder.setPositiveButton(getResources().getString(R.string.i_know), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                //启动老师教练报告
                Intent intent = new Intent(PkPracticeQuestionNavigationActivity.this,
                        TeacherCoachReportActivity.class);
                intent.putExtra("practise_id_key", practiseRecord
                        .getPracticeId());
                startActivity(intent);
                PkPracticeQuestionNavigationActivity.this.setResult(RESULT_OK);
                PkPracticeQuestionNavigationActivity.this.finish();
            }
        });

        builder.setCancelable(false);
        YxAlertDialog dialog = builder.create();
        // The button the dialog returns for index 1 is looked up after create() and hidden before
        // show().
        View cancleTV = dialog.getButton(1);
        cancleTV.setVisibility(View.GONE);
        dialog.show();
    }

    /**
     * 确定提交 包括跟老师pk与知识点攻克
     */
    private void confirmSubmit() {
        submitAndOpenReport(); //跟老师pk与知识点攻克
    }

    /**
     * 提交跟老师pk与知识点攻克并打开报告
     */
    private void submitAndOpenReport() {
        // Posts the PK submission for this practice id on an IO thread and handles the reply on
        // the main thread; the subscription is registered through addDisposable.
        addDisposable(raiseTask.submitPk(practiseRecord.getPracticeId())
                .compose(YxSchedulers.io2Main())
                .subscribeWith(new YxSubscriber<YxHttpResult<Submit>>() {
                    @Override
                    public void onValue(YxHttpResult<Submit> result) {
                        // A null result only shows a network-error toast, so the screen stays open
                        // and the button can be pressed again.
                        if (result == null) {
                            Toast.makeText(PkPracticeQuestionNavigationActivity.this,
                                    R.string.error_msg_network, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Code 0 means accepted: CountTimeUtils is reset, and the report opens
                        // with the fixed source value 100004 plus the practice id, subject name
                        // and knowledge name. Then this screen returns RESULT_OK and finishes, and
                        // the server message is shown after finish() is called.
                        if (result.getCode() == 0) {
                            CountTimeUtils.reset();
                            //启动老师教练报告
                            Intent intent = new Intent(PkPracticeQuestionNavigationActivity.this,
                                    TeacherCoachReportActivity.class);
                            intent.putExtra("report_from_key", 100004);
                            intent.putExtra("practise_id_key",
                                    practiseRecord.getPracticeId());
                            intent.putExtra("subject_name_key",
                                    Subject.getSubjectName(practiseRecord.getSubject()));
                            intent.putExtra("knowledge_name_key",
                                    practiseRecord.getKnowledgeName());
                            startActivity(intent);
                            PkPracticeQuestionNavigationActivity.this.setResult(RESULT_OK);
                            PkPracticeQuestionNavigationActivity.this.finish();
                            result.showMessage(PkPracticeQuestionNavigationActivity.this);

                        } else {
                            result.showMessage(PkPracticeQuestionNavigationActivity.this);
                        }
                    }
                }));
    }

    /**
     * 提交个性化练习
     */
    private void submitIntelligentPractice() {
        // The progress is dismissed at the start of onValue, before the reply is checked. Code 0
        // opens SubmitSuccessfullyActivity and finishes with RESULT_OK; other codes show the
        // server message and keep the screen open.
        showProgress("提交个性化练习");
        addDisposable(new RaiseTask().submitImageAnswersRaw(practiseRecord.getPracticeId())
                .compose(YxSchedulers.io2Main())
                .subscribeWith(new YxSubscriber<YxHttpResult>() {
                    @Override
                    public void onValue(YxHttpResult result) {
                        dismissProgress();
                        if (result == null) {
                            Toast.makeText(PkPracticeQuestionNavigationActivity.this,
                                    R.string.error_msg_network, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (result.getCode() == 0) {
                            Intent intent = new Intent(PkPracticeQuestionNavigationActivity.this,
                                    SubmitSuccessfullyActivity.class);
                            startActivity(intent);

                            PkPracticeQuestionNavigationActivity.this.setResult(RESULT_OK);
                            PkPracticeQuestionNavigationActivity.this.finish();
                        } else {
                            result.showMessage(PkPracticeQuestionNavigationActivity.this);
                        }
                    }
                }));
    }

    /**
     * 评分客观题并处理主观题 -> 提交练习
     */
    private void handleAnalysisEntities(List<AnalysisEntity> analysisEntities) {
        // Visits every analysis entry once. Objective questions are graded. A subjective question
        // gets a stored response only when none exists yet, so one already saved is left unchanged
        // here. Submission starts after the loop even when the list is empty.
        for(int i = 0; i < analysisEntities.size(); i ++) {
            final AnalysisEntity entity = analysisEntities.get(i);
            ExerciseType exerciseType = RaiseCommon.resolveExerciseType(entity);
            //客观题
            if(exerciseType !=ExerciseType.TYPE_SUBJECTIVE) {
                scoreObjectiveAnswer(entity);
            }else{ //主观题无答案 填充默认的空回答
                Response response = PracticeStatusImpl.instance.findResponse(practiseRecord.getPracticeId(), entity.getQuestionId());
                if (response == null) {
                    // The placeholder is scored -1, which differs from the 0 and 1 that
                    // scoreObjectiveAnswer writes, and it is saved under this practice id.
                    response = new Response();
                    response.setStartTime(System.currentTimeMillis());
                    response.setId(entity.getQuestionId());
                    response.setScore(-1.0F);
                    PracticeStatusImpl.instance.saveResponse(practiseRecord.getPracticeId(), response);
                }
            }
        }
        submitIntelligentPractice();
    }


    /**
     * 加载解析列表
     */
    public void loadAnalysisList() {
        // Starts the grading path: it fetches the answer analysis for this practice, and on code 0
        // hands the list to handleAnalysisEntities, which grades it and then submits.
        showProgress("自评客观题");
        addDisposable(raiseTask.fetchPracticeAnswers(false, practiseRecord.getPracticeId(), 1)
                        .compose(YxSchedulers.io2Main())
                        .doAfterTerminate(() -> {
                            dismissProgress();
                        })
                        .subscribeWith(new YxSubscriber<YxHttpResult<List<AnalysisEntity>>>() {
                            @Override
                            public void onValue(YxHttpResult<List<AnalysisEntity>> result) {
                                if (result != null) {
                                    if (result.getCode() == 0) {
                                        List<AnalysisEntity> analysisEntities = result.getData();
                                        handleAnalysisEntities(analysisEntities);
                                    } else {
                                        result.showMessage(PkPracticeQuestionNavigationActivity.this);
                                    }
                                }
                            }
                        }));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK replies are acted on; cancelled replies and other request codes leave the
        // screen as it is.
        if (requestCode == REQUEST_CODE_FINISH && resultCode == RESULT_OK) {
            PkPracticeQuestionNavigationActivity.this.setResult(RESULT_OK);
            PkPracticeQuestionNavigationActivity.this.finish();
        } else if (requestCode == REQUEST_CODE_SUBMIT && resultCode == RESULT_OK) {
            // The SUBMIT reply must carry a serializable YxHttpResult under "result". Code 0 shows
            // the completion dialog and sets the unlocked flag true; any other code shows the
            // message and sets it false.
            YxHttpResult result = (YxHttpResult) data
                    .getSerializableExtra("result");
            if (result.getCode() == 0) {
                showFinishedDialog();
                RaisePref.setRaiseUnlocked(true);
            } else {
                result.showMessage(this);
                RaisePref.setRaiseUnlocked(false);
            }
        }
    }

    /**
     * Grades one objective question. The correct answer is joined from the analysis blocks; with
     * no answer object the question is skipped and nothing is saved. A question with no stored
     * response gets a new one scored 0.
     */
    private void scoreObjectiveAnswer(AnalysisEntity entity) {
        Practice block = entity.getQuestionAnswerObj();
        if(block == null) {
            return;
        }
        String answer = RaiseCommon.concatSortedAnswers(block.getBlocks());
        Response response = PracticeStatusImpl.instance.findResponse(practiseRecord.getPracticeId(), entity.getQuestionId());
        if (response == null) {
            response = new Response();
            response.setStartTime(System.currentTimeMillis());
            response.setId(entity.getQuestionId());
            response.setScore(0.0F);
        } else {

            // Only the first stored answer is compared. Both strings are sorted by character so
            // choice order does not matter: a stored "CA" and a correct "AC" both become "AC" and
            // score 1, while "A" against "AC" scores 0. The sorted value is written back into the
            // stored answer, so the saved response holds the sorted form.
            if (response.getAnswers() != null && response.getAnswers().size() > 0) {
                Answer answerResponse = response.getAnswers().get(0);
                if (answerResponse.getValue().length() > 1) {
                    char[] ca1 = answerResponse.getValue().toCharArray();
                    Arrays.sort(ca1);
                    answerResponse.setValue(String.valueOf(ca1));
                }
                if (answer.length() > 1) {
                    char[] ca2 = answer.toCharArray();
                    Arrays.sort(ca2);
                    answer = String.valueOf(ca2);
                }
                if(TextUtils.equals(answer, answerResponse.getValue())){
                    response.setScore(1.0F);
                } else {
                    response.setScore(0.0F);
                }
            } else {
                response.setScore(0.0F);
            }
        }
        // Both new and existing responses are saved here, replacing any score stored earlier.
        PracticeStatusImpl.instance.saveResponse(practiseRecord.getPracticeId(), response);
    }
}
