/*
 * Each ranking request goes through load, which sends it, registers it with addDisposable and,
 * depending on its list flag, casts the single stored view either to RankingsView for showRankings
 * or to CollectiveRankingsView for setRankings. The ranking methods differ only in the ranking
 * type sent (PERSON, GROUP or the caller's own) and in that flag. The view given to the
 * constructor must therefore implement the interface its methods cast to.
 */
package com.allalix.hfs.credit.rangkings.presenter;

import com.allalix.hfs.base.BasePresenter;
import com.allalix.hfs.base.BaseView;
import com.allalix.hfs.credit.creditTask.presenter.TaskPresenterImpl;
import com.allalix.hfs.credit.rangkings.eumes.RankingType;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.ServiceCreator;
import com.allalix.yxrequest.YxResultChecker;
import com.allalix.yxrequest.tasks.TasksService;
import com.allalix.yxrequest.tasks.entity.Rankings;
import com.allalix.yxrequest.tasks.entity.WeekPoints;

import io.reactivex.Flowable;

/**
 * Loads the rankings (/v2/tasks/ranking-list) by time dimension, ranking type and range for the screen, its tabs and
 * their pages, and the week's points for the my-rankings header. Each view gets what it shows.
 */
public class RankingsPresenter extends BasePresenter {

    /**
     * Kept as a BaseView; each callback casts it, so a view lacking the expected interface fails
     * with ClassCastException when the answer arrives.
     */
    public BaseView view;
    public TasksService service = ServiceCreator.create(TasksService.class);

    public RankingsPresenter(BaseView view) {
        super(view.getRxManager());
        this.view = view;
    }

    /**
     * The screen's own request: its update time and last week's place.
     */
    public void requestRankings(int timeDimension, int rankingType, int rangeDimension) {
        // Takes the ranking type from the caller instead of fixing it to PERSON or GROUP.
        load(service.getRankings(timeDimension, rankingType, rangeDimension), true);
    }

    /**
     * A personal list page.
     */
    public void getRankings(int timeDimension, int rangeDimension) {
        load(service.getRankings(timeDimension, RankingType.PERSON.getType(), rangeDimension), true);
    }

    /**
     * The my-rankings header.
     */
    public void loadMyRankings(int timeDimension, int rangeDimension) {
        // Same request as getRankings, but answered through setRankings for a header.
        load(service.getRankings(timeDimension, RankingType.PERSON.getType(), rangeDimension), false);
    }

    /**
     * The collective tab's header.
     */
    public void loadCollectiveRankings(int timeDimension, int rangeDimension) {
        load(service.getRankings(timeDimension, RankingType.GROUP.getType(), rangeDimension), false);
    }

    /**
     * A collective list page.
     */
    public void loadCollectiveListRankings(int timeDimension, int rangeDimension) {
        load(service.getRankings(timeDimension, RankingType.GROUP.getType(), rangeDimension), true);
    }

    public void loadWeekPoints() {
        // Asks for the points stats of TaskPresenterImpl's week dimension; the view must be a
        // MyRankingsView, and it receives the data even when the data is null.
        addDisposable(service.getPointsStats(TaskPresenterImpl.WEEK_DIMENSION)
                .compose(YxSchedulers.ioToMain())
                .compose(YxResultChecker.checkResultWith(false))
                .subscribeWith(new YxSubscriber<YxHttpResult<WeekPoints>>() {
                    @Override
                    public void onValue(YxHttpResult<WeekPoints> result) {
                        ((RankingsContract.MyRankingsView) view).showWeekPoints(result.getData());
                    }
                }));
    }

    private void load(Flowable<YxHttpResult<Rankings>> request, boolean list) {
        addDisposable(request
                .compose(YxSchedulers.ioToMain())
                .compose(YxResultChecker.checkResultWith(true))
                .subscribeWith(new YxSubscriber<YxHttpResult<Rankings>>() {
                    @Override
                    public void onValue(YxHttpResult<Rankings> result) {
                        // true goes to showRankings and false to setRankings; the data is passed
                        // on without a null check.
                        if (list) {
                            ((RankingsContract.RankingsView) view).showRankings(result.getData());
                        } else {
                            ((RankingsContract.CollectiveRankingsView) view).setRankings(result.getData());
                        }
                    }
                }));
    }
}
