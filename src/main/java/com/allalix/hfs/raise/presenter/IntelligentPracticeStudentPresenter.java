package com.allalix.hfs.raise.presenter;

import android.content.Context;

import com.allalix.hfs.preference.CommonSPCache;
import com.allalix.hfs.raise.contract.IntelligentPracticeContract;
import com.allalix.hfs.raise.task.RaiseTask;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;

import io.reactivex.disposables.Disposable;

/**
 * The student's intelligent practice: until the guide practice has been answered (RaisePref.setGuideState stores
 * 2 or 3 then), its questions are seeded from the assets, its icon is shown and the first-use tip offers it.
 */
public class IntelligentPracticeStudentPresenter extends IntelligentPracticeBasePresenter<IntelligentPracticeContract.StudentView>
        implements IntelligentPracticeContract.StudentPresenter {

    public IntelligentPracticeStudentPresenter(RaiseTask raiseTask) {
        super(raiseTask);
    }

    @Override
    public void initData(Context context) {
        super.initData(context);
        boolean guideAnswered = CommonSPCache.sp.getInt("key_raise_guide_state", 0) != 0;
        view.setXuebiIconVisible(!guideAnswered);
        if (guideAnswered) {
            return;
        }
        Disposable disposable = raiseTask.loadGuideProblemData(context)
                .compose(YxSchedulers.<Object>io2Main())
                .subscribeWith(new YxSubscriber<Object>() {
                    @Override
                    public void onValue(Object seeded) {
                        view.showFirstTipDialog();
                    }
                });
        view.addDisposable(disposable);
    }
}
