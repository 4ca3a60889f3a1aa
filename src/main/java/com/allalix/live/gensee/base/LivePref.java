package com.allalix.live.gensee.base;

import com.allalix.hfs.preference.CommonSPCache;
import com.allalix.hfs.preference.StudentInfoSPCache;
import com.allalix.hfs.preference.UserInfoSPCache;
import com.allalix.live.gensee.utils.CoursePriceHelper;
import com.allalix.utils.CommonUtils;
import com.allalix.yxrequest.lives.entity.CoursePrice;

/**
 * The live module's view of the stored user settings.
 */
public class LivePref {

    /**
     * The stored-value card's H5 page, opened by LiveCardDetailActivity.
     */
    /**
     * The pay channel of a live course bought from its page (as BaseCourseIntroductionActivity.startPay sends it).
     */
    private static final int PAY_THROUGH_LIVE_COURSE = 14;

    private static final String PAY_TYPE_SOURCE_LIVE = "good_type_live";

    private static final String GESTURE_TIP_KEY = "key_live_gesture_tip";

    private static final String LIVE_CARD_URL = "https://m.scores.example/live/card";

    /**
     * True once a live-course stored-value card has been saved from the user snapshot or the
     * repayment info (StudentInfoSPCache.saveLiveCards keeps the first card).
     */
    public static boolean shouldShowGestureTip() {
        return UserInfoSPCache.prefs.getBoolean(GESTURE_TIP_KEY, true);
    }

    /**
     * The live room's gesture tip shows until the user taps it away once.
     */
    public static void setShowGestureTip(boolean show) {
        UserInfoSPCache.prefs.putBoolean(GESTURE_TIP_KEY, show);
    }

    public static String getStudentId() {
        return CommonSPCache.getStudentId();
    }

    public static boolean hasLiveCard() {
        return StudentInfoSPCache.getLiveCourseDebitCard() != null;
    }

    /**
     * The parent app's users take live courses; none of them teaches one.
     */
    public static boolean isTeacher() {
        return false;
    }

    /**
     * A user who takes live courses without the live membership (StudentInfoSPCache.setLiveMember).
     */
    public static boolean isStudent() {
        return !StudentInfoSPCache.isLiveMember();
    }

    public static String getLiveCardUrl() {
        return LIVE_CARD_URL;
    }

    /**
     * The link a shared card page sends: the same page.
     */
    public static String getLiveCardShareUrl() {
        return LIVE_CARD_URL;
    }

    /**
     * Whether this user may sign up for a course or buy the membership from a course page: a teacher
     * (isTeacher) can't, and sees those controls greyed.
     */
    public static boolean isSignUpEnabled() {
        return !isTeacher();
    }

    /**
     * The app's membership, which gives a course its member discount.
     */
    public static boolean isMember() {
        return StudentInfoSPCache.isMember();
    }

    /**
     * The words of a course page's membership entry and the line under it.
     */
    public static String getMemberButtonText() {
        return "成为会员";
    }

    public static String getMemberTip() {
        return "会员报名享优惠";
    }

    /**
     * The pay channel number that a live course's order is sent with (the course pages' direct sign-up).
     */
    public static int getPayThrough() {
        return PAY_THROUGH_LIVE_COURSE;
    }

    /**
     * The pay channel last chosen for a live course (the pay type screen's "good_type_live" page), WeChat (14)
     * at first.
     */
    public static int getLivePayType() {
        return StudentInfoSPCache.getLastPayType(PAY_TYPE_SOURCE_LIVE, PAY_THROUGH_LIVE_COURSE);
    }

    public static void setLivePayType(int payType, String source) {
        StudentInfoSPCache.setLastPayType(payType, source);
    }

    /**
     * Whether the course's live-membership price applies to this user.
     */
    public static boolean isMemberPrice() {
        return StudentInfoSPCache.isLiveMember();
    }

    public static float getStudyCoin() {
        return StudentInfoSPCache.getStudyCoinFloat();
    }

    /**
     * The order screen's price line as "label#price": which price the user pays (CoursePriceHelper) and the
     * amount with two decimals.
     */
    public static String getPriceText(CoursePrice coursePrice) {
        float price = CoursePriceHelper.getPayPrice(coursePrice);
        String label;
        if (coursePrice.getLiveCourseMemberPrice() != -1 && isMemberPrice()) {
            label = "畅听卡价";
        } else if (price != coursePrice.getPrice()) {
            label = isMember() ? "会员价" : "优惠价";
        } else {
            label = "价格";
        }
        return label + "#" + CommonUtils.formatPrice(price);
    }
}
