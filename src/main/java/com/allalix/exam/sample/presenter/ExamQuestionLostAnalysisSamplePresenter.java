/*
 * Loads two sample JSON files for one paper and hands the parsed objects to the view. Both methods
 * build a path under "exam/<examId>/<paperId>/" and read it through ByteUtil.readAssetText, using
 * the view's context, inside a Flowable map. They apply YxSchedulers.switchSchedulers, then parse
 * the string in the subscriber's onValue and call the matching show method. Each subscription is
 * passed to view.addDisposable, and nothing runs when the view is null.
 */
package com.allalix.exam.sample.presenter;

import com.google.gson.reflect.TypeToken;
import com.allalix.exam.lostAnalysis.contract.ExamQuestionLostAnalysisContract;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.networkmodule.utils.JsonUtils;
import com.allalix.utils.ByteUtil;
import com.allalix.yxrequest.v3.exam.entity.ExamPaperKnowledgeState;
import com.allalix.yxrequest.v3.exam.entity.ExamPaperQuestionLostAnalysis;

import io.reactivex.Flowable;

import java.lang.reflect.Type;
import java.util.List;

public class ExamQuestionLostAnalysisSamplePresenter implements ExamQuestionLostAnalysisContract.ExamQuestionLostAnalysisBasePresenter {

    private ExamQuestionLostAnalysisContract.ExamQuestionLostAnalysisView view;

    public ExamQuestionLostAnalysisSamplePresenter(ExamQuestionLostAnalysisContract.ExamQuestionLostAnalysisView view) {
        this.view = view;
    }

    @Override
    public void loadKnowledgeStates(String examId, String paperId) {
        if (view != null) {
            // For examId "e1" and paperId "p1" this is "exam/e1/p1/ExamPaperKnowledgeState.json".
            String path = "exam/" + examId + "/" +paperId+"/" + "ExamPaperKnowledgeState.json";
            view.addDisposable(Flowable.just(path).map(s ->{
                return ByteUtil.readAssetText(view.getViewContext(), path);
            }).compose(YxSchedulers.switchSchedulers())
                    .subscribeWith(new YxSubscriber<String>() {
                        @Override
                        public void onValue(String s) {
                            // The anonymous TypeToken subclass keeps the
                            // List<ExamPaperKnowledgeState> element type, which a plain List.class
                            // could not carry.
                            List<ExamPaperKnowledgeState> states = JsonUtils.fromJson(s, new TypeToken<List<ExamPaperKnowledgeState>>(){}.getType());
                            view.showKnowledgeStates(states);
                        }

                    }));
        }
    }
    @Override
    public void loadLostAnalysis(String examId, String paperId) {
        if (view != null) {
            String path = "exam/" + examId + "/"+ paperId + "/" +"ExamPaperQuestionLostAnalysis.json";
            // The emitted "" is ignored; the map lambda reads the captured path instead.
            view.addDisposable(Flowable.just("").map(s ->{
                return ByteUtil.readAssetText(view.getViewContext(), path);
            }).compose(YxSchedulers.switchSchedulers())
                    .subscribeWith(new YxSubscriber<String>() {
                        @Override
                        public void onValue(String s) {
                            // The result is a single object, not a list, so the Class itself
                            // serves as the Type.
                            ExamPaperQuestionLostAnalysis paperQuestionLostAnalysis = JsonUtils.fromJson(s, (Type) ExamPaperQuestionLostAnalysis.class);
                            view.showLostAnalysis(paperQuestionLostAnalysis);
                        }
                    }));
        }
    }
}
