/*
 * Groups the presenter and view interfaces of the live-course screens, each presenter paired with
 * a view that extends BaseView. A presenter asks for data and hands each answer to one show method
 * of its view. In LiveMainPresenter the data comes through LiveTask's requests, and server
 * failures reach the user through showToast. Views also collect the presenters' request
 * subscriptions through addDisposable.
 */
package com.allalix.live.gensee.presenter;

import com.allalix.hfs.base.BaseView;
import com.allalix.yxrequest.QuickMultipleEntity;
import com.allalix.yxrequest.career.famous.entity.CoursePackOptions;
import com.allalix.yxrequest.career.famous.entity.PackOptions;
import com.allalix.yxrequest.lives.entity.CombinationCourseDetail;
import com.allalix.yxrequest.lives.entity.CourseConflict;
import com.allalix.yxrequest.lives.entity.CourseDetail;
import com.allalix.yxrequest.lives.entity.CourseOutline;
import com.allalix.yxrequest.lives.entity.LiveHomePage;
import com.allalix.yxrequest.lives.entity.LiveSubjectInfo;
import com.allalix.yxrequest.lives.entity.StatInfo;
import com.allalix.yxrequest.lives.entity.MyLiveSubjectInfo;
import com.allalix.yxrequest.lives.entity.VideoPlay;
import com.allalix.yxrequest.payments.entity.Coupons;
import com.allalix.yxrequest.payments.entity.CourseCoupons;
import com.allalix.yxrequest.payments.entity.PaymentsResult;
import com.allalix.yxrequest.payments.request.VoSendPayReq;
import com.allalix.yxrequest.userCenter.entity.LiveCourseDebitCard;

import java.util.List;

/**
 * Description:直播合约类
 */
public class LiveContract {

    public interface LiveMainPresenter {

        /**
         * In LiveMainPresenter this fetches the course pack options and passes them to
         * showCoursePackOptions, or the server message to showToast. LiveTask also caches a
         * successful list in UserInfoSPCache.
         */
        void loadPackOptions();

        void release();
    }

    public interface LiveMainView extends BaseView {

        void showPackOptions(List<PackOptions> packOptions);

        void showCoursePackOptions(List<CoursePackOptions> packOptions);
    }


    public interface LiveCourseIntroView extends BaseView {

        void showCourseDetail(CourseDetail courseDetail);

        void showCourseConflict(CourseConflict courseConflict);

        void showCoupons(List<CourseCoupons> coupons);

        void showProgress(boolean isShow);

        void showPaymentsResult(PaymentsResult result);

        void showCombinationDetail(CombinationCourseDetail courses);

        void hideCouponTip();
    }

    /**
     * The course introduction's requests: the detail, the sessions' conflict check, the course's coupons and a
     * payment submitted without the order screen.
     */
    public interface LiveCourseIntroPresenter {

        /**
         * LiveTask offers getCombinationCourseDetail for the same course id, and its
         * CombinationCourseDetail type is what showCombinationDetail takes.
         */
        void loadCombinationCourseDetail(String courseId);

        void loadCourseDetail(String courseId);

        void loadCourseConflict(String courseId);

        /**
         * Both this presenter and LiveOrderPresenter submit a VoSendPayReq. LiveTask.sendPay sends
         * it to the payment service, and the PaymentsResult it returns matches showPaymentsResult.
         */
        void submitPayment(VoSendPayReq req);

        /**
         * goodType and goodId match LiveTask.getCourseCoupons, whose CourseCoupons list is the
         * type showCoupons takes; the order screen uses the plain Coupons type instead.
         */
        void loadCourseCoupons(int goodType, String goodId);
    }

    public interface LiveCourseOutlinePresenter {

        void loadCourseOutline(String courseId);
    }

    /**
     * The course outline page: its sessions.
     */
    public interface LiveCourseOutlineView extends BaseView {

        void showCourseOutline(List<CourseOutline> outlines);
    }

    /**
     * A course set's requests: action 1 the free courses, 2 the past ones.
     */
    public interface LiveCourseSetPresenter {

        void loadSubjects(int action, int type, int stage, int grade, String objectId);

        void loadActivatedTabs(int action, String objectId);
    }

    /**
     * 课程集合
     */
    public interface LiveCourseSetView extends BaseView {

        void showCourseSets(List<String> moduleTabs, List<Integer> moduleIds);

        void showSubjects(List<LiveSubjectInfo> subjects);
    }

    public interface LiveSubjectView extends BaseView {

        void showSubjects(List<LiveSubjectInfo> subjects);
    }

    public interface LivesPublicCourseView extends BaseView {

        void showPublicCourses(List<QuickMultipleEntity> courses);
    }

    public interface LiveCourseHomePresenter {

        /**
         * LiveTask has getCourseDetail and getLiveHomePage, both taking this same courseId.
         */
        void loadCourseDetail(String courseId);

        void loadLiveHomePage(String courseId);
    }

    /**
     * The course home: the course detail arrives first, then its home page with the sessions.
     */
    public interface LiveCourseHomeView extends BaseView {

        void onCourseDetailLoaded(CourseDetail courseDetail);

        void showHomePage(LiveHomePage homePage);
    }

    /**
     * The video course home: its sessions, and a tapped session's video.
     */
    public interface VideoHomepageView extends BaseView {

        void showHomePage(LiveHomePage homePage);

        void showVideoPlay(VideoPlay play);
    }

    public interface LiveMyCoursePresenter {

        /**
         * LiveTask has separate unfinished and finished requests, each taking this courseType,
         * while the view receives a single MyLiveSubjectInfo list.
         */
        void loadMyCourses(int courseType);
    }

    /**
     * My courses: one list, unfinished or finished.
     */
    public interface LiveMyCourseView extends BaseView {

        void showMyCourses(List<MyLiveSubjectInfo> courses);
    }

    public interface LiveOrderPresenter {

        void loadDebitCards();

        /**
         * The order screen loads the same CourseOutline list as the outline page, through the same
         * getCourseOutline request in LiveTask.
         */
        void loadCourseOutline(String courseId);

        /**
         * The matching LiveTask.getCoupons stores a successful list in RedPacketImpl before the
         * screen sees it.
         */
        void loadCoupons();

        void submitPayment(VoSendPayReq req);
    }

    /**
     * The order screen: the user's stored-value cards, the course's sessions, the coupons and the placed order.
     */
    public interface LiveOrderView extends BaseView {

        void showDebitCards(List<LiveCourseDebitCard> cards);

        void showCourseOutline(List<CourseOutline> outlines);

        void showCoupons(List<Coupons> coupons);

        void showPaymentsResult(PaymentsResult result);
    }

    public interface LiveCourseCountPresenter {

        /**
         * courseId and mtgKey are the same pair that LiveTask.getStatInfo, getReplayParam and
         * postStatistics take.
         */
        void loadStatInfo(String courseId, String mtgKey);
    }

    /**
     * A finished session's figures for the user (LiveCourseCountActivity).
     */
    public interface LiveCourseCountView extends BaseView {

        void showStatInfo(StatInfo statInfo);
    }
}
