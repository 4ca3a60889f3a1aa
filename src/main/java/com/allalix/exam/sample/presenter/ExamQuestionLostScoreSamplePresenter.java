/*
 * Reads a paper's question-score sample file and shows the parsed list. loadScores builds the path
 * and reads it through ByteUtil.readAssetText in a Flowable map, with
 * YxSchedulers.switchSchedulers applied. It parses a List<ExamPaperQuestionScore> in onValue and
 * passes it to view.showScores. The subscription goes to view.addDisposable, and a null view skips
 * everything.
 */
package com.allalix.exam.sample.presenter;

import com.google.gson.reflect.TypeToken;
import com.allalix.exam.lostAnalysis.contract.ExamQuestionLostScoreContract;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.networkmodule.utils.JsonUtils;
import com.allalix.utils.ByteUtil;
import com.allalix.yxrequest.v3.exam.entity.ExamPaperQuestionScore;

import io.reactivex.Flowable;

import java.util.List;

public class ExamQuestionLostScoreSamplePresenter implements ExamQuestionLostScoreContract.ExamQuestionLostScoreBasePresenter {

    private ExamQuestionLostScoreContract.ExamQuestionLostScoreView view;

    public ExamQuestionLostScoreSamplePresenter(ExamQuestionLostScoreContract.ExamQuestionLostScoreView view) {
        this.view = view;
    }
    @Override
    public void loadScores(String examId, String paperId) {
        if (view != null) {
            // For examId "e1" and paperId "p1" this is "exam/e1/p1/ExamPaperQuestionScore.json".
            String path = "exam/"  + examId + "/"+paperId+ "/ExamPaperQuestionScore.json";
            view.addDisposable(Flowable.just(path).map(s -> {
                return ByteUtil.readAssetText(view.getViewContext(),path);
            }).compose(YxSchedulers.switchSchedulers())
            .subscribeWith(new YxSubscriber<String>() {
                @Override
                public void onValue(String dataJson) {
                    // The TypeToken subclass keeps the list's element type, so each entry is
                    // parsed as ExamPaperQuestionScore.
                    List<ExamPaperQuestionScore> scores = JsonUtils.fromJson(dataJson, new TypeToken<List<ExamPaperQuestionScore>>() {
                    }.getType());

                    view.showScores(scores);
                }
            }));
        }
    }
}
