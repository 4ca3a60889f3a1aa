/*
 * Loads the user's live courses and shows them on the my-courses view as one list type. courseType
 * selects unfinished (2) or finished (1) courses. Each branch fetches its own response type,
 * copies the contained subjects into a new list, marks each one as ended or not, and stamps it
 * with the response's timestamp. The progress indicator is dismissed when either stream ends.
 * Codes -1 and 1 show the network-error and no-course views, and any courseType other than 1 or 2
 * sends no request.
 */
package com.allalix.live.gensee.presenter;

import com.allalix.live.gensee.task.LiveTask;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.ui.nodata.NoDataView;
import com.allalix.yxrequest.lives.entity.MyFinishedLiveCourseInfo;
import com.allalix.yxrequest.lives.entity.MyLiveSubjectInfo;
import com.allalix.yxrequest.lives.entity.MyUnFinishedLiveCourseInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 名    称：用户-我的直播课表数据控制类
 */
public class LiveMyCoursePresenter implements LiveContract.LiveMyCoursePresenter {

    private LiveContract.LiveMyCourseView view;
    private LiveTask task;

    public LiveMyCoursePresenter(LiveContract.LiveMyCourseView view) {
        this.view = view;
        this.task = new LiveTask();
    }

    @Override
    public void loadMyCourses(int courseType) {
        if (courseType == 2) {
            view.addDisposable(task.getUnfinishedCourses(courseType)
                    .compose(YxSchedulers.applySchedulers())
                    .doFinally(() -> view.dismissProgress())
                    .subscribeWith(new YxSubscriber<YxHttpResult<MyUnFinishedLiveCourseInfo>>() {
                        @Override
                        public void onValue(YxHttpResult<MyUnFinishedLiveCourseInfo> result) {
                            if (result.getCode() == 0) {
                                // A raw ArrayList. It stays empty unless the response holds
                                // courses, and it is passed to showMyCourses even when empty.
                                List<MyLiveSubjectInfo> list = new ArrayList();
                                MyUnFinishedLiveCourseInfo data = result.getData();
                                // When data is null, no no-course view is shown, but showMyCourses
                                // still receives the empty list.
                                if (data != null) {
                                    List<MyLiveSubjectInfo> unfinishedCourse = data.getUnfinishedCourse();
                                    if (unfinishedCourse != null && unfinishedCourse.size() > 0) {
                                        for (int i = 0; i < unfinishedCourse.size(); i++) {
                                            MyLiveSubjectInfo myLiveSubjectInfo = unfinishedCourse.get(i);
                                            // The subject objects from the response are changed in
                                            // place and added by reference. For two unfinished
                                            // items with response timestamp T, both get end false
                                            // and timestamp T, and the list has size 2.
                                            myLiveSubjectInfo.setEnd(false);
                                            myLiveSubjectInfo.setTimestamp(data.getTimestamp());
                                            list.add(myLiveSubjectInfo);
                                        }
                                    } else {
                                        // An empty or null course list shows the no-course view
                                        // and still calls showMyCourses with an empty list, so the
                                        // view receives both calls.
                                        new NoDataView(view).showNoCourse();
                                    }
                                }
                                view.showMyCourses(list);
                            } else if (result.getCode() == -1) {
                                new NoDataView(view).showNetworkError();
                            } else if (result.getCode() == 1) {
                                new NoDataView(view).showNoCourse();
                            }

                        }
                    }));
        } else if (courseType == 1) {
            view.addDisposable(task.getFinishedCourses(courseType)
                    .compose(YxSchedulers.applySchedulers())
                    .doFinally(() -> view.dismissProgress())
                    .subscribeWith(new YxSubscriber<YxHttpResult<MyFinishedLiveCourseInfo>>() {
                        @Override
                        public void onValue(YxHttpResult<MyFinishedLiveCourseInfo> result) {
                            // Here the list is created before the code check. It is only used on
                            // the code 0 path, so the result matches the unfinished branch.
                            List<MyLiveSubjectInfo> list = new ArrayList<>();
                            if (result.getCode() == 0) {
                                MyFinishedLiveCourseInfo data = result.getData();
                                if (data != null) {
                                    List<MyLiveSubjectInfo> finishedCourse = data.getFinishedCourse();
                                    if (finishedCourse != null && finishedCourse.size() > 0) {
                                        for (int i = 0; i < finishedCourse.size(); i++) {
                                            MyLiveSubjectInfo myLiveSubjectInfo = finishedCourse.get(i);
                                            // Finished courses are flagged with end true; apart
                                            // from the source list, this is the only difference
                                            // from the unfinished mapping.
                                            myLiveSubjectInfo.setEnd(true);
                                            myLiveSubjectInfo.setTimestamp(data.getTimestamp());
                                            list.add(myLiveSubjectInfo);
                                        }
                                    } else {
                                        new NoDataView(view).showNoCourse();
                                    }
                                }
                                view.showMyCourses(list);
                            } else if (result.getCode() == -1) {
                                new NoDataView(view).showNetworkError();
                            } else if (result.getCode() == 1) {
                                new NoDataView(view).showNoCourse();
                            }
                        }
                    }));
        }
    }
}
