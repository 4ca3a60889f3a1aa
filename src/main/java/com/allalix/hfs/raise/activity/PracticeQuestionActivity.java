/*
 * Shows the questions of one practice record and moves the student between them. onCreate reads
 * "practiceId" and "position" from the intent and looks up the PractiseRecord in the local
 * database. It then sets the title and the static ExercisePhotoQuestionFragment.photoMode from the
 * practise type and tries cached questions first. If the cache is empty it falls back to one of
 * three network fetches chosen by type. The special "guide_problem_practice_id" with no stored
 * record is seeded through loadGuideProblemData and then read back from the database. Each shown
 * page wires the navigation button to PracticeQuestionNavigationActivity, whose result either
 * jumps to another page or finishes this screen.
 */
package com.allalix.hfs.raise.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.allalix.hfs.raise.R;
import com.allalix.hfs.raise.fragment.ExercisePhotoQuestionFragment;
import com.allalix.hfs.raise.task.RaiseTask;
import com.allalix.hfs.room.student.impl.PracticeQuestionsImpl;
import com.allalix.hfs.room.student.impl.PractiseRecordDbIml;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.ui.dialog.DialogUtil;
import com.allalix.ui.dialog.YxToastDialog;
import com.allalix.yxrequest.enums.Subject;
import com.allalix.yxrequest.raise.entity.question.QuestionEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Description：练习的答题界面
 */
@Route(path = "/raise/PracticeQuestionActivity")
public class PracticeQuestionActivity extends BaseQuestionActivity implements View.OnClickListener {
    /**
     * Created while the activity is constructed, so it posts to the main looper; used only to
     * delay the finish after the exit button.
     */
    public Handler handler = new Handler();
    public RaiseTask raiseTask = new RaiseTask();

    /**
     * Non-cancelable confirm dialog. Both buttons log an analytics event only for types 1 and 2.
     * Only the exit button leaves the screen.
     */
    private void showExitDialog() {
        DialogUtil.createMessageOnlyBuilder(PracticeQuestionActivity.this, "再坚持一下就完成练习啦~")
                .setNegativeButton(getString(R.string.exit), (dialog, which) -> {
                    if (practiseRecord.getPractiseType() == 1) {
                        UmengEvent.onEvent(PracticeQuestionActivity.this, "kb_znlxtm_Btc");
                    } else if (practiseRecord.getPractiseType() == 2) {
                        UmengEvent.onEvent(PracticeQuestionActivity.this, "kb_zsdxq_Btc");
                    }
                    YxToastDialog toastDialog = DialogUtil.showLoadingToast(PracticeQuestionActivity.this, "保存成功！");
                    // The 1000 ms delay keeps the "saved" toast on screen before both dialogs are
                    // dismissed and the activity finishes.
                    handler.postDelayed(() -> {
                        dialog.dismiss();
                        toastDialog.dismiss();
                        finish();
                    }, 1000);
                })
                .setPositiveButton(getString(R.string.continue_practice), (dialog, which) -> {
                    if (practiseRecord.getPractiseType() == 1) {
                        UmengEvent.onEvent(PracticeQuestionActivity.this, "kb_znlxtm_Bjxlx");
                    } else if (practiseRecord.getPractiseType() == 2) {
                        UmengEvent.onEvent(PracticeQuestionActivity.this, "kb_zsdxq_Bjxlx");
                    }
                })
                .setCancelable(false)
                .create()
                .show();
    }

    @Override
    public void loadQuestions() {
        if (practiseRecord == null) {
            return;
        }
        // Each fetch below clears this spinner in doAfterTerminate, on success and on error alike.
        showProgress(true);
        String practiceId = practiseRecord.getPracticeId();
        if (practiseRecord.getPractiseType() == 1) {
            loadIntelligentQuestions(practiceId);
        } else if (practiseRecord.getPractiseType() == 0) {
            loadHomeworkQuestions(practiceId);
        } else {
            loadKnowledgeQuestions(practiceId);
        }
    }

    /**
     * Reads the questions stored for this practice. If there are any, the page at the current
     * position is built at once. If the list is empty or null, loadQuestions fetches from the
     * network.
     */
    public final void loadCachedQuestions(String practiceId) {
        addDisposable(raiseTask.getLocalQuestions(practiceId)
                .compose(YxSchedulers.switchSchedulers())
                .subscribeWith(new YxSubscriber<List<QuestionEntity>>() {
                    @Override
                    public void onValue(List<QuestionEntity> questionEntities) {
                        // Replaces the shared questionEntities field that onBackPressed and the
                        // title-bar button check to decide whether to ask before leaving.
                        PracticeQuestionActivity.this.questionEntities = (ArrayList<QuestionEntity>) questionEntities;
                        if (PracticeQuestionActivity.this.questionEntities != null
                                && PracticeQuestionActivity.this.questionEntities.size() > 0) {
                            showQuestionPage(getCurrentPosition(), true);
                        } else {
                            loadQuestions();
                        }
                    }
                }));
    }

    /**
     * Used for type 1. A null result is ignored. Code 0 stores the data and shows the page only
     * when the list is non-empty. Any other code shows the server's message. The pattern is the
     * same in the two loaders below.
     */
    public final void loadIntelligentQuestions(String practiceId) {
        addDisposable(raiseTask.fetchQuestionsOfPractice(practiceId)
                .compose(YxSchedulers.switchSchedulers())
                .doAfterTerminate(() -> showProgress(false))
                .subscribeWith(new YxSubscriber<YxHttpResult<List<QuestionEntity>>>() {
                    @Override
                    public void onValue(YxHttpResult<List<QuestionEntity>> result) {
                        if (result == null) {
                            return;
                        }
                        if (result.getCode() == 0) {
                            questionEntities = (ArrayList<QuestionEntity>) result.getData();
                            if (questionEntities != null && questionEntities.size() > 0) {
                                showQuestionPage(getCurrentPosition(), true);
                            }
                        } else {
                            result.showMessage(PracticeQuestionActivity.this);
                        }
                    }
                }));
    }

    /**
     * Used for every type other than 0 and 1, through fetchSpecificQuestions.
     */
    public final void loadKnowledgeQuestions(String practiceId) {
        addDisposable(raiseTask.fetchSpecificQuestions(practiceId)
                .compose(YxSchedulers.switchSchedulers())
                .doAfterTerminate(() -> showProgress(false))
                .subscribeWith(new YxSubscriber<YxHttpResult<List<QuestionEntity>>>() {
                    @Override
                    public void onValue(YxHttpResult<List<QuestionEntity>> result) {
                        if (result == null) {
                            return;
                        }
                        if (result.getCode() == 0) {
                            questionEntities = (ArrayList<QuestionEntity>) result.getData();
                            if (questionEntities != null && questionEntities.size() > 0) {
                                showQuestionPage(getCurrentPosition(), true);
                            }
                        } else {
                            result.showMessage(PracticeQuestionActivity.this);
                        }
                    }
                }));
    }

    /**
     * Used for type 0, through fetchPracticeQuestions.
     */
    public final void loadHomeworkQuestions(String practiceId) {
        addDisposable(raiseTask.fetchPracticeQuestions(practiceId)
                .compose(YxSchedulers.switchSchedulers())
                .doAfterTerminate(() -> showProgress(false))
                .subscribeWith(new YxSubscriber<YxHttpResult<List<QuestionEntity>>>() {
                    @Override
                    public void onValue(YxHttpResult<List<QuestionEntity>> result) {
                        if (result == null) {
                            return;
                        }
                        if (result.getCode() == 0) {
                            questionEntities = (ArrayList<QuestionEntity>) result.getData();
                            if (questionEntities != null && questionEntities.size() > 0) {
                                showQuestionPage(getCurrentPosition(), true);
                            }
                        } else {
                            result.showMessage(PracticeQuestionActivity.this);
                        }
                    }
                }));
    }

    /**
     * Rebuilds the question fragment when updatePosition returns true or when needTransaction
     * forces it. Loaders pass true so the first page is always built; navigation results pass
     * false. The navigation listener is set again on every call.
     */
    public final void showQuestionPage(int position, boolean needTransaction) {
        if (updatePosition(position) || needTransaction) {
            showQuestionFragment(getSupportFragmentManager().beginTransaction(), false);
        }
        setNavigationClickListener(v -> {
            if (practiseRecord.getPractiseType() == 1) {
                UmengEvent.onEvent(PracticeQuestionActivity.this, "kb_znlxtm_Btmdh");
            } else if (practiseRecord.getPractiseType() == 2) {
                UmengEvent.onEvent(PracticeQuestionActivity.this, "kb_zsdxq_Btmdh");
            }
            // The record travels as the EXTRA_PRACTICE extra. Request code 1 is the one matched in
            // onActivityResult.
            Intent intent = new Intent(PracticeQuestionActivity.this, PracticeQuestionNavigationActivity.class);
            intent.putExtra(PracticeQuestionNavigationActivity.EXTRA_PRACTICE, practiseRecord);
            startActivityForResult(intent, 1);
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The navigation screen returns RESULT_OK with no data after a successful submit, so a
        // null intent means this screen should also report OK and close. Otherwise the "position"
        // extra (default 0) picks the page to show.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (data == null) {
                setResult(RESULT_OK);
                finish();
                return;
            }
            int position = data.getIntExtra("position", 0);
            showQuestionPage(position, false);
        }
    }

    @Override
    public void onBackPressed() {
        // Asks for confirmation only once questions are loaded; with no questions there is nothing
        // to lose, so the default back action runs.
        if (questionEntities != null && questionEntities.size() > 0) {
            showExitDialog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String practiceId = getIntent().getStringExtra("practiceId");
        int position = getIntent().getIntExtra("position", 0);
        // The start page is stored before any loading, so the loaders' getCurrentPosition() opens
        // the requested question.
        updatePosition(position);
        practiseRecord = PractiseRecordDbIml.instance.findRecordByPracticeId(practiceId);
        // Guide practice with no local record: loadGuideProblemData fills the database, then the
        // record and questions are re-read locally instead of fetched. In this branch the title
        // and photoMode are set only for type 1.
        if (TextUtils.equals(practiceId, "guide_problem_practice_id") && practiseRecord == null) {
            showLoadingMessage("");
            addDisposable(raiseTask.loadGuideProblemData(this)
                    .compose(YxSchedulers.switchSchedulers())
                    .subscribeWith(new YxSubscriber<Object>() {
                        @Override
                        public void onValue(Object o) {
                            dismissLoading();
                            practiseRecord = PractiseRecordDbIml.instance.findRecordByPracticeId(practiceId);
                            if (practiseRecord != null) {
                                if (practiseRecord.getPractiseType() == 1) {
                                    setTitleText("智能练习");
                                    // photoMode is static on the fragment class, so it must be set
                                    // before any question page is created.
                                    ExercisePhotoQuestionFragment.photoMode = 1;
                                }
                            }
                            questionEntities = PracticeQuestionsImpl.instance.findQuestionsByPracticeId(practiceId);
                            if (questionEntities != null && questionEntities.size() > 0) {
                                showQuestionPage(getCurrentPosition(), true);
                            }
                        }
                    }));
        } else {
            // A null record leaves the title and photoMode unchanged. loadCachedQuestions still
            // runs, and if the cache is empty, loadQuestions returns early on the null record.
            if (practiseRecord != null) {
                if (practiseRecord.getPractiseType() == 1) {
                    setTitleText("智能练习");
                    ExercisePhotoQuestionFragment.photoMode = 1;
                } else if (practiseRecord.getPractiseType() == 0) {
                    ExercisePhotoQuestionFragment.photoMode = 0;
                    setTitleText(Subject.getSubjectName(practiseRecord.getSubject()) + "作业");
                } else {
                    ExercisePhotoQuestionFragment.photoMode = 2;
                    setTitleText(Subject.getSubjectName(practiseRecord.getSubject()) + "知识点练习");
                }
            }
            this.loadCachedQuestions(practiceId);
        }
        // Mirrors onBackPressed, except that with no questions it calls finish() directly.
        titleBar.setLeftButtonIcon(R.drawable.nav_button_back2_selector, v -> {
            if (questionEntities != null && questionEntities.size() > 0) {
                showExitDialog();
            } else {
                finish();
            }
        });
    }
}
