/*
 * Opens an analysis screen for either the newest exam or a chosen one. getLastExam and
 * findExamById each fetch history exams through the shared examService and emit at most one exam,
 * or complete empty. openLastExam picks one of these sources, shows and hides a loading indicator
 * around it, handles the empty case, and hands the emitted exam to startExamActivity, which builds
 * the intent for the requested ExamPage. init must run before startExamActivity, because three of
 * the pages consult schoolConfig.
 */
package com.allalix.exam;

import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.allalix.exam.classCross.ClassCrossActivity;
import com.allalix.exam.paperAnalysis.activity.PaperAnalysisActivity;
import com.allalix.exam.scoreSimulation.SimulateScoreActivity;
import com.allalix.exam.scorepk.view.ScorePkActivity;
import com.allalix.hfs.Constants;
import com.allalix.hfs.api.exam.LastExamApi;
import com.allalix.hfs.base.BaseView;
import com.allalix.hfs.h5.WebViewActivity;
import com.allalix.hfs.enums.ExamPage;
import com.allalix.hfs.start.SplashActivity;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.utils.DateUtils;
import com.allalix.utils.ListUtils;
import com.allalix.utils.ToastUtils;
import com.allalix.yxrequest.ServiceCreator;
import com.allalix.yxrequest.config.entity.SchoolConfig;
import com.allalix.yxrequest.enums.ExamType;
import com.allalix.yxrequest.v3.exam.ExamService;
import com.allalix.yxrequest.v3.exam.entity.HistoryExam;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

@Route(path = "/api_exam/lastexam")
public class LastExamApiImpl implements LastExamApi {

    /**
     * Set only by init; startExamActivity dereferences it for SCORE_PK, SIMULATION_SCORE and
     * CLASS_CROSS.
     */
    public SchoolConfig schoolConfig;
    /**
     * Static, so one service proxy is shared by every instance.
     */
    public static ExamService examService =
            ServiceCreator.create(ExamService.class);
    /**
     * Toast text shown when no exam is found, except on the splash screen.
     */
    public static final String NO_EXAM_TEXT = "暂无考试";

    @Override
    public void init(Context context) {
        schoolConfig = ExamPref.getSchoolConfig();
    }

    @Override
    public Flowable<HistoryExam.ListBean> getLastExam() {
        // Requests history with 1 as the second argument and emits only the first list entry. A
        // non-zero code, null data or an empty list completes without an item, which openLastExam
        // then treats as its empty case.
        return examService.getHistoryExams(0, 1).compose(YxSchedulers.switchSchedulers())
                .flatMap((Function<YxHttpResult<HistoryExam>, Flowable<HistoryExam.ListBean>>) result -> {
                    if (result.getCode() == 0) {
                        HistoryExam data = result.getData();
                        if (data != null && !ListUtils.isEmpty(data.getList())) {
                            return Flowable.just(data.getList().get(0));
                        }
                    }
                    return Flowable.empty();
                });
    }

    @Override
    public void openLastExam(BaseView view, ExamPage examPage, String examId) {
        // The splash screen gets no loading dialog, although dismissLoading still runs for it once
        // the stream terminates.
        if (!(view instanceof SplashActivity)) {
            view.showLoading2();
        }
        // A null examId means the newest exam; otherwise the id is searched for, falling back to
        // the newest exam.
        view.addDisposable((examId == null ? getLastExam() : findExamById(examId))
                .doAfterTerminate(view::dismissLoading)
                .switchIfEmpty(subscriber -> {
                    if (view instanceof SplashActivity) {
                        ((SplashActivity) view).skipSplash();
                        return;
                    }
                    ToastUtils.showShortText(view.getContext2(), NO_EXAM_TEXT);
                })
                .subscribeWith(new YxSubscriber<HistoryExam.ListBean>() {
                    @Override
                    public void onValue(HistoryExam.ListBean value) {
                        // examId is passed along, but startExamActivity replaces it with the
                        // emitted exam's own id.
                        startExamActivity(view.getContext2(), examPage, value, examId);
                    }
                }));
    }

    @Override
    public void showLastExam(BaseView view, ExamPage examPage) {
        openLastExam(view, examPage, null);
    }


    /**
     * Searches for examId in the list fetched with 10 as the second argument. When the id is
     * absent or the response fails, it issues the getLastExam request instead, so the caller can
     * receive a different exam than the one asked for. For example, an id missing from the
     * returned list yields the newest exam from a second request.
     */
    public final Flowable<HistoryExam.ListBean> findExamById(String examId) {
        return examService.getHistoryExams(0, 10).compose(YxSchedulers.switchSchedulers())
                .flatMap((Function<YxHttpResult<HistoryExam>, Flowable<HistoryExam.ListBean>>) result -> {
                    if (result.getCode() == 0) {
                        HistoryExam data = result.getData();
                        if (data != null && !ListUtils.isEmpty(data.getList())) {
                            for (HistoryExam.ListBean listBean : data.getList()) {
                                if (listBean.getExamId().equals(examId)) {
                                    return Flowable.just(listBean);
                                }
                            }
                            return getLastExam();
                        }
                    }
                    return getLastExam();
                });
    }


    public final void startExamActivity(Context context, ExamPage examPage, HistoryExam.ListBean value,
                                        String examId) {
        // A null exam opens nothing and leaves the splash screen in place.
        if (value == null) {
            return;
        }
        // The emitted exam's id wins over the argument, so after a fallback in findExamById the
        // screen opens for the newest exam.
        examId = value.getExamId();
        Intent intent = new Intent();
        switch (examPage) {
            case EXAM_SUBJECT_ANALYSIS:
            case RANK_ANALYSIS:
            case EXAM_LOST_ANALYSIS:
            case SCORE_REPORT:
                // These four pages share one web page, which receives the exam id as a query
                // parameter.
                intent.setClass(context, WebViewActivity.class);
                intent.putExtra("url", Constants.mobileWebUrl("uni_modules/hfs-fe-uni-module/examPages/index/index")
                        + "?examId=" + examId);
                break;
            case PAPER_ANALYSIS:
                intent.setClass(context, PaperAnalysisActivity.class);
                intent.putExtra("extra_examId", examId);
                break;
            case SCORE_PK:
                // This page and the two below are gated per exam by schoolConfig. A refusal
                // returns without starting anything and without skipping the splash.
                if (!schoolConfig.isExamPK(examId)) {
                    return;
                }
                intent.setClass(context, ScorePkActivity.class);
                intent.putExtra("examId", examId);
                break;
            case SIMULATION_SCORE:
                if (!schoolConfig.isSimulation(examId)) {
                    return;
                }
                intent.setClass(context, SimulateScoreActivity.class);
                intent.putExtra("extra_exam_id", examId);
                // The title joins the exam type's name, the formatted exam day and a fixed suffix.
                intent.putExtra("extra_exam_name",
                        ExamType.getEnum(value.getType()).getName() +
                                DateUtils.formatDay(value.getTime()) + "考试成绩");

                break;
            case CLASS_CROSS:
                if (!schoolConfig.isCross(examId)) {
                    return;
                }
                intent.setClass(context, ClassCrossActivity.class);
                // This page receives the whole exam entry rather than only its id.
                intent.putExtra("extra_trend", value);
                break;
            default:
                break;
        }
        // When launched from the splash screen, it is left before the new screen starts.
        if (context instanceof SplashActivity) {
            ((SplashActivity) context).skipSplash();
        }
        context.startActivity(intent);
    }
}
