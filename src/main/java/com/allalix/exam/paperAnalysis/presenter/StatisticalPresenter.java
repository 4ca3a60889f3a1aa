/*
 * Loads paper statistics from a bundled asset file rather than from the network. The path is built
 * from the exam and paper ids, and the file is read as text inside map, upstream of
 * applySchedulers. The text is then parsed into a PaperQuestionDetail and handed to the view's
 * showStatistics.
 */
package com.allalix.exam.paperAnalysis.presenter;

import com.allalix.exam.paperAnalysis.contract.PaperAnalysisContract;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.networkmodule.utils.JsonUtils;
import com.allalix.utils.ByteUtil;
import com.allalix.yxrequest.v3.exam.entity.PaperQuestionDetail;

import io.reactivex.Flowable;

public class StatisticalPresenter implements PaperAnalysisContract.StatisticalPresenter {

    public PaperAnalysisContract.StatisticalView view;

    public StatisticalPresenter(PaperAnalysisContract.StatisticalView view) {
        this.view = view;
    }

    @Override
    public void loadStatistics(String examId, String paperId) {

        // For examId "e1" and paperId "p2" this gives "exam/e1/p2/PaperDetail.json".
        final String url = "exam/" + examId + "/" + paperId + "/PaperDetail.json";
        view.addDisposable(Flowable.just(url).map(s -> {
            // The read goes through the view's context, so the view must still be able to supply
            // one when the stream runs.
            return ByteUtil.readAssetText(view.getContext(), url);
        })
                .compose(YxSchedulers.applySchedulers())
                .subscribeWith(new YxSubscriber<String>() {
                    @Override
                    public void onValue(String s) {
                        // The parsed detail is passed to the view without a null check.
                        PaperQuestionDetail detail = JsonUtils.fromJson(s, PaperQuestionDetail.class);
                        view.showStatistics(detail);
                    }
                }));
    }
}
