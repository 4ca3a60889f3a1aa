package com.allalix.live.gensee.presenter;

import com.allalix.live.gensee.task.LiveTask;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.ui.nodata.NoDataView;
import com.allalix.utils.ListUtils;
import com.allalix.utils.ToastUtils;
import com.allalix.yxrequest.YxResultChecker;
import com.allalix.yxrequest.lives.entity.CombinationCourseDetail;
import com.allalix.yxrequest.lives.entity.CourseConflict;
import com.allalix.yxrequest.lives.entity.CourseDetail;
import com.allalix.yxrequest.payments.entity.CourseCoupons;
import com.allalix.yxrequest.payments.entity.PaymentsResult;
import com.allalix.yxrequest.payments.request.VoSendPayReq;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 名    称：直播课简介数据控制类
 */
public class LiveCourseIntroPresenter implements LiveContract.LiveCourseIntroPresenter {

    private LiveContract.LiveCourseIntroView view;
    private LiveTask task;

    public LiveCourseIntroPresenter(LiveContract.LiveCourseIntroView view) {
        this.view = view;
        this.task = new LiveTask();
    }

    /**
     * This callback calls dismissProgress and also setLoading(false), so the loading flag is
     * cleared alongside the progress indicator. Code -1 shows the network-error view; other
     * failures are ignored.
     */
    @Override
    public void loadCombinationCourseDetail(String courseId) {
        view.addDisposable(task.getCombinationCourseDetail(courseId)
                .a(YxSchedulers.applySchedulers())
                .a(() -> {
                    view.dismissProgress();
                    view.setLoading(false);
                })
                .e(new YxSubscriber<YxHttpResult<CombinationCourseDetail>>() {
                    @Override
                    public void onResult(YxHttpResult<CombinationCourseDetail> result) {
                        if (result.isSuccess()) {
                            view.showCombinationCourseDetail(result.getData());
                        } else if (result.getCode() == -1) {
                            new NoDataView().bind(view).showNetworkError();
                        }
                    }
                }));
    }

    /**
     * Same handling as the combination detail, but for a single course.
     */
    @Override
    public void loadCourseDetail(String courseId) {
        view.addDisposable(task.getCourseDetail(courseId)
                .a(YxSchedulers.applySchedulers())
                .a(() -> {
                    view.dismissProgress();
                    view.setLoading(false);
                })
                .e(new YxSubscriber<YxHttpResult<CourseDetail>>() {
                    @Override
                    public void onResult(YxHttpResult<CourseDetail> result) {
                        if (result.isSuccess()) {
                            view.showCourseDetail(result.getData());
                        } else if (result.getCode() == -1) {
                            new NoDataView().bind(view).showNetworkError();
                        }
                    }
                }));
    }

    @Override
    public void loadCourseConflict(String subjectId) {
        // Unlike the two detail loads, this adds YxResultChecker.checkResult(true) ahead of the
        // progress callback. onResult still checks isSuccess before showing the conflict, and a
        // failure shows nothing.
        view.addDisposable(task.getCourseConflict(subjectId)
                .a(YxSchedulers.applySchedulers())
                .a(YxResultChecker.checkResult(true))
                .a(() -> {
                    view.dismissProgress();
                    view.setLoading(false);
                })
                .e(new YxSubscriber<YxHttpResult<CourseConflict>>() {
                    @Override
                    public void onResult(YxHttpResult<CourseConflict> result) {
                        if (result.isSuccess()) {
                            view.showCourseConflict(result.getData());
                        }
                    }
                }));
    }

    /**
     * On success, a newly constructed PaymentsResult, not the returned data, is posted on the
     * default EventBus before the view gets the server's result. Subscribers therefore learn of
     * the payment by event type. A failed result shows a failure toast instead.
     */
    @Override
    public void submitPayment(VoSendPayReq req) {
        view.addDisposable(task.sendPay(req)
                .a(YxSchedulers.applySchedulers())
                .a(() -> view.dismissProgress())
                .e(new YxSubscriber<YxHttpResult<PaymentsResult>>() {
                    @Override
                    public void onResult(YxHttpResult<PaymentsResult> result) {
                        if (result.isSuccess()) {
                            EventBus.getDefault().post(new PaymentsResult());
                            view.showPaymentsResult(result.getData());
                        } else {
                            ToastUtils.showToast(view.getContext(), "领取失败");
                        }
                    }
                }));
    }

    @Override
    public void loadCourseCoupons(int action, String objectId) {
        // A failed result and a list that ListUtils.isEmpty accepts both end in showNoCoupons. As
        // a result, showCourseCoupons only ever receives a list that passed that check.
        view.addDisposable(task.getCourseCoupons(action, objectId)
                .a(YxSchedulers.applySchedulers())
                .a(() -> view.dismissProgress())
                .e(new YxSubscriber<YxHttpResult<List<CourseCoupons>>>() {
                    @Override
                    public void onResult(YxHttpResult<List<CourseCoupons>> result) {
                        if (result.isSuccess()) {
                            List<CourseCoupons> data = result.getData();
                            if (ListUtils.isEmpty(data)) {
                                view.showNoCoupons();
                            } else {
                                view.showCourseCoupons(data);
                            }
                        } else {
                            view.showNoCoupons();
                        }
                    }
                }));
    }
}
