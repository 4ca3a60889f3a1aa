/*
 * Runs score-based or rank-based university searches and turns each reply into one of two view
 * calls. Both queries share a task created in the constructor and use identical handling: show
 * progress, subscribe, and on a value dismiss progress. They then either unwrap the list from
 * QueryUniversityResult or report emptiness. Unlike the other presenters here, this view never
 * receives the YxHttpResult wrapper itself.
 */
package com.allalix.career.voluntaryfill.presenter;

import com.allalix.career.voluntaryfill.VoluntaryFillingTask;
import com.allalix.career.voluntaryfill.contract.QueryUniversityResultPresent;
import com.allalix.career.voluntaryfill.contract.QueryUniversityResultView;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.career.voluntaryfilling.entity.QueryUniversityResult;
import com.allalix.yxrequest.career.voluntaryfilling.entity.UniversityInfo;
import com.allalix.yxrequest.career.voluntaryfilling.request.QueryUniversityByRankReq;
import com.allalix.yxrequest.career.voluntaryfilling.request.QueryUniversityByScoreReq;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class QueryUniversityResultPresenter implements QueryUniversityResultPresent {

    @NotNull
    public final QueryUniversityResultView view;

    @NotNull
    public final VoluntaryFillingTask task;

    public QueryUniversityResultPresenter(@NotNull QueryUniversityResultView view) {
        this.view = view;
        task = new VoluntaryFillingTask();
    }

    @Override
    public void queryByScore(@NotNull QueryUniversityByScoreReq queryUniversityByScoreReq) {
        this.view.showProgress();
        this.view.addDisposable(task.queryUniversityByScore(queryUniversityByScoreReq)
                .subscribeWith(new YxSubscriber<YxHttpResult<QueryUniversityResult>>() {

            @Override
            public void onValue(YxHttpResult<QueryUniversityResult> type) {
                QueryUniversityResultPresenter.this.view.dismissProgress();
                // haveData alone picks the branch: when it is true the list goes to
                // showUniversities; otherwise showEmpty is called and getData is never read.
                if (type.haveData()) {
                    QueryUniversityResult data = type.getData();
                    // The null check covers getData returning null even when haveData is true; in
                    // that case showUniversities receives null, which its Nullable parameter
                    // permits. For example, a reply with haveData true and no data object yields
                    // showUniversities(null), not showEmpty.
                    List<UniversityInfo> universityList = data != null ? data.getList() : null;
                    QueryUniversityResultPresenter.this.view.showUniversities(universityList);
                } else {
                    QueryUniversityResultPresenter.this.view.showEmpty();
                }
            }
        }));
    }

    @Override
    public void queryByRank(@NotNull QueryUniversityByRankReq queryUniversityByRankReq) {
        this.view.showProgress();
        this.view.addDisposable(task.queryUniversityByRank(queryUniversityByRankReq)
                .subscribeWith(new YxSubscriber<YxHttpResult<QueryUniversityResult>>() {
            @Override
            public void onValue(YxHttpResult<QueryUniversityResult> type) {
                QueryUniversityResultPresenter.this.view.dismissProgress();
                // Same branching as queryByScore; a change to one handler must be repeated here to
                // keep both result paths alike.
                if (type.haveData()) {
                    QueryUniversityResult data = type.getData();
                    List<UniversityInfo> universityList = data != null ? data.getList() : null;
                    QueryUniversityResultPresenter.this.view.showUniversities(universityList);
                } else {
                    QueryUniversityResultPresenter.this.view.showEmpty();
                }
            }
        }));
    }

    @NotNull
    public final VoluntaryFillingTask getTask() {
        return task;
    }

    @NotNull
    public final QueryUniversityResultView getView() {
        return view;
    }
}
