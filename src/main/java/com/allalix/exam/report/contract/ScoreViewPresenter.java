/*
 * Presents the score report overview. start loads the overview for the exam id stored by
 * setExamId, and the result code picks among the data view, an empty view and a no-data view. The
 * presenter also submits a status, loads credit tickets for a virtual good code from the credit
 * mall service, and builds the summary text for a loaded overview. setExamId must run before
 * start, because start passes the field as it stands.
 */
package com.allalix.exam.report.contract;

import android.text.TextUtils;

import com.allalix.exam.ExamPref;
import com.allalix.exam.R;
import com.allalix.exam.report.ScoreReportTask;
import com.allalix.hfs.base.BasePresenter;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.ui.nodata.NoDataView;
import com.allalix.utils.CommonUtils;
import com.allalix.utils.DateUtils;
import com.allalix.utils.ToastUtils;
import com.allalix.yxrequest.ServiceCreator;
import com.allalix.yxrequest.YxResultChecker;
import com.allalix.yxrequest.YxServerAPI;
import com.allalix.yxrequest.creditmall.CreditMallService;
import com.allalix.yxrequest.creditmall.entity.CreditTickets;
import com.allalix.yxrequest.enums.VirtualGoodCode;
import com.allalix.yxrequest.exam.entity.FuJiaTi;
import com.allalix.yxrequest.v3.exam.entity.ExamOverView;
import com.allalix.yxrequest.v3.exam.entity.PaperOverView;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ScoreViewPresenter extends BasePresenter implements ScoreReportContract.ScoreViewPresenter {

    private ScoreReportContract.View view;
    private ScoreReportTask task;

    private CreditMallService creditMallService = ServiceCreator.create(CreditMallService.class);

    private String examId;
    private boolean ylt;

    public ScoreViewPresenter(ScoreReportContract.View view) {
        super(view.getRxManager());
        this.view = view;
        task = new ScoreReportTask();
    }

    public void setExamId(String examId) {
        this.examId = examId;
    }

    public void setYlt(boolean ylt) {
        this.ylt = ylt;
    }

    /**
     * Loads the report of the exam set by setExamId.
     */
    public void start() {
        loadExamOverview(examId);
    }

    @Override
    public void loadExamOverview(String examId) {
        // The spinner turns on before the request and turns off at the top of onValue, before the
        // code is examined, so every delivered result hides it.
        view.setProgressVisible(true);
        view.addDisposable(task.getExamOverview(examId)
                .subscribeWith(new YxSubscriber<YxHttpResult<ExamOverView>>() {
                    @Override
                    public void onValue(YxHttpResult<ExamOverView> result) {
                        view.setProgressVisible(false);
                        // Code 0 shows the overview, code 1 shows the empty view, and any other
                        // code attaches a default no-data view. Code 2 lands in that last branch
                        // and then also toasts the server message, so it gets both.
                        if (result.getCode() == 0) {
                            view.showExamOverView(result.getData());
                        } else if (result.getCode() == 1) {
                            view.showEmptyView();
                        } else {
                            new NoDataView()
                                    .attachTo(view)
                                    .showDefaultNoData();
                        }
                        if (result.getCode() == 2) {
                            ToastUtils.showShortText(view.getViewContext(), result.getMsg());
                        }
                    }
                }));
    }

    @Override
    public void submitStatus(String examId) {

        // The result checker runs before the subscriber. onValue ignores the result body and calls
        // onSignSuccess for every value that reaches it.
        view.addDisposable(task.submitStatus(examId)
                .compose(YxResultChecker.checkResult())
                .subscribeWith(new YxSubscriber<YxHttpResult>() {
                    @Override
                    public void onValue(YxHttpResult result) {
                        view.onSignSuccess();
                    }
                }));

    }

    private Flowable<YxHttpResult<Map<VirtualGoodCode, CreditTickets>>> fetchVirtualGoods(VirtualGoodCode virtualGoodCode) {
        // The good is sent as its code, and the shared scheduler transformer is applied here, so
        // loadCreditTickets only adds checking and cleanup.
        return creditMallService.getTicketsByVirtualGoodCode(virtualGoodCode.getCode())
                .compose(YxSchedulers.applySchedulers());
    }

    @Override
    public void loadCreditTickets(final VirtualGoodCode virtualGoodCode) {
        // doFinally runs dismissLoading after completion, error or disposal, so the loading
        // indicator is dismissed however the stream ends.
        view.addDisposable(fetchVirtualGoods(virtualGoodCode)
                .compose(YxResultChecker.checkResult())
                .doFinally(view::dismissLoading)
                .subscribeWith(new YxSubscriber<YxHttpResult<Map<VirtualGoodCode, CreditTickets>>>() {
                    @Override
                    public void onValue(YxHttpResult<Map<VirtualGoodCode, CreditTickets>> mapYxHttpResult) {
                        Map<VirtualGoodCode, CreditTickets> virtualGoodCodeCreditTicketsMap = mapYxHttpResult.getData();

                        // The response map is keyed by good code. A null map, or a map without the
                        // requested code, produces no view callback.
                        if (virtualGoodCodeCreditTicketsMap != null && virtualGoodCodeCreditTicketsMap.containsKey(virtualGoodCode)) {
                            view.onCreditTicketsLoaded(virtualGoodCodeCreditTicketsMap.get(virtualGoodCode));
                        }
                    }
                }));
    }

    @Override
    public String buildSummaryText(ExamOverView examOverView) {
        // Up to three segments are appended in order: the transformed-subject note, the
        // additional-question note and the still-publishing note. If none applies, the result is
        // an empty string.
        StringBuilder summaryTextBuilder = new StringBuilder();

        List<String> transformSubjects = new ArrayList<>();
        List<String> exceedFullScoreSubject = new ArrayList<>();
        List<String> notExceedFullScoreSubject = new ArrayList<>();
        boolean isShowTranslation = false;
        boolean isShowFujiati = false;
        float fujiatiScore = 0f;
        String examId = examOverView.getExamId();

        // The first two notes depend on this preference for the overview's own exam id; the
        // publishing note further down does not.
        if (ExamPref.shouldShowScoreNote(examId)) {
            for (PaperOverView paperOverView : examOverView.getPapers()) {
                if (paperOverView.getTransScore() == 1) {
                    transformSubjects.add(paperOverView.getSubject());
                    if (!isShowTranslation) {
                        isShowTranslation = true;
                    }
                }

                // Only papers flagged isFujia with a non-null FuJiaTi count. Their scores are
                // summed across papers, and each subject is filed under one of two lists by
                // policy.
                if (paperOverView.isFujia() && paperOverView.getFujiati() != null) {
                    FuJiaTi fuJiaTi = paperOverView.getFujiati();
                    fujiatiScore = fujiatiScore + fuJiaTi.getFujiatiScore();
                    int policy = fuJiaTi.getPolicy();
                    // policy 1: the subject's total may exceed its full score
                    if (policy == 1) {
                        exceedFullScoreSubject.add(paperOverView.getSubject());
                    } else {
                        notExceedFullScoreSubject.add(paperOverView.getSubject());
                    }
                    isShowFujiati = true;

                }

            }

            if (isShowTranslation) {
                summaryTextBuilder
                        .append(view.getViewContext().getResources().getString(R.string.score_analysis_transfor_content, CommonUtils.join(transformSubjects, '、')))
                        .append("      ");
            }

            // isShowFujiati alone is not enough: if all additional-question scores sum to 0, the
            // note is skipped. For example, Math with policy 1 scoring 5 and Physics with policy 0
            // scoring 3 give a total of 8. Math then appears in the may-exceed clause and Physics
            // in the may-not-exceed clause.
            if (isShowFujiati && fujiatiScore > 0) {
                String exceedFullScoreSubjectS = CommonUtils.join(exceedFullScoreSubject, '、');
                String notExceedFullScoreSubjectS = CommonUtils.join(notExceedFullScoreSubject, '、');

                summaryTextBuilder
                        .append("附加题得分")
                        .append(CommonUtils.formatScore(fujiatiScore))
                        .append("分已算入总分");

                // An empty joined string means no paper had that policy, so the clause and its
                // leading comma are left out.
                if (!TextUtils.isEmpty(exceedFullScoreSubjectS)) {
                    summaryTextBuilder
                            .append("，")
                            .append(exceedFullScoreSubjectS)
                            .append("总分可以超过满分");
                }
                if (!TextUtils.isEmpty(notExceedFullScoreSubjectS)) {

                    summaryTextBuilder
                            .append("，")
                            .append(notExceedFullScoreSubjectS)
                            .append("总分不可以超过满分");
                }

                summaryTextBuilder.append("。      ");

            }
        }
        // The note that results may still change is added only when at most 5 days separate the
        // exam time from the server timestamp and the preference says scores are still being
        // published.
        if (DateUtils.getDaysBetween(examOverView.getTime(), YxServerAPI.getServerTimestamp()) <= 5 && ExamPref.isScorePublishing(examId)) {
            summaryTextBuilder.append("成绩还在陆续发布中，为您分析的数据可能会实时变化");
        }
        return summaryTextBuilder.toString();
    }

}
