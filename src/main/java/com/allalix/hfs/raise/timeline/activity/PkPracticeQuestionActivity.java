/*
 * Runs a timed PK answering session. onCreate reads the practice id and endTime extras, finds the
 * local practice record and loads its questions. Once they arrive, the current question is shown,
 * a placeholder response is saved for each question and a countdown starts. Leaving through the
 * back button or the title bar with questions loaded asks for confirmation and submits, as does
 * the countdown running out. submitPractice sends the record's practice id, then opens the
 * teacher-coach report only when time ran out, or else just closes. The navigation screen returns
 * through onActivityResult to jump to a question or to close.
 */
package com.allalix.hfs.raise.timeline.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.allalix.hfs.raise.R;
import com.allalix.hfs.raise.activity.TeacherCoachReportActivity;
import com.allalix.hfs.raise.task.RaiseTask;
import com.allalix.hfs.raise.timeline.util.CountTimeUtils;
import com.allalix.hfs.room.student.impl.PracticeStatusImpl;
import com.allalix.hfs.room.student.impl.PractiseRecordDbIml;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.ui.YxTitleBar;
import com.allalix.ui.dialog.DialogUtil;
import com.allalix.utils.DateUtils;
import com.allalix.utils.ToastUtils;
import com.allalix.yxrequest.enums.Subject;
import com.allalix.yxrequest.raise.entity.pk.Submit;
import com.allalix.yxrequest.raise.entity.question.Answer;
import com.allalix.yxrequest.raise.entity.question.QuestionEntity;
import com.allalix.yxrequest.raise.entity.question.Response;

import java.util.ArrayList;
import java.util.List;

public class PkPracticeQuestionActivity extends PkBaseQuestionActivity implements View.OnClickListener {

    private RaiseTask raiseTask = new RaiseTask();

    /**
     * End of the PK in milliseconds; it is 0 when the extra is missing.
     */
    private long endTime;

    /**
     * Set only by the countdown callback; it decides whether a successful submit opens the report
     * screen.
     */
    private boolean timeUp = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String practiceId = getIntent().getStringExtra("practiceId");
        endTime = getIntent().getLongExtra("endTime",0);
        updatePosition(getIntent().getIntExtra("position", 0)); // 更新默认位置
        // practiseRecord must be found here, since saveEmptyResponses and submitPractice both read
        // its practice id.
        practiseRecord = PractiseRecordDbIml.instance.findRecordByPracticeId(practiceId);
        loadQuestions(practiceId);

        titleBar.setLeftButtonIcon(R.drawable.nav_button_back2_selector, view -> {
            UmengEvent.onEvent(getContext(), "kb_pklx_Bfhjt");
            if (questionEntities != null && questionEntities.size() > 0) {
                showExitDialog();
            } else {
                finish();
            }
        });

        long currentTime = System.currentTimeMillis();
        long gapTime = endTime - currentTime;
        // With endTime 10 minutes away the gap is 600,000 ms, below the 1,500,000 ms threshold, so
        // the remaining time is shown. A gap of 25 minutes or more, a past end, or a missing
        // endTime of 0 shows the fixed 25-minute text.
        if (gapTime < 25 * 60 * 1000 && gapTime > 0) {
            ToastUtils.showShortText(this, "本场pk您只有" + DateUtils.formatDuration((int) gapTime) + "分钟的作答时间，注意把握时间哦！");
        } else {
            ToastUtils.showShortText(this, "本场pk您只有25分钟的作答时间，注意把握时间哦！");
        }

    }

    /**
     * 题目列表
     */
    private void loadQuestions(String practiceId) {
        addDisposable(raiseTask.getLocalQuestions(practiceId)
                .compose(YxSchedulers.io2Main())
                .subscribeWith(new YxSubscriber<List<QuestionEntity>>() {
                    @Override
                    public void onValue(List<QuestionEntity> questionEntities) {
                        // Stored before the size check so the back handlers see the same list that
                        // decides between exit dialog and finish.
                        PkPracticeQuestionActivity.this.questionEntities = (ArrayList<QuestionEntity>) questionEntities;
                        // A null or empty list closes the screen at once. Otherwise display,
                        // placeholders and countdown follow in that order, each relying on
                        // questionEntities already being set.
                        if (questionEntities != null && questionEntities.size() > 0) {
                            showQuestionAt(getCurrentPosition(), true);
                            saveEmptyResponses();
                            startCountdown();
                        } else {
                            finish();
                        }
                    }
                }));
    }


    @Override
    public void initContentView() {
        showProgress(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the navigation screen opened in showQuestionAt. RESULT_OK without data
        // closes this screen with RESULT_OK as well; with data it jumps to the returned position,
        // defaulting to 0.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (data == null) {
                setResult(RESULT_OK);
                finish();
            } else {
                showQuestionAt(data.getIntExtra("position", 0), false);
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (questionEntities != null && questionEntities.size() > 0) {
            showExitDialog();
        } else {
            super.onBackPressed();
        }
    }

    private void showExitDialog() {
        DialogUtil.createMessageOnlyBuilder(this, "退出将直接提交本次作答，为了获得更好的成绩，建议答完题目哦~")
                .setNegativeButton(getString(R.string.exit), (dialogInterface, i) -> {
                            UmengEvent.onEvent(getContext(), "kb_pklx_tctc_Btc");
                            CountTimeUtils.cancel();
                                submitPractice();
                        }
                )
                .setPositiveButton(getString(R.string.continue_practice), (dialogInterface, i) -> {
                    UmengEvent.onEvent(getContext(), "kb_pklx_tctc_Bjxdt");
                })
                .setCancelable(false)
                .create()
                .show();
    }

    private void startCountdown() {
        // Allows five minutes per question, ticking every 1000 ms. For example, 6 questions give 6
        // * 300,000 = 1,800,000 ms; the 1000L keeps the final product in long arithmetic.
        CountTimeUtils.init(questionEntities.size() * 5 * 60 * 1000L
                , 1000, () -> {
                    timeUp = true;
                    submitPractice();
                });
        CountTimeUtils.start();
    }

    /**
     * Left empty; every placeholder response is given this same list.
     */
    protected List<Answer> answers = new ArrayList<>();

    /**
     * Each question gets a response with zero start time and duration and a score of -1, saved
     * under the record's practice id.
     */
    private void saveEmptyResponses() {
        for (QuestionEntity question : questionEntities) {
            Response responseParam = new Response();
            responseParam.setStartTime(0);
            responseParam.setDuration(0);
            responseParam.setId(question.getQuestionId());
            responseParam.setAnswers(answers);
            responseParam.setScore(-1);
            PracticeStatusImpl.instance.saveResponse(practiseRecord.getPracticeId(), responseParam);
        }
    }

    private void submitPractice() {
        addDisposable(raiseTask.submitPk(practiseRecord.getPracticeId())
                .compose(YxSchedulers.io2Main())
                .subscribeWith(new YxSubscriber<YxHttpResult<Submit>>() {
                    @Override
                    public void onValue(YxHttpResult<Submit> submitYxHttpResult) {
                        // A null result shows the network error toast and keeps the screen open.
                        // Code 0 closes the screen, and only a time-up submit opens the report
                        // first. Any other code shows the server message and closes.
                        if (submitYxHttpResult == null) {
                            Toast.makeText(PkPracticeQuestionActivity.this, R.string.error_msg_network, Toast.LENGTH_SHORT).show();
                        } else if (submitYxHttpResult.getCode() == 0) {
                            if (timeUp) {
                                Intent intent = new Intent(PkPracticeQuestionActivity.this, TeacherCoachReportActivity.class);
                                // The report source value and the practice id, subject name and
                                // knowledge name go into the intent under fixed keys.
                                intent.putExtra("report_from_key", 100004);
                                intent.putExtra("practise_id_key", practiseRecord.getPracticeId());
                                intent.putExtra("subject_name_key", Subject.getSubjectName(practiseRecord.getSubject()));
                                intent.putExtra("knowledge_name_key", practiseRecord.getKnowledgeName());
                                startActivity(intent);
                                setResult(RESULT_OK);
                                finish();
                                submitYxHttpResult.showMessage(PkPracticeQuestionActivity.this);
                            } else {
                                finish();
                            }
                        } else {
                            submitYxHttpResult.showMessage(PkPracticeQuestionActivity.this);
                            finish();
                        }

                    }
                }));
    }

    private void showQuestionAt(int position, boolean immediate) {
        // The fragment is redrawn only when the position changes or immediate is set. The initial
        // load passes true; a navigation return passes false.
        if (updatePosition(position) || immediate) {
            showQuestionFragment(getSupportFragmentManager().beginTransaction(), false);
        }

        // The navigation listener is set again on each call. It passes the whole practice record
        // and uses request code 1, which onActivityResult handles.
        setNavigationClickListener(v -> {
            Intent intent = new Intent(this, PkPracticeQuestionNavigationActivity.class);
            intent.putExtra("practice", practiseRecord);
            startActivityForResult(intent, 1);
        });
    }
}
