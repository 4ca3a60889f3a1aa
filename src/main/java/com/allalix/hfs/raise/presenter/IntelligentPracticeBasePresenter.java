package com.allalix.hfs.raise.presenter;

import android.content.Context;

import com.allalix.hfs.raise.contract.IntelligentPracticeContract;
import com.allalix.hfs.raise.task.RaiseTask;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.utils.ListUtils;
import com.allalix.yxrequest.enums.Subject;
import com.allalix.yxrequest.raise.entity.IntelligentSubjectOverView;
import com.allalix.yxrequest.raise.entity.WeakKnowledgePointInfo;

import java.util.List;

import io.reactivex.disposables.Disposable;

/**
 * Intelligent practice of the parent and the student screens: the stored subject overviews and weak points are shown
 * first, then both are fetched again and shown when the backend answers.
 */
public abstract class IntelligentPracticeBasePresenter<V extends IntelligentPracticeContract.View>
        implements IntelligentPracticeContract.Presenter<V> {

    public RaiseTask raiseTask;
    public V view;

    public IntelligentPracticeBasePresenter(RaiseTask raiseTask) {
        this.raiseTask = raiseTask;
    }

    @Override
    public void attachView(V view) {
        this.view = view;
    }

    /**
     * Shows what the store holds (one placeholder page when it holds no subject); the fragment's onResume then
     * calls refreshData.
     */
    @Override
    public void initData(Context context) {
        Disposable overviews = raiseTask.getLocalSubjectOverViews()
                .compose(YxSchedulers.<List<IntelligentSubjectOverView.SubjectOverView>>io2Main())
                .subscribeWith(new YxSubscriber<List<IntelligentSubjectOverView.SubjectOverView>>() {
                    @Override
                    public void onValue(List<IntelligentSubjectOverView.SubjectOverView> list) {
                        if (ListUtils.isEmpty(list)) {
                            view.showDefaultOverview();
                        } else {
                            IntelligentSubjectOverView overView = new IntelligentSubjectOverView();
                            overView.setSubjects(list);
                            view.showSubjectOverview(overView);
                        }
                    }
                });
        view.addDisposable(overviews);
        Disposable weakPoints = raiseTask.getLocalWeakKnowledgePoints()
                .compose(YxSchedulers.<List<WeakKnowledgePointInfo>>io2Main())
                .subscribeWith(new YxSubscriber<List<WeakKnowledgePointInfo>>() {
                    @Override
                    public void onValue(List<WeakKnowledgePointInfo> list) {
                        view.onWeakPointsLoaded(list);
                    }
                });
        view.addDisposable(weakPoints);
    }

    /**
     * The weak points are stored by the task before the overview is asked for, so that the pages drawn for the new
     * overview read them; a refused answer shows its message.
     */
    @Override
    public void refreshData(Context context) {
        Disposable disposable = raiseTask.fetchWeakKnowledgePointList()
                .onErrorReturnItem(YxHttpResult.<List<WeakKnowledgePointInfo>>defaultResult())
                .flatMap(weakPoints -> raiseTask.fetchIntelligentSubjectOverView(Subject.All.getValue()))
                .compose(YxSchedulers.<YxHttpResult<IntelligentSubjectOverView>>io2Main())
                .subscribeWith(new YxSubscriber<YxHttpResult<IntelligentSubjectOverView>>() {
                    @Override
                    public void onValue(YxHttpResult<IntelligentSubjectOverView> result) {
                        if (result.isSuccess() && result.getData() != null) {
                            view.showSubjectOverview(result.getData());
                        } else {
                            view.showToast(result.getMessage());
                        }
                    }
                });
        view.addDisposable(disposable);
    }
}
