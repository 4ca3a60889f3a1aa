/*
 * Loads the subject list and the activated course-set tabs for the course purchase screen, each
 * from one of two endpoints chosen by an action value. Action 1 uses the set endpoints and action
 * 2 the other-set endpoints; any other action sends no request and leaves the view unchanged.
 * Subscriptions are registered with the view, and neither method dismisses a progress indicator.
 * In both methods a network failure (code -1) shows the network-error view; the tab load also maps
 * code 1 to the default no-data view.
 */
package com.allalix.live.gensee.presenter;

import com.allalix.live.gensee.task.LiveTask;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.ui.nodata.NoDataView;
import com.allalix.yxrequest.lives.entity.ActivateTabs;
import com.allalix.yxrequest.lives.entity.LiveSubjectInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 名    称：课程购买-课表列表数据控制类
 */
public class LiveCourseSetPresenter implements LiveContract.LiveCourseSetPresenter {

    private LiveContract.LiveCourseSetView view;
    private LiveTask task;

    public LiveCourseSetPresenter(LiveContract.LiveCourseSetView view) {
        this.view = view;
        this.task = new LiveTask();
    }

    @Override
    public void loadSubjects(int action, int type, int stage, int grade, String objectId) {
        // Both branches share the same callback logic and differ only in the LiveTask call, so any
        // change to result handling must be made in each branch.
        if (action == 1) {
            view.addDisposable(task.getSetSubjects(type, stage, grade, objectId)
                    .compose(YxSchedulers.applySchedulers())
                    .subscribeWith(new YxSubscriber<YxHttpResult<List<LiveSubjectInfo>>>() {
                        @Override
                        public void onValue(YxHttpResult<List<LiveSubjectInfo>> result) {
                            // Success hands the list straight to showSubjects; codes other than
                            // success and -1 are ignored.
                            if (result.isSuccess()) {
                                view.showSubjects(result.getData());
                            } else if (result.getCode() == -1) {
                                new NoDataView(view).showNetworkError();
                            }
                        }
                    }));
        } else if (action == 2) {
            // Action 2 differs from action 1 only in calling getOtherSetSubjects.
            view.addDisposable(task.getOtherSetSubjects(type, stage, grade, objectId)
                    .compose(YxSchedulers.applySchedulers())
                    .subscribeWith(new YxSubscriber<YxHttpResult<List<LiveSubjectInfo>>>() {
                        @Override
                        public void onValue(YxHttpResult<List<LiveSubjectInfo>> result) {
                            if (result.isSuccess()) {
                                view.showSubjects(result.getData());
                            } else if (result.getCode() == -1) {
                                new NoDataView(view).showNetworkError();
                            }
                        }
                    }));
        }
    }

    @Override
    public void loadActivatedTabs(int action, String objectId) {
        if (action == 1) {
            view.addDisposable(task.getActivatedTabs(objectId)
                    .compose(YxSchedulers.applySchedulers())
                    .subscribeWith(new YxSubscriber<YxHttpResult<ActivateTabs>>() {
                        @Override
                        public void onValue(YxHttpResult<ActivateTabs> result) {
                            // The tab load treats code 0 as success and code 1 as no data; any
                            // other code except -1 gets no handling.
                            if (result.getCode() == 0) {
                                // The names and codes lists are filled in the same loop, so index
                                // i of each describes the same tab. For tabs A with code 3 and B
                                // with code 5, the view gets [A, B] and [3, 5].
                                List<String> tabNames = new ArrayList<>();
                                List<Integer> tabCodes = new ArrayList<>();
                                for (ActivateTabs.ActivatedTabBean activatedTabBean : result.getData().getActivatedTab()) {
                                    tabNames.add(activatedTabBean.getTabName());
                                    tabCodes.add(activatedTabBean.getTabCode());
                                }
                                view.showCourseSets(tabNames, tabCodes);
                            } else if (result.getCode() == -1) {
                                new NoDataView(view).showNetworkError();
                            } else if (result.getCode() == 1) {
                                // Code 1 shows the default no-data view instead of the
                                // network-error view, so an empty tab set and a network failure
                                // look different.
                                new NoDataView(view).showDefaultNoData();
                            }
                        }
                    }));
        } else if (action == 2) {
            // Same tab mapping as action 1, against the other-set endpoint.
            view.addDisposable(task.getOtherActivatedTabs(objectId)
                    .compose(YxSchedulers.applySchedulers())
                    .subscribeWith(new YxSubscriber<YxHttpResult<ActivateTabs>>() {
                        @Override
                        public void onValue(YxHttpResult<ActivateTabs> result) {
                            if (result.getCode() == 0) {
                                List<String> tabNames = new ArrayList<>();
                                List<Integer> tabCodes = new ArrayList<>();
                                for (ActivateTabs.ActivatedTabBean activatedTabBean : result.getData().getActivatedTab()) {
                                    tabNames.add(activatedTabBean.getTabName());
                                    tabCodes.add(activatedTabBean.getTabCode());
                                }
                                view.showCourseSets(tabNames, tabCodes);
                            } else if (result.getCode() == -1) {
                                new NoDataView(view).showNetworkError();
                            } else if (result.getCode() == 1) {
                                new NoDataView(view).showDefaultNoData();
                            }
                        }
                    }));
        }
    }
}
