/*
 * Serves rank-analysis screens from bundled JSON files instead of a server. Each of the four
 * loaders builds a path and reads it via ByteUtil.readAssetText inside a Flowable map, with
 * YxSchedulers.switchSchedulers applied. It parses the string in onValue, hands the result to the
 * view and registers the subscription with view.addDisposable. Both same-group loaders pick a
 * plain or "Level" file from isScoreStage and stamp that flag onto the parsed SameGroupAnalysis.
 * Both trend loaders feed the same view.showScoreTrends.
 */
package com.allalix.exam.sample.presenter;

import com.google.gson.reflect.TypeToken;
import com.allalix.exam.rankAnalysis.contract.RankAnalysisContract;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.networkmodule.utils.JsonUtils;
import com.allalix.utils.ByteUtil;
import com.allalix.yxrequest.v3.exam.entity.SameGroupAnalysis;
import com.allalix.yxrequest.v3.exam.entity.ScoreTrend;

import io.reactivex.Flowable;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Sample-data presenter for rank analysis. Every file sits under "exam/<examId>/", with paper-level
 * files one directory deeper. No method here checks view for null, so a view is required at
 * construction.
 */
public class RankAnalysisSamplePresenter implements RankAnalysisContract.Presenter {
    /**
     * Used both for the asset context and for every show call; it is set once in the constructor.
     */
    private RankAnalysisContract.View view;

    public RankAnalysisSamplePresenter(RankAnalysisContract.View view) {
        this.view = view;
    }
    @Override
    public void loadSameGroupAnalysis(String examId, boolean isScoreStage) {
        // true selects the score-stage file and false the "Level" file. For examId "e1" those are
        // "exam/e1/ExamSameGroupAnalysis.json" and "exam/e1/ExamSameGroupAnalysisLevel.json".
        if (isScoreStage) {
            String path = "exam/" + examId +"/ExamSameGroupAnalysis.json";
            // The emitted path is ignored by the lambda, which reads the captured path directly.
            view.addDisposable(Flowable.just(path).map(s ->{
                return ByteUtil.readAssetText(view.getViewContext(), path);
            }).compose(YxSchedulers.switchSchedulers())
                    .subscribeWith(new YxSubscriber<String>() {
                        @Override
                        public void onValue(String s) {
                            SameGroupAnalysis analysis = JsonUtils.fromJson(s, (Type) SameGroupAnalysis.class);
                            // The parsed object carries the flag the caller chose, so the one
                            // showSameGroupAnalysis method receives both variants marked apart.
                            analysis.setScoreStage(isScoreStage);
                            view.showSameGroupAnalysis(analysis);
                        }
                    }));
        }else {
            String path = "exam/" + examId +"/ExamSameGroupAnalysisLevel.json";
            view.addDisposable(Flowable.just(path).map(s ->{
                return ByteUtil.readAssetText(view.getViewContext(), path);
            }).compose(YxSchedulers.switchSchedulers())
                    .subscribeWith(new YxSubscriber<String>() {
                        @Override
                        public void onValue(String s) {
                            SameGroupAnalysis analysis = JsonUtils.fromJson(s, (Type) SameGroupAnalysis.class);
                            analysis.setScoreStage(isScoreStage);
                            view.showSameGroupAnalysis(analysis);

                        }
                    }));
        }
    }

    @Override
    public void loadScoreTrends(String examId) {
        // e.g. examId "e1" gives "exam/e1/ExamTrends.json".
        String path = "exam/" + examId +"/ExamTrends.json";
        // Exam-level trends have no isScoreStage split: there is one file per exam.
        view.addDisposable(Flowable.just(path).map(s ->{
            return ByteUtil.readAssetText(view.getViewContext(), path);
        }).compose(YxSchedulers.switchSchedulers())
                .subscribeWith(new YxSubscriber<String>() {
                    @Override
                    public void onValue(String s) {
                        // TypeToken keeps the List<ScoreTrend> element type for the parser.
                        List<ScoreTrend> trends = JsonUtils.fromJson(s, new TypeToken<List<ScoreTrend>>() {}.getType());
                        view.showScoreTrends(trends);

                    }
                }));
    }

    @Override
    public void loadSameGroupAnalysisByExam(String examId, String paperId, boolean isScoreStage) {
        // Same split as loadSameGroupAnalysis, but per paper: examId "e1", paperId "p1" and true give
        // "exam/e1/p1/PaperSameGroupAnalysis.json".
        if (isScoreStage) {
            String path = "exam/" + examId +"/" + paperId + "/" +"PaperSameGroupAnalysis.json";
            view.addDisposable(Flowable.just(path).map(s ->{
                return ByteUtil.readAssetText(view.getViewContext(), path);
            }).compose(YxSchedulers.switchSchedulers())
                    .subscribeWith(new YxSubscriber<String>() {
                        @Override
                        public void onValue(String s) {
                            SameGroupAnalysis analysis = JsonUtils.fromJson(s, (Type) SameGroupAnalysis.class);
                            // As in the exam-level loader, the caller's flag is written onto the
                            // parsed object before it is shown.
                            analysis.setScoreStage(isScoreStage);
                            view.showSameGroupAnalysis(analysis);
                        }
                    }));
        }else {
            // For the same ids the false branch reads
            // "exam/e1/p1/PaperSameGroupAnalysisLevel.json".
            String path = "exam/" + examId +"/" + paperId + "/" +"PaperSameGroupAnalysisLevel.json";
            view.addDisposable(Flowable.just(path).map(s ->{
                return ByteUtil.readAssetText(view.getViewContext(), path);
            }).compose(YxSchedulers.switchSchedulers())
                    .subscribeWith(new YxSubscriber<String>() {
                        @Override
                        public void onValue(String s) {
                            SameGroupAnalysis analysis = JsonUtils.fromJson(s, (Type) SameGroupAnalysis.class);
                            analysis.setScoreStage(isScoreStage);
                            view.showSameGroupAnalysis(analysis);

                        }
                    }));
        }
    }

    @Override
    public void loadSortedScoreTrends(String examId, String paperId) {
        // Paper-level counterpart of loadScoreTrends: examId "e1" and paperId "p1" read
        // "exam/e1/p1/PaperTrends.json". The result goes to the same showScoreTrends, so the call
        // alone does not tell exam-level and paper-level trends apart.
        String path = "exam/" + examId +"/" + paperId + "/" +"PaperTrends.json";
        view.addDisposable(Flowable.just(path).map(s ->{
            return ByteUtil.readAssetText(view.getViewContext(), path);
        }).compose(YxSchedulers.switchSchedulers())
                .subscribeWith(new YxSubscriber<String>() {
                    @Override
                    public void onValue(String s) {
                        List<ScoreTrend> trends = JsonUtils.fromJson(s, new TypeToken<List<ScoreTrend>>() {}.getType());
                        view.showScoreTrends(trends);

                    }
                }));
    }
}
