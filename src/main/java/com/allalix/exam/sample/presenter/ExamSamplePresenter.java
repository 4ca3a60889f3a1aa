/*
 * Loads the sample brief for one exam paper and shows it. loadExam marks the view as locked, then
 * reads "exam/<paperId>/ExamBrief.json" through ByteUtil.readAssetText on a Flowable. In onValue
 * it parses the text as ExamBrief, clears the lock and passes the brief to view.showExamBrief.
 */
package com.allalix.exam.sample.presenter;

import com.allalix.exam.ExamContract;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.networkmodule.utils.JsonUtils;
import com.allalix.utils.ByteUtil;
import com.allalix.yxrequest.v3.exam.entity.ExamBrief;

import io.reactivex.Flowable;

import java.lang.reflect.Type;

public class ExamSamplePresenter implements ExamContract.Presenter {

    private ExamContract.View view;

    public ExamSamplePresenter(ExamContract.View view) {
        this.view = view;
    }

    @Override
    public void loadExam(String paperId) {
        if (view != null) {
            // The lock is set before the read starts. Only onValue clears it, so the view stays
            // locked whenever the read or the parse does not reach onValue.
            view.showLockState(true);
            // For paperId "p1" this is "exam/p1/ExamBrief.json"; unlike the other sample loaders,
            // there is no exam-id level.
            String path = "exam/"  + paperId +"/ExamBrief.json";
            view.addDisposable(Flowable.just(path).map(s -> {
                return ByteUtil.readAssetText(view.getViewContext(),path);
            }).compose(YxSchedulers.switchSchedulers())
            .subscribeWith(new YxSubscriber<String>() {
                @Override
                public void onValue(String dataJson) {
                    view.showLockState(false);
                    ExamBrief brief = JsonUtils.fromJson(dataJson, (Type) ExamBrief.class);
                    view.showExamBrief(brief);
                }
            }));
        }
    }
}
