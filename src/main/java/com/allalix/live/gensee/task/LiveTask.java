/*
 * Puts the live, payment and famous-course service interfaces behind one object that presenters
 * create and query. Most methods return the service Flowable unchanged, so the caller picks
 * threads and subscribes. Among the returned streams, only fetchPackOptions applies
 * YxSchedulers.applySchedulers. postStatistics subscribes by itself and returns nothing. Two
 * requests write successful data into shared stores on the way: fetchPackOptions into
 * UserInfoSPCache and getCoupons into RedPacketImpl.
 */
package com.allalix.live.gensee.task;

import com.allalix.hfs.preference.UserInfoSPCache;
import com.allalix.hfs.room.student.impl.RedPacketImpl;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.lives.request.LiveStatisticsReq;
import com.allalix.yxrequest.ServiceCreator;
import com.allalix.yxrequest.career.famous.FamousService1;
import com.allalix.yxrequest.career.famous.entity.CoursePackOptions;
import com.allalix.yxrequest.lives.LiveService;
import com.allalix.yxrequest.lives.entity.ActivateTabs;
import com.allalix.yxrequest.lives.entity.CombinationCourseDetail;
import com.allalix.yxrequest.lives.entity.CourseConflict;
import com.allalix.yxrequest.lives.entity.CourseDetail;
import com.allalix.yxrequest.lives.entity.CourseOutline;
import com.allalix.yxrequest.lives.entity.EverydaySession;
import com.allalix.yxrequest.lives.entity.LiveHomePage;
import com.allalix.yxrequest.lives.entity.LiveParam;
import com.allalix.yxrequest.lives.entity.LiveSubjectInfo;
import com.allalix.yxrequest.lives.entity.MyFinishedLiveCourseInfo;
import com.allalix.yxrequest.lives.entity.MyUnFinishedLiveCourseInfo;
import com.allalix.yxrequest.lives.entity.PeriodCoursesDetail;
import com.allalix.yxrequest.lives.entity.ReplayParam;
import com.allalix.yxrequest.lives.entity.StatInfo;
import com.allalix.yxrequest.lives.entity.VideoPlay;
import com.allalix.yxrequest.payments.PaymentsService;
import com.allalix.yxrequest.payments.entity.Coupons;
import com.allalix.yxrequest.payments.entity.CourseCoupons;
import com.allalix.yxrequest.payments.entity.PaymentsResult;
import com.allalix.yxrequest.payments.request.VoSendPayReq;
import com.allalix.yxrequest.userCenter.entity.LiveCourseDebitCard;

import io.reactivex.Flowable;

import java.util.List;

public class LiveTask {

    public LiveService liveService;

    public PaymentsService paymentsService;

    public FamousService1 famousService;

    public LiveTask() {
        // The three services are created once, in the constructor, so every method of one task
        // uses the same service objects.
        liveService = ServiceCreator.create(LiveService.class);
        paymentsService = ServiceCreator.create(PaymentsService.class);
        famousService = ServiceCreator.create(FamousService1.class);
    }

    public void loadLiveParam(OnResponseListener<LiveParam> listener) {
        listener.onSuccess(null);
        listener.onError(0);
    }

    public Flowable<YxHttpResult<List<CoursePackOptions>>> fetchPackOptions() {
        return liveService.getCoursePackOptions()
                .flatMap(o -> {
                    // Only a code-0 result with data is cached, so after a failed request
                    // UserInfoSPCache keeps whatever it held before.
                    if (o.getCode() == 0 && o.getData() != null) {
                        UserInfoSPCache.setCoursePackOptions(o.getData());
                    }
                    return Flowable.just(o);
                })
                .compose(YxSchedulers.applySchedulers());
    }

    /**
     * Returned without schedulers, like the other plain pass-through requests below, so the
     * subscriber must choose the threads.
     */
    public Flowable<YxHttpResult<CourseDetail>> getCourseDetail(String courseId) {
        return liveService.getCourseDetail(courseId);
    }

    public Flowable<YxHttpResult<LiveHomePage>> getLiveHomePage(String courseId) {
        return liveService.getLiveHomePage(courseId);
    }

    public Flowable<YxHttpResult<VideoPlay>> getVideoPlay(String courseId, String sessionId) {
        return liveService.getVideoPlay(courseId, sessionId);
    }

    /**
     * Unfinished and finished courses are two separate requests that take the same courseType.
     */
    public Flowable<YxHttpResult<MyUnFinishedLiveCourseInfo>> getUnfinishedCourses(int courseType) {
        return liveService.getUnfinishedCourses(courseType);
    }

    public Flowable<YxHttpResult<MyFinishedLiveCourseInfo>> getFinishedCourses(int courseType) {
        return liveService.getFinishedCourses(courseType);
    }

    public Flowable<YxHttpResult<List<PeriodCoursesDetail>>> getPeriodCourses(long startTime, long endTime) {
        // startTime and endTime go to the service as they are; nothing here checks their order or
        // range.
        return liveService.getPeriodCourses(startTime, endTime);
    }

    public Flowable<YxHttpResult<List<EverydaySession>>> getEverydaySessions(long startTime, long endTime) {
        return liveService.getEverydaySessions(startTime, endTime);
    }

    public Flowable<YxHttpResult<List<CourseOutline>>> getCourseOutline(String courseId) {
        return liveService.getCourseOutline(courseId);
    }

    public Flowable<YxHttpResult<CourseConflict>> getCourseConflict(String courseId) {
        return liveService.getCourseConflict(courseId);
    }

    public Flowable<YxHttpResult<CombinationCourseDetail>> getCombinationCourseDetail(String courseId) {
        return liveService.getCombinationCourseDetail(courseId);
    }

    /**
     * The coupons that a good of this type (Good) and id can use.
     */
    public Flowable<YxHttpResult<List<CourseCoupons>>> getCourseCoupons(int goodType, String goodId) {
        // The payment service's getCourseCouponGroups answers, and its list arrives typed as
        // CourseCoupons.
        return paymentsService.getCourseCouponGroups(goodType, goodId);
    }

    /**
     * Places the order; the payment service answers with what the chosen pay channel needs.
     */
    public Flowable<YxHttpResult<PaymentsResult>> sendPay(VoSendPayReq req) {
        return paymentsService.createPayment(req);
    }

    public Flowable<YxHttpResult<List<LiveCourseDebitCard>>> getDebitCards() {
        return paymentsService.getLiveCourseDebitCards();
    }

    /**
     * The user's received coupons, kept in the coupon store (RedPacketImpl) that the order screen picks from.
     */
    public Flowable<YxHttpResult<List<Coupons>>> getCoupons() {
        // Sends the fixed argument 1. doOnNext stores the list as a side effect and still emits
        // the same result downstream.
        return paymentsService.getReceivedCoupons(1)
                .doOnNext(result -> {
                    // A failed result, or one with null data, skips the store and leaves
                    // RedPacketImpl untouched.
                    if (result.isSuccess() && result.getData() != null) {
                        RedPacketImpl.instance.saveCoupons(result.getData());
                    }
                });
    }

    public Flowable<YxHttpResult<List<LiveSubjectInfo>>> getSubjects(int type, int stage, int subject) {
        return liveService.getSubjects(type, stage, subject);
    }

    public Flowable<YxHttpResult<List<LiveSubjectInfo>>> getSetSubjects(int type, int stage, int subject, String grades) {
        // getSetSubjects and getOtherSetSubjects take the same arguments and differ only in the
        // service method they call; grades travel as a single String.
        return liveService.getSetSubjects(type, stage, subject, grades);
    }

    public Flowable<YxHttpResult<List<LiveSubjectInfo>>> getOtherSetSubjects(int type, int stage, int subject, String grades) {
        return liveService.getOtherSetSubjects(type, stage, subject, grades);
    }

    public Flowable<YxHttpResult<ActivateTabs>> getActivatedTabs(String grades) {
        // Tab requests come in the same pair as the set subjects, each taking only the grades
        // String.
        return liveService.getActivatedTabs(grades);
    }

    public Flowable<YxHttpResult<ActivateTabs>> getOtherActivatedTabs(String grades) {
        return liveService.getOtherActivatedTabs(grades);
    }

    public Flowable<YxHttpResult<ReplayParam>> getReplayParam(String courseId, String mtgKey) {
        // Replay parameters and stat info take the same courseId and mtgKey pair that
        // postStatistics sends.
        return liveService.getReplayParam(courseId, mtgKey);
    }

    public Flowable<YxHttpResult<StatInfo>> getStatInfo(String courseId, String mtgKey) {
        return liveService.getStatInfo(courseId, mtgKey);
    }

    /**
     * Sends what the user did in the session; nobody waits for the answer.
     */
    public void postStatistics(String courseId, String mtgKey, LiveStatisticsReq req) {
        // Subscribing here starts the request right away. The method returns void, so the caller
        // can neither see the answer nor cancel the subscription.
        liveService.postStatistics(courseId, mtgKey, req)
                .compose(YxSchedulers.applySchedulers())
                .subscribe(YxSubscriber.createNoOp());
    }

    /**
     * Callback pair used by loadLiveParam: onError receives an int code and onSuccess the value.
     */
    public interface OnResponseListener<T> {

        void onError(int code);

        void onSuccess(T t);
    }
}
