/*
 * Runs a timed online test screen: a two-tab pager holds the original paper and an answer-card
 * fragment, a countdown runs to the exam end time, and the answer card is submitted either by the
 * user or automatically when time runs out. Control starts with a server-time check. Its callback
 * starts the countdown and, on the first sync only, loads the questions. Loading the questions
 * starts a polling loop that reports paper or end-time changes through an update dialog. At
 * time-up, pending answer images are uploaded and verified one by one. Each one is counted in
 * uploadCount until all are done, and then the answer entity goes to the presenter, which reports
 * back through onAnswerSubmitted or onSubmitFailed.
 */
package com.allalix.exam.line.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.allalix.button.YxButton;
import com.allalix.exam.R;
import com.allalix.exam.line.AnswerEntityUtil;
import com.allalix.exam.line.constract.OnlineExamContract;
import com.allalix.exam.line.presenter.OnlineExamPresenter;
import com.allalix.hfs.HfsApp;
import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.base.BaseFragment;
import com.allalix.hfs.event.OnlineDialoShowEvent;
import com.allalix.hfs.preference.CommonSPCache;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.ui.scanner.HackyViewPager;
import com.allalix.utils.ListUtils;
import com.allalix.utils.NetWorkStateUtils;
import com.allalix.utils.ToastUtils;
import com.allalix.yxdnaui.AfdDialogsKt;
import com.allalix.yxdnaui.NewDialog;
import com.allalix.yxdnaui.TabLayout;
import com.allalix.yxdnaui.YxTitleBar1b;
import com.allalix.yxrequest.UploadKSCloudUtil;
import com.allalix.yxrequest.imageServ.entity.BdyCheckKeyResult;
import com.allalix.yxrequest.imageServ.requ.BdyReq;
import com.allalix.yxrequest.online.entity.AnswerEntity;
import com.allalix.yxrequest.online.entity.OnlineExam;
import com.allalix.yxrequest.online.entity.PaperTime;
import com.allalix.yxrequest.online.entity.QuestionsAndOriginal;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements the view callbacks that OnlineExamPresenter calls back into. All submission and
 * upload state lives in the public fields below and is shared between the dialogs, the countdown
 * and the upload callbacks.
 */
public class HomeWorkTestActivity extends BaseActivity implements OnlineExamContract.HomeWorkTestView {


    public OnlineExam.ExamsBean exam;
    public YxTitleBar1b titleBar19;
    public HackyViewPager viewPager;
    public PaperAdapter pagerAdapter;
    public TabLayout tabLayout;
    /**
     * End of the exam in milliseconds, compared directly against the server timestamp. It is first
     * read from the intent's exam and later replaced by showPaperTime when the server reports a
     * different value.
     */
    public long endTime = 0L;
    public YxButton okButton;
    public HomeWorkPaperFragment paperFragment;
    public HomeWorkTestFragment testFragment;
    public TextView countdownView;
    /**
     * Delay in seconds between paper-time polls, fixed once per screen in onCreate.
     */
    public int refreshDelaySeconds;
    public Handler handler = new Handler();
    public OnlineExamPresenter presenter;
    /**
     * Latest paper update time seen; showPaperTime reports a paper change only when the server
     * value is strictly greater than this.
     */
    public long originPaperUpdateTime;
    /**
     * Answer paper recovered from saved instance state. It is merged into the first showQuestions
     * call and then cleared, so it is applied at most once.
     */
    public QuestionsAndOriginal restoredOriginal;
    /**
     * True until the first server-time sync, so the questions are loaded only once while later
     * syncs just restart the countdown.
     */
    public boolean firstSync = true;
    public Disposable countdownDisposable;
    public NewDialog fiveTipsDialog;
    public NewDialog needUpdateDialog;

    public static final String START_TIME_KEY = "startTime";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Key matches the one written in onSaveInstanceState.
            restoredOriginal = (QuestionsAndOriginal) savedInstanceState.getSerializable("questionsAndOriginalNow");
            // Drop the saved fragment state so the fragments are created anew
            savedInstanceState.putParcelable("android:support:fragments", null);
        }
        // The saved fragment entry must be cleared before super.onCreate, since that call is where
        // the stored fragment state would be read back.
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_homework_test);
        Random random = new Random();
        // nextInt(60) returns 0..59, so the delay is 60..119 seconds; for example a draw of 37
        // gives 97 seconds between polls.
        refreshDelaySeconds = 60 + random.nextInt(60);
        readExamFromIntent();
        presenter = new OnlineExamPresenter(this, this);
        initView();
        // Nothing is timed or loaded yet; the countdown and the first question load wait for
        // onServerTimeSynced.
        presenter.checkServerTime();
        if (exam != null) {
            presenter.submitStatus(exam.getExamid(), exam.getPaperId(), CommonSPCache.getStudentId());
        }
    }

    private void readExamFromIntent() {
        Intent intent = getIntent();
        exam = (OnlineExam.ExamsBean) intent.getSerializableExtra("examBean");
    }

    private void initView() {
        YxTitleBar1b titleBar19 = findViewById(R.id.title);
        titleBar19.getLeftIconView().setVisibility(View.GONE);
        countdownView = findViewById(R.id.tvDownTime);
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
        this.titleBar19 = findViewById(R.id.title);
        this.titleBar19.getBottomView().setVisibility(View.GONE);
        this.titleBar19.getTitleView().setMaxLines(1);
        this.titleBar19.getTitleView().setMaxEms(13);
        this.titleBar19.getTitleView().setGravity(Gravity.CENTER);
        this.titleBar19.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
        if (exam != null) {
            this.titleBar19.getTitleView().setText(exam.getSubject() + " " + exam.getName());
        }
        // Fragment order must match PaperAdapter.titles: index 0 is the paper and index 1 is the
        // answer card.
        paperFragment = (HomeWorkPaperFragment) HomeWorkPaperFragment.newInstance();
        testFragment = (HomeWorkTestFragment) HomeWorkTestFragment.newInstance(exam);
        List<BaseFragment> fragments = new ArrayList<>();
        fragments.add(paperFragment);
        fragments.add(testFragment);
        pagerAdapter = new PaperAdapter(getSupportFragmentManager(), fragments);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setAdapter(pagerAdapter);
        if (exam != null) {
            // Stays 0 when there is no exam, so any positive server time counts as already ended
            // and onServerTimeSynced closes the screen.
            endTime = exam.getEndTime();
        }
    }

    @Override
    public void showQuestions(QuestionsAndOriginal questionsAndOriginal, boolean isRandom) {
        if (paperFragment != null && questionsAndOriginal != null) {
            paperFragment.showPapers(questionsAndOriginal.getOriginPaper(), questionsAndOriginal.getOriPdf());
        }
        // The restored local answers win over the server copy, but they take the server's update
        // time so the next poll does not report a stale change.
        if (restoredOriginal != null) {
            restoredOriginal.setOriginPaperUpdateTime(questionsAndOriginal.getOriginPaperUpdateTime());
            questionsAndOriginal = restoredOriginal;
            restoredOriginal = null;
        }
        if (!isRandom) {
            if (testFragment != null && questionsAndOriginal != null) {
                testFragment.setPaper(questionsAndOriginal);
            }
        }
        if (questionsAndOriginal != null) {
            originPaperUpdateTime = questionsAndOriginal.getOriginPaperUpdateTime();
        }
        // Polling is started only by the first load; the update dialog's OK button schedules the
        // next poll itself after a reload.
        if (!isRandom) {
            scheduleSync();
        }
    }

    public NewDialog endSubmitDialog;
    public ImageView stateIcon;
    public TextView stateTipView;
    public int retryCount = 0;
    public long pauseTime;
    public QuestionsAndOriginal answerPaper;
    public AnswerEntity answerEntity;
    public long remainingTime;
    public long pausedRemaining;
    public List<QuestionsAndOriginal.AnswerImage> pendingImages = new ArrayList<>();
    public List<QuestionsAndOriginal.AnswerImage> uploadedImages = new ArrayList<>();
    public long stuVersion;
    public int uploadCount;
    public static final String BUCKET_NAME = "ayx-yuejuan";

    @Override
    public void onServerTimeSynced(long timeStamp) {
        // timeStamp is server time in ms. An exam that has already ended just closes the screen.
        if (endTime <= timeStamp) {
            finish();
            return;
        }
        // A re-sync, for example after an end-time change, replaces the running countdown so that
        // only one ticker updates the view.
        if (countdownDisposable != null) {
            countdownDisposable.dispose();
        }
        // Integer division truncates toward zero; for example 125,900 ms left gives a 125-second
        // countdown.
        long remainingTime = (endTime - timeStamp) / 1000;
        startCountdown(remainingTime, countdownView);
        if (exam != null && firstSync) {
            firstSync = false;
            presenter.loadQuestions(exam.getExamid(), exam.getPaperId(), false, CommonSPCache.getStudentId());
        }
        long remainingMillis = endTime - timeStamp;
        // 15 * 60 * 1000 = 900,000 ms. The countdown shows the warning only on the exact
        // 900-second tick, so entering with, say, 10 minutes left needs this direct call instead.
        if (remainingMillis <= 15 * 60 * 1000) {
            showFiveMinuteWarning();
        }
    }

    @Override
    public void onQuestionsLoadFailed(boolean isRandom) {
        if (!isRandom) {
            showNetworkErrorDialog();
        }
    }

    @Override
    public void onLoadEnd() {
        if (countdownDisposable == null) {
            showNetworkErrorDialog();
        }
    }

    @Override
    public void onPaperTimeFailed() {
        // A failed poll keeps the polling loop alive by scheduling the next attempt.
        scheduleSync();
    }

    @Override
    public void showPaperTime(PaperTime paperTime) {
        if (paperTime == null || paperTime.getOnlineInfo() == null) {
            return;
        }

        // Example: stored 1000, server 1200 gives true and stores 1200; a server value of 1000 or
        // 900 gives false.
        boolean paperUpdated = paperTime.getOriginPaperUpdateTime() > originPaperUpdateTime;
        if (paperUpdated) {
            originPaperUpdateTime = paperTime.getOriginPaperUpdateTime();
        }
        // Any difference counts, earlier or later. The new value is stored here, but the countdown
        // keeps its old length until the dialog's OK button triggers a new server-time check.
        boolean endTimeChanged = paperTime.getOnlineInfo().getEndTime() != endTime;
        if (endTimeChanged) {
            endTime = paperTime.getOnlineInfo().getEndTime();
        }
        // While the update dialog is up, no poll is scheduled; its OK button resumes the loop.
        if (paperUpdated || endTimeChanged) {
            showUpdateDialog(paperUpdated, endTimeChanged);
        } else {
            scheduleSync();
        }
    }

    @Override
    public void onVersionUpdated(long version) {
        this.stuVersion = version;
    }

    @Override
    public void onSubmitFailed() {
        // These views exist only once showTimeUpDialog has built the end-of-test dialog; for a
        // manual submission the failure is just a toast.
        if (stateTipView == null || stateIcon == null || okButton == null) {
            ToastUtils.showShortText(this, "上传失败，请重新再试");
            return;
        }
        stateIcon.setImageResource(R.drawable.zxdtk_img_sb);
        stateTipView.setText("上传失败");
        stateTipView.setTextColor(getResources().getColor(R.color.r25));
        okButton.setText("重新上传");
        okButton.setEnabled(true);
        okButton.setOnClickListener(v -> {
            if (NetWorkStateUtils.isNetworkAvailable(HfsApp.getInstance())) {
                stateIcon.setImageResource(R.drawable.zxdtk_img_scz);
                okButton.setEnabled(false);
                stateTipView.setText("上传中...");
                okButton.setText("知道了");
                // Images are tried again only while fewer than four failed rounds have passed and
                // some remain; otherwise the answers are submitted without the missing images.
                if (retryCount < 4 && !ListUtils.isEmpty(pendingImages)) {
                    uploadImages();
                } else {
                    uploadAnswerEntity(answerEntity, 1);
                }
            } else {
                ToastUtils.showShortText(getApplicationContext(), "提交失败，当前网络状态差，请检查网络");
            }
        });
    }

    @Override
    public void onAnswerSubmitted() {
        // The submitted paper is saved with the version from onVersionUpdated, keyed by getPaperCacheKey.
        QuestionsAndOriginal paper = getAnswerPaper();
        if (paper != null) {
            paper.setStuVersion(stuVersion);
            HfsCommonPref.saveOriginalQuestions(getPaperCacheKey(), paper);
        }
        if (stateTipView != null && stateIcon != null && okButton != null) {
            stateIcon.setImageResource(R.drawable.zxdtk_img_cg);
            // Images still pending here are the ones given up on after the retry rounds in
            // submitAfterUpload.
            if (ListUtils.isEmpty(pendingImages)) {
                stateTipView.setText("上传成功");
            } else {
                stateTipView.setText("部分测验图片提交超时，已为你提交未超时部分。");
            }
            stateTipView.setTextColor(getResources().getColor(R.color.g05));
            okButton.setText("知道了");
            okButton.setEnabled(true);
            okButton.setOnClickListener(v -> {
                ToastUtils.showShortText(getApplicationContext(), "上传成功");
                finish();
            });
        } else {
            showSubmitSuccess();
        }
    }

    @Override
    public String getPaperCacheKey() {
        if (exam != null) {
            return exam.getKaohao() + exam.getPaperId();
        }
        return "";
    }

    public void setCurrentPage(int page) {
        if (viewPager == null || pagerAdapter == null) {
            return;
        }
        // Pages at or beyond the adapter count are ignored.
        if (page < pagerAdapter.getCount()) {
            viewPager.setCurrentItem(page);
        }
    }

    /**
     * Runs when the countdown reaches zero. It closes the warning and update dialogs, then either
     * reports a blank answer card or shows a non-cancellable progress dialog and starts the
     * automatic submission with upload type 1.
     */
    public final void showTimeUpDialog() {
        if (needUpdateDialog != null && needUpdateDialog.getDialog().isShowing()) {
            needUpdateDialog.getDialog().dismiss();
        }
        if (fiveTipsDialog != null && fiveTipsDialog.getDialog().isShowing()) {
            fiveTipsDialog.getDialog().dismiss();
        }
        EventBus.getDefault().post(new OnlineDialoShowEvent());
        if (!AnswerEntityUtil.hasAnyAnswer(getAnswerPaper())) {
            showMissingAnswerCardDialog();
            return;
        }
        View view = LayoutInflater.from(HomeWorkTestActivity.this).inflate(R.layout.view_dialog_end_submit, null);
        stateIcon = view.findViewById(R.id.iv_state);
        stateTipView = view.findViewById(R.id.tv_state_tip);
        endSubmitDialog = AfdDialogsKt.showConfirmDialog(HomeWorkTestActivity.this, dialogView -> {

            dialogView.setDialogTitle("测验结束");
            dialogView.setContentView(view);
            dialogView.setCancelable(false);
            // okButton is used on the lines right after this builder, so this assignment must
            // already have run by the time showConfirmDialog returns.
            okButton = dialogView.getOkButton();
            return Unit.INSTANCE;
        });

        stateIcon.setImageResource(R.drawable.zxdtk_img_scz);
        okButton.setEnabled(false);
        stateTipView.setText("上传中...");
        okButton.setText("知道了");
        if (endSubmitDialog != null) {
            endSubmitDialog.applyTop();
        }
        answerPaper = getAnswerPaper();
        // Built before any upload, and it also includes images verified in an earlier round that
        // are still held in uploadedImages.
        answerEntity = AnswerEntityUtil.updateAndBuildEntity(uploadedImages, answerPaper, getPaperCacheKey(), getExamNo());
        if (AnswerEntityUtil.hasUploadedImage(answerPaper)) {
            pendingImages.clear();
            // The pending list is rebuilt from the paper on every time-up, so results of a
            // previous round do not carry over here.
            pendingImages.addAll(AnswerEntityUtil.collectUploadedImages(answerPaper));
            if (ListUtils.isEmpty(pendingImages)) {
                uploadAnswerEntity(answerEntity, 1);
            } else {
                uploadImages();
            }
        } else {
            uploadAnswerEntity(answerEntity, 1);
        }
    }

    /**
     * Shown from the server-time sync or the countdown when 15 minutes or less remain. It is
     * skipped while the update dialog is up, and it lists unfinished questions only when the
     * answer card is incomplete.
     */
    public final void showFiveMinuteWarning() {
        EventBus.getDefault().post(new OnlineDialoShowEvent());
        if (needUpdateDialog != null && needUpdateDialog.getDialog().isShowing()) {
            return;
        }
        View view = LayoutInflater.from(HomeWorkTestActivity.this).inflate(R.layout.view_dialog_five_tips, null);
        LinearLayout llNoComplete = view.findViewById(R.id.ll_no_complete);
        if (AnswerEntityUtil.isAnswerComplete(getAnswerPaper())) {
            llNoComplete.setVisibility(View.GONE);
        } else {
            llNoComplete.setVisibility(View.VISIBLE);
        }
        fiveTipsDialog = AfdDialogsKt.showConfirmDialog(HomeWorkTestActivity.this, dialogView -> {

            dialogView.setDialogTitle("剩余时间不足15分钟");
            dialogView.setContentView(view);
            dialogView.setCancelable(false);
            dialogView.setOkButton("知道了", true, it -> Unit.INSTANCE);
            return Unit.INSTANCE;
        });


        if (fiveTipsDialog != null) {
            fiveTipsDialog.applyTop();
        }
    }

    /**
     * Tells the student that the paper, the end time, or both changed; only the matching rows are
     * shown. It replaces any open time warning.
     */
    public final void showUpdateDialog(boolean paperUpdated, boolean endTimeChanged) {
        if (fiveTipsDialog != null && fiveTipsDialog.getDialog().isShowing()) {
            fiveTipsDialog.getDialog().dismiss();
        }
        View view = LayoutInflater.from(HomeWorkTestActivity.this).inflate(R.layout.view_dialog_need_update, null);
        LinearLayout llHasNewPaper = view.findViewById(R.id.ll_has_new_paper);
        LinearLayout llHasNewTime = view.findViewById(R.id.ll_has_new_time);
        if (paperUpdated) {
            llHasNewPaper.setVisibility(View.VISIBLE);
        } else {
            llHasNewPaper.setVisibility(View.GONE);
        }
        if (endTimeChanged) {
            llHasNewTime.setVisibility(View.VISIBLE);
        } else {
            llHasNewTime.setVisibility(View.GONE);
        }
        needUpdateDialog = AfdDialogsKt.showConfirmDialog(HomeWorkTestActivity.this, dialogView -> {

            dialogView.setDialogTitle("当前测验需要更新");
            dialogView.setContentView(view);
            dialogView.setCancelable(false);
            // Reloads use isRandom = true, and a server-time check restarts the countdown with the new
            // endTime from onServerTimeSynced.
            dialogView.setOkButton("知道了", true, it -> {
                if (paperUpdated && (presenter != null) && (exam != null)) {
                    presenter.loadQuestions(exam.getExamid(), exam.getPaperId(), true, CommonSPCache.getStudentId());
                }
                if (endTimeChanged && (presenter != null)) {
                    presenter.checkServerTime();
                }
                scheduleSync();
                return null;
            });
            return Unit.INSTANCE;
        });

        if (needUpdateDialog != null) {
            needUpdateDialog.applyTop();
        }
        EventBus.getDefault().post(new OnlineDialoShowEvent());
    }

    /**
     * Non-cancellable; its only button closes the screen.
     */
    public final void showNetworkErrorDialog() {
        View view = LayoutInflater.from(HomeWorkTestActivity.this).inflate(R.layout.view_dialog_network_error, null);
        AfdDialogsKt.showConfirmDialog(HomeWorkTestActivity.this, dialogView -> {

            dialogView.setDialogTitle("当前网络状态差");
            dialogView.setContentView(view);
            dialogView.setCancelable(false);
            dialogView.setOkButton("返回", true, it -> {
                finish();
                return null;
            });
            return Unit.INSTANCE;
        }).applyTop();
    }

    public final void showUnfinishedSubmitDialog() {
        AfdDialogsKt.showSimpleDialog(HomeWorkTestActivity.this, dialogView -> {

            dialogView.setDialogTitle("确定提交答题卡吗？");
            dialogView.setContent("答题卡未填写不可提交，请抓紧时间填写答题卡");
            dialogView.setCancelable(false);
            dialogView.setOkButton("继续填写", true, it -> Unit.INSTANCE);
            dialogView.setCancelButton("回到列表", true, it -> {
                finish();
                return null;
            });
            return null;
        }).applyTop();
    }

    /**
     * Manual submission with upload type 0. Blank cards get a dialog offering to keep filling in
     * or leave; otherwise the fragment's validation must pass before the confirm dialog appears.
     */
    public void submitAnswerCard() {
        if (!AnswerEntityUtil.hasAnyAnswer(getAnswerPaper())) {
            showUnfinishedSubmitDialog();
        } else {
            if (testFragment != null && !testFragment.validateAnswers()) {
                return;
            }
            View view = LayoutInflater.from(HomeWorkTestActivity.this).inflate(R.layout.view_dialog_submit, null);
            LinearLayout llNoComplete = view.findViewById(R.id.ll_no_complete);
            ImageView ivTip = view.findViewById(R.id.iv_tip);
            if (AnswerEntityUtil.isAnswerComplete(getAnswerPaper())) {
                llNoComplete.setVisibility(View.GONE);
                ivTip.setVisibility(View.GONE);
            } else {
                llNoComplete.setVisibility(View.VISIBLE);
                ivTip.setVisibility(View.VISIBLE);
            }
            AfdDialogsKt.showSimpleDialog(HomeWorkTestActivity.this, dialogView -> {

                dialogView.setDialogTitle("确定提交答题卡吗？");
                dialogView.setCancelable(false);
                dialogView.setContentView(view);
                dialogView.setCancelButton("暂不提交", true, dialog -> null);
                dialogView.setOkButton("提交", true, dialog -> {
                    if (NetWorkStateUtils.isNetworkAvailable(HfsApp.getInstance())) {
                        // Manual submission never uploads images itself; it refuses while any
                        // image is still marked for upload.
                        if (AnswerEntityUtil.hasUploadedImage(getAnswerPaper())) {
                            ToastUtils.showShortText(getApplicationContext(), "你尚有未上传完的图片");
                        } else {
                            uploadAnswerEntity(AnswerEntityUtil.buildAnswerEntity(getAnswerPaper(), getPaperCacheKey(), getExamNo()), 0);
                        }
                    } else {
                        ToastUtils.showShortText(getApplicationContext(), "提交失败，当前网络状态差，请检查网络");
                    }
                    return null;
                });
                return null;
            }).applyTop();
        }
    }

    public final QuestionsAndOriginal getAnswerPaper() {
        if (testFragment != null) {
            return testFragment.getPaper();
        }
        return null;
    }

    public final String getExamNo() {
        if (exam != null) {
            return exam.getKaohao();
        }
        return "";
    }

    /**
     * way is the upload type stored on the entity: 0 from submitAnswerCard and 1 from the time-up
     * and retry paths. A null entity is rebuilt from the current answer paper. Without a network
     * the failure state is shown at once.
     */
    public final void uploadAnswerEntity(AnswerEntity answerEntity, int way) {
        if (NetWorkStateUtils.isNetworkAvailable(HfsApp.getInstance())) {
            if (answerEntity == null) {
                answerEntity = AnswerEntityUtil.buildAnswerEntity(getAnswerPaper(), getPaperCacheKey(), getExamNo());
            }
            if (answerEntity != null && presenter != null && exam != null) {
                answerEntity.setUploadType(way);
                answerEntity.setKaohao(exam.getKaohao());
                answerEntity.setSchoolid(exam.getSchoolId());
                answerEntity.setVersionName(HfsApp.getInstance().getVersionName());
                presenter.submitAnswer(answerEntity, exam.getExamid(), exam.getPaperId(), CommonSPCache.getStudentId());
            } else if (presenter == null && exam != null) {
                presenter = new OnlineExamPresenter(this, this);
                answerEntity.setUploadType(way);
                answerEntity.setKaohao(exam.getKaohao());
                answerEntity.setSchoolid(exam.getSchoolId());
                answerEntity.setVersionName(HfsApp.getInstance().getVersionName());
                presenter.submitAnswer(answerEntity, exam.getExamid(), exam.getPaperId(), CommonSPCache.getStudentId());
            }
        } else {
            onSubmitFailed();
            ToastUtils.showShortText(getApplicationContext(), "提交失败，当前网络状态差，请检查网络");
        }
    }

    /**
     * Shown at time-up when nothing was answered; the only action closes the screen.
     */
    public final void showMissingAnswerCardDialog() {
        AfdDialogsKt.showConfirmDialog(HomeWorkTestActivity.this, dialogView -> {

            dialogView.setDialogTitle("测验结束");
            dialogView.setContent("答题卡未填写，将会标记为缺考");
            dialogView.setCancelable(false);
            dialogView.setOkButton("回到列表", true, it -> {
                finish();
                return null;
            });
            return null;
        }).applyTop();
    }

    /**
     * Used for a successful submission that was not started from the time-up dialog, where
     * stateTipView and okButton are still null.
     */
    public final void showSubmitSuccess() {
        View view = LayoutInflater.from(HomeWorkTestActivity.this).inflate(R.layout.view_dialog_end_submit, null);
        ImageView stateIcon = view.findViewById(R.id.iv_state);
        TextView stateTipView = view.findViewById(R.id.tv_state_tip);
        TextView tvTip = view.findViewById(R.id.tv_tip);
        tvTip.setText("答题卡提交成功");
        stateIcon.setImageResource(R.drawable.zxdtk_img_cg);
        stateTipView.setText("提交成功");
        AfdDialogsKt.showConfirmDialog(HomeWorkTestActivity.this, dialogView -> {

            dialogView.setDialogTitle("提交成功");
            dialogView.setContentView(view);
            dialogView.setCancelable(false);
            dialogView.setOkButton("知道了", true, it -> {
                finish();
                return null;
            });
            return Unit.INSTANCE;
        }).applyTop();
    }


    public final void startCountdown(long seconds, TextView view) {
        // intervalRange emits 0..seconds (seconds + 1 values), the first one at once and then one per second,
        // so the display runs from seconds down to 0. For example, seconds = 3 shows 3, 2, 1, 0, and the
        // time-up dialog opens on the 0 tick.
        countdownDisposable = Flowable.intervalRange(0, seconds + 1, 0, 1, TimeUnit.SECONDS)
                .onBackpressureBuffer()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(aLong -> {
                    remainingTime = seconds - aLong;
                    // Exact equality fires at most once per countdown run, and only when the run
                    // started above 900 seconds.
                    if (seconds - aLong == 15 * 60) {
                        showFiveMinuteWarning();
                    }
                    if (seconds - aLong <= 0) {
                        showTimeUpDialog();
                    }
                    view.setText("倒计时 " + formatCountdown(seconds - aLong));
                })
                .subscribe();
        addDisposable(countdownDisposable);
    }

    /**
     * Example: 3725 seconds gives 1 hour, 3725 % 3600 = 125, so 2 minutes and 5 seconds, shown as
     * "01:02:05". Zero and negative values show all zeros.
     */
    public String formatCountdown(long totalSeconds) {
        if (totalSeconds <= 0) {
            return "00:00:00";
        }
        int hours = (int) (totalSeconds / 3600);
        long secondsInHour = totalSeconds % 3600;
        int seconds = (int) (secondsInHour % 60);
        int minutes = (int) (secondsInHour / 60);
        return padTwoDigits(hours) + ":" + padTwoDigits(minutes) + ":" + padTwoDigits(seconds);
    }

    public final String padTwoDigits(int i) {
        if (i >= 10) {
            return "" + i;
        } else {
            return "0" + i;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The back key is consumed and does nothing; this screen is left through the
                // finish() calls in its dialogs.
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    public static class PaperAdapter extends FragmentPagerAdapter {

        public List<BaseFragment> fragments = new ArrayList<>();
        /**
         * Two titles, one per fragment added in initView; getPageTitle needs position 0 or 1.
         */
        public String[] titles = {"查看试卷", "在线答题卡"};

        public PaperAdapter(FragmentManager fm, List<BaseFragment> fragments) {
            super(fm);
            if (this.fragments.size() == 0) {
                this.fragments.addAll(fragments);
            }
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {

            return titles[position];
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Delayed polls stay queued after destruction; clearing presenter makes them do nothing,
        // because scheduleSync's runnable checks it.
        if (handler != null) {
            presenter = null;
        }
    }

    /**
     * Each call queues exactly one delayed poll. The result arrives at showPaperTime or
     * onPaperTimeFailed, which queue the next one and so form a repeating loop. For example, a
     * 97-second delay posts after 97,000 ms.
     */
    public final void scheduleSync() {
        if (handler == null) return;
        handler.postDelayed(() -> {
            if (presenter != null && exam != null) {
                presenter.loadPaperTime(exam.getExamid(), exam.getPaperId(), CommonSPCache.getStudentId());
            }
        }, refreshDelaySeconds * 1000);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Wall-clock time and remaining seconds are recorded so onResume can make up for the time
        // spent away.
        pauseTime = System.currentTimeMillis();
        pausedRemaining = remainingTime;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Example: paused with 600 seconds left and resumed 125,400 ms later: 125 seconds are
        // subtracted and the countdown restarts at 475. With 0 or less left, the time-up flow runs
        // unless its dialog is already showing.
        if (pauseTime != 0 && countdownDisposable != null && pausedRemaining != 0) {
            countdownDisposable.dispose();
            long elapsedSincePause = System.currentTimeMillis() - pauseTime;
            long newRemaining = pausedRemaining - (elapsedSincePause / 1000);
            if (newRemaining > 0) {
                startCountdown(newRemaining, countdownView);
            } else {
                if (endSubmitDialog == null || !endSubmitDialog.getDialog().isShowing()) {
                    showTimeUpDialog();
                }
            }
            pauseTime = 0;
            pausedRemaining = 0;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        QuestionsAndOriginal paper = getAnswerPaper();
        if (paper != null) {
            // The clouds flag is cleared on the saved copy before it is put in the bundle that
            // onCreate reads back.
            paper.setClouds(false);
            outState.putSerializable("questionsAndOriginalNow", paper);
        }
    }

    /**
     * Every image in pendingImages ends in exactly one notifyUploadDone call, whether it is
     * skipped, has a missing or empty file, fails, or is uploaded and verified. This lets
     * uploadCount reach size and trigger submitAfterUpload once. size is captured before any
     * callback can shrink the list.
     */
    public final void uploadImages() {
        if (NetWorkStateUtils.isNetworkAvailable(HfsApp.getInstance())) {
            int size = pendingImages.size();
            if (stateTipView != null) {
                stateTipView.setText("上传中...(1/" + size + "）");
            }
            for (QuestionsAndOriginal.AnswerImage answerImage : pendingImages) {
                // upload status 0 means the image is already stored
                if (answerImage.getUploadStatus() != 0) {
                    File file = new File(answerImage.getFilePath());
                    if (file.exists() && file.length() > 0) {
                        addDisposable(UploadKSCloudUtil.uploadFileAsync(file, answerImage.getKey(), BUCKET_NAME)
                                .onBackpressureBuffer()
                                .compose(YxSchedulers.switchSchedulers())
                                .subscribeWith(new YxSubscriber<String>() {
                                    @Override
                                    public void onValue(String s) {
                                        // A non-empty result still has to pass the key check
                                        // before the image counts as stored; an empty one marks it
                                        // for upload again.
                                        if (!TextUtils.isEmpty(s)) {
                                            verifyUploadedImage(BUCKET_NAME, answerImage, size);
                                        } else {
                                            answerImage.setUploadStatus(1);
                                            notifyUploadDone(HomeWorkTestActivity.this, size);
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        super.onError(e);
                                        notifyUploadDone(HomeWorkTestActivity.this, size);
                                    }
                                }));
                    } else {
                        notifyUploadDone(HomeWorkTestActivity.this, size);
                    }
                } else {
                    notifyUploadDone(HomeWorkTestActivity.this, size);
                }
            }
        } else {
            onSubmitFailed();
            ToastUtils.showShortText(getApplicationContext(), "提交失败，当前网络状态差，请检查网络");
        }
    }

    /**
     * Asks the storage service whether the key exists in the bucket. A meta of 0 leaves the image
     * marked for upload; any other value marks it stored and moves it from pendingImages to
     * uploadedImages. Each outcome reports one completion.
     */
    public void verifyUploadedImage(String bucketName, QuestionsAndOriginal.AnswerImage answerImage, final int size) {
        BdyReq req = new BdyReq();
        req.setBucketName(bucketName);
        req.addKey(answerImage.getKey());
        UploadKSCloudUtil.checkKeys(req, new YxSubscriber<YxHttpResult<List<BdyCheckKeyResult>>>() {
            @Override
            public void onValue(YxHttpResult<List<BdyCheckKeyResult>> listYxHttpResult) {
                if (listYxHttpResult != null && listYxHttpResult.getData() != null) {
                    List<BdyCheckKeyResult> result = listYxHttpResult.getData();
                    for (int i = 0; i < result.size(); i++) {
                        if (result.get(i).getKey().equals(answerImage.getKey())) {
                            if (result.get(i).getMeta() == 0) {
                                answerImage.setUploadStatus(1);
                            } else {
                                answerImage.setUploadStatus(0);
                                uploadedImages.add(answerImage);
                                pendingImages.remove(answerImage);
                            }
                        }
                    }
                } else {
                    ToastUtils.showShortText(HomeWorkTestActivity.this, listYxHttpResult.getMsg());
                }
                notifyUploadDone(HomeWorkTestActivity.this, size);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                notifyUploadDone(HomeWorkTestActivity.this, size);
            }
        });
    }

    /**
     * Runs after each upload round. Verified images are merged into the entity, and leftover
     * pending images count as a failed round. Example: rounds 1 to 3 raise retryCount to 1, 2 and
     * 3 and show the retry button; round 4 raises it to 4 and submits without the missing images.
     */
    public final void submitAfterUpload() {
        if (!ListUtils.isEmpty(uploadedImages)) {
            answerEntity = AnswerEntityUtil.updateAndBuildEntity(uploadedImages, answerPaper, getPaperCacheKey(), getExamNo());
            uploadedImages.clear();
        }
        if (!ListUtils.isEmpty(pendingImages)) {
            if (++retryCount < 4) {
                onSubmitFailed();
                return;
            }
            uploadAnswerEntity(answerEntity, 1);
        } else {
            uploadAnswerEntity(answerEntity, 1);
        }
    }

    /**
     * Static forwarder used from the upload callbacks to reach the activity's counter.
     */
    public static void notifyUploadDone(HomeWorkTestActivity activity, int totalCount) {
        activity.updateUploadProgress(totalCount);
    }

    public final void updateUploadProgress(int totalCount) {
        // Counts completions for the current round. It is reset to 0 after reaching totalCount so
        // the next round starts fresh; for example with 3 images, the first completion shows
        // "2/3".
        ++uploadCount;
        if (uploadCount == totalCount) {
            submitAfterUpload();
            uploadCount = 0;
        } else if (stateTipView != null) {
            stateTipView.setText("上传中...(" + (uploadCount + 1) + "/" + totalCount + "）");
        }
    }
}
