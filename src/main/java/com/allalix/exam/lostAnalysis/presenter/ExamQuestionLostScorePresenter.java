/*
 * Loads the per-question scores of one exam paper through ExamLostAnalysisTask for the score list
 * view. A loading message is shown before the request and dismissed after the stream terminates. A
 * successful result goes first to saveScoresToJson and then to view.showScores; a failed one goes
 * to view.showScoreError, and a null one is ignored.
 */
package com.allalix.exam.lostAnalysis.presenter;

import com.allalix.exam.lostAnalysis.ExamLostAnalysisTask;
import com.allalix.exam.lostAnalysis.contract.ExamQuestionLostScoreContract;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.networkmodule.utils.JsonUtils;
import com.allalix.utils.ByteUtil;
import com.allalix.utils.FileUtil;
import com.allalix.yxrequest.v3.exam.entity.ExamPaperQuestionScore;

import io.reactivex.Flowable;
import io.reactivex.functions.Predicate;

import java.util.List;

public class ExamQuestionLostScorePresenter implements ExamQuestionLostScoreContract.ExamQuestionLostScoreBasePresenter {
    private ExamQuestionLostScoreContract.ExamQuestionLostScoreView view;
    private ExamLostAnalysisTask task;

    public ExamQuestionLostScorePresenter(ExamQuestionLostScoreContract.ExamQuestionLostScoreView view) {
        this.view = view;
        task = new ExamLostAnalysisTask();
    }

    @Override
    public void loadScores(String examId, String paperId) {
        // With no view attached, no request is made and no loading message appears.
        if (view != null) {
            view.showLoadingMessage("");
            view.addDisposable(task.getQuestionScores(examId, paperId)
                    .doAfterTerminate(() -> {
                        view.dismissLoading();
                    })
                    .subscribeWith(new YxSubscriber<YxHttpResult<List<ExamPaperQuestionScore>>>() {
                        @Override
                        public void onValue(YxHttpResult<List<ExamPaperQuestionScore>> hr) {
                            if (hr != null) {
                                // Success is decided by hr.isSuccess() here, not by a code check
                                // as in the analysis presenter.
                                if (hr.isSuccess()) {
                                    saveScoresToJson(hr.getData(), "ExamPaperQuestionScore", examId, paperId);
                                    view.showScores(hr.getData());
                                } else {
                                    view.showScoreError(hr);
                                }
                            }
                        }
                    }));
        }
    }

    /**
     * Builds a one-item stream from examId; fileName names the JSON file inside a folder per exam
     * and paper.
     */
    private void saveScoresToJson(Object data, String fileName, String examId, String paperId) {
        Flowable.just(examId)
                // The filter always rejects, so nothing is written to disk.
                .filter((Predicate<String>) o -> {
                    examId.equals("93040");
                    return false;
                })
                .map(o -> {
                    String path = FileUtil.getExternalAppFilesPath(view.getViewContext()) + "/" + o + "/" + paperId + "/" + fileName + ".json";
                    if (ByteUtil.writeTextToFile(path, JsonUtils.toJson3(data))) {
                        return path;
                    }
                    return "";
                })
                .subscribeWith(new YxSubscriber<String>() {
                    @Override
                    public void onValue(String o) {
                    }
                });
    }
}
