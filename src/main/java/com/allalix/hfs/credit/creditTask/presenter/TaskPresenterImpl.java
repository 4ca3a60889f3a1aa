/*
 * Asks TasksService for the points statistics of the "week" dimension. The call runs on an I/O
 * thread and the answer arrives on the main thread. YxResultChecker checks the result, then its
 * data goes to the view's showWeekPoints.
 */
package com.allalix.hfs.credit.creditTask.presenter;

import com.allalix.hfs.base.BasePresenter;
import com.allalix.hfs.credit.creditTask.contract.TaskContract;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.ServiceCreator;
import com.allalix.yxrequest.YxResultChecker;
import com.allalix.yxrequest.tasks.TasksService;
import com.allalix.yxrequest.tasks.entity.WeekPoints;

/**
 * Loads the task centre's weekly points.
 */
public class TaskPresenterImpl extends BasePresenter implements TaskContract.TaskPresenter {

    /**
     * The points statistics' dimension for the current week.
     */
    public static final String WEEK_DIMENSION = "week";

    public TaskContract.TaskView view;
    public TasksService service = ServiceCreator.create(TasksService.class);

    public TaskPresenterImpl(TaskContract.TaskView view) {
        super(view.getRxManager());
        this.view = view;
    }

    @Override
    public void loadWeekPoints() {
        // There is no success branch here, unlike ClassMatePresenter. The result first passes
        // through YxResultChecker.checkResultWith(false), and onValue then forwards getData
        // without checking isSuccess.
        addDisposable(service.getPointsStats(WEEK_DIMENSION)
                .compose(YxSchedulers.ioToMain())
                .compose(YxResultChecker.checkResultWith(false))
                .subscribeWith(new YxSubscriber<YxHttpResult<WeekPoints>>() {
                    @Override
                    public void onValue(YxHttpResult<WeekPoints> result) {
                        view.showWeekPoints(result.getData());
                    }
                }));
    }
}
