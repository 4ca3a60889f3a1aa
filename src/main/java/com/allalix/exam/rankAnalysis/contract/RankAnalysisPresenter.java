/*
 * Implements the rank analysis presenter by turning RankAnalysisTask requests into RxJava streams.
 * Results that have no data are dropped, and the rest are passed to the view. Each subscription is
 * handed to the view through addDisposable, so the view holds it. The exam mode given at
 * construction goes to every task call except the sorted two-exam trend request. Same-group
 * results are tagged with a sample flag before they are shown.
 */
package com.allalix.exam.rankAnalysis.contract;

import com.allalix.exam.rankAnalysis.RankAnalysisTask;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.v3.enums.ExamMode;
import com.allalix.yxrequest.v3.exam.entity.SameGroupAnalysis;
import com.allalix.yxrequest.v3.exam.entity.ScoreTrend;

import java.util.Collections;
import java.util.List;

public class RankAnalysisPresenter implements RankAnalysisContract.Presenter {

    private RankAnalysisContract.View view;
    private RankAnalysisTask task = new RankAnalysisTask();
    /**
     * Passed to three of the four task calls; getExamScoreTrends does not take it.
     */
    private ExamMode examMode;

    public RankAnalysisPresenter(RankAnalysisContract.View view, ExamMode mode) {
        this.view = view;
        this.examMode = mode;
    }

    @Override
    public void loadSameGroupAnalysis(String exId, boolean isSample) {
        // The filter drops responses for which haveData is false, so the view is not updated for
        // them and onValue only runs for results carrying data.
        view.addDisposable(task.getSameGroupAnalysis(exId, isSample, examMode)
                .filter(YxHttpResult::haveData)
                .subscribeWith(new YxSubscriber<YxHttpResult<SameGroupAnalysis>>() {
                    @Override
                    public void onValue(YxHttpResult<SameGroupAnalysis> result) {
                        SameGroupAnalysis data = result.getData();
                        // Records the sample flag on the result before the view shows it.
                        data.setScoreStage(isSample);
                        view.showSameGroupAnalysis(data);
                    }
                }));
    }

    @Override
    public void loadScoreTrends(String examId) {
        view.addDisposable(task.getScoreTrends(examId, examMode)
                .filter(YxHttpResult::haveData)
                .subscribeWith(new YxSubscriber<YxHttpResult<List<ScoreTrend>>>() {
                    @Override
                    public void onValue(YxHttpResult<List<ScoreTrend>> result) {
                        List<ScoreTrend> data = result.getData();
                        view.showScoreTrends(data);
                    }
                }));
    }

    @Override
    public void loadSameGroupAnalysisByExam(String scId, String otherScId, boolean isTargetSample) {
        view.addDisposable(task.getSameGroupAnalysisByExam(scId, otherScId, isTargetSample, examMode)
                .filter(YxHttpResult::haveData)
                .subscribeWith(new YxSubscriber<YxHttpResult<SameGroupAnalysis>>() {
                    @Override
                    public void onValue(YxHttpResult<SameGroupAnalysis> result) {
                        SameGroupAnalysis data = result.getData();
                        // Tags the result with the target exam's sample flag, not the other
                        // exam's.
                        data.setScoreStage(isTargetSample);
                        view.showSameGroupAnalysis(data);

                    }
                }));
    }

    @Override
    public void loadSortedScoreTrends(String examId, String otherExId) {
        view.addDisposable(task.getExamScoreTrends(examId, otherExId)
                .filter(YxHttpResult::haveData)
                .map(result -> {
                    List<ScoreTrend> data = result.getData();
                    // Sorts the list in place by time, oldest first; for example, times 300, 100,
                    // 200 become 100, 200, 300. The chart plots points in list order, so index 0
                    // is the earliest exam.
                    Collections.sort(data, (o1, o2) -> Long.valueOf(o1.getTime())
                            .compareTo(Long.valueOf(o2.getTime())));
                    return data;
                })
                .subscribeWith(new YxSubscriber<List<ScoreTrend>>() {
                    @Override
                    public void onValue(List<ScoreTrend> scoreTrends) {
                        // Receives the list already sorted by the map step, not the wrapped
                        // result.
                        view.showScoreTrends(scoreTrends);
                    }
                }));
    }
}
