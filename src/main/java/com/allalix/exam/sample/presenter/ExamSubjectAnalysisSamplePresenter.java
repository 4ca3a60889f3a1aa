/*
 * Loads the sample subject analysis and hands it to the view. loadAnalysis turns the from argument
 * into the path "exam/<from>/ExamPaperAnalysis.json" and reads it through ByteUtil.readAssetText
 * inside a Flowable map, with YxSchedulers.switchSchedulers applied. It parses an
 * ExamPaperAnalysis in onValue and calls view.showAnalysis.
 */
package com.allalix.exam.sample.presenter;

import com.allalix.exam.subjectAnalysis.ExamSubjectAnalysisContract;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.networkmodule.utils.JsonUtils;
import com.allalix.utils.ByteUtil;
import com.allalix.yxrequest.v3.enums.ExamMode;
import com.allalix.yxrequest.v3.exam.entity.ExamPaperAnalysis;

import io.reactivex.Flowable;

import java.lang.reflect.Type;

public class ExamSubjectAnalysisSamplePresenter implements ExamSubjectAnalysisContract.ExamSubjectAnalysisBasePresenter {

    private ExamSubjectAnalysisContract.ExamSubjectAnalysisView view;
    public ExamSubjectAnalysisSamplePresenter(ExamSubjectAnalysisContract.ExamSubjectAnalysisView view) {
        this.view = view;
    }

    @Override
    public void loadAnalysis(String from, ExamMode type) {
        if (view != null) {
            // The ExamMode argument plays no part in the path, so every mode reads the same file;
            // for from "e1" the path is "exam/e1/ExamPaperAnalysis.json".
            String path = "exam/" + from + "/" +"ExamPaperAnalysis.json";
            // The emitted from value is unused; map reads the captured path.
            view.addDisposable(Flowable.just(from).map(s ->{
                return ByteUtil.readAssetText(view.getViewContext(), path);
            }).compose(YxSchedulers.switchSchedulers())
                    .subscribeWith(new YxSubscriber<String>() {
                        @Override
                        public void onValue(String json) {
                            ExamPaperAnalysis analysis = JsonUtils.fromJson(json, (Type) ExamPaperAnalysis.class);
                            view.showAnalysis(analysis);
                        }
                    }));
        }
    }
}
