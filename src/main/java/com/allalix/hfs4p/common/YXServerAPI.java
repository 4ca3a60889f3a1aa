/*
 * Central table of server endpoint strings: relative paths under /v2, two absolute URLs, and the
 * URLTYPE enum that AcePackActivity passes with a path to UrlBuilder.build. Derived paths such as
 * SESSIONS_PATH and the exam paths are concatenated once, when the class is initialized. Every
 * field is public static and not final, so any code can reassign one at runtime, and such a change
 * does not flow into paths already built from it.
 */
package com.allalix.hfs4p.common;

import com.allalix.hfs4p.im.IMConfig;

public class YXServerAPI {

	// urls configs
	public static enum URLTYPE {
        /**
         * Selects the target passed to UrlBuilder.build along with a path; the tips screen passes
         * HAOFENSHU_ACE_PACK together with PARENT_TIPS_OVERVIEW_PATH.
         */
        HAOFENSHU_ACE_PACK,
		HAOFENSHU, IM, DISTRIBUTION, RAP
	}

    public static String USERS_PATH = "/v2/users";

    /**
     * Built from USERS_PATH at class initialization, giving "/v2/users/sessions"; reassigning
     * USERS_PATH later leaves this value unchanged.
     */
    public static String SESSIONS_PATH = USERS_PATH + "/sessions";

    public static String PARENT_BANNERS_PATH = "/v2/config/parent/banners";

    public static String BOOT_PAGE_PATH = "/v2/config/boot-page/";

    public static String SCHOOL_CONFIG_PATH = "/v2/config/school";

    /**
     * Private, so other classes reach the exam endpoints only through the prebuilt constants
     * below; for example EXAM_OVERVIEW_PATH is "/v2/exam/{examId}/overview".
     */
    private static String EXAM_PATH = "/v2/exam";

    public static String EXAM_TRENDS_PATH = EXAM_PATH + "/trends";

    /**
     * The {examId} and {paperId} segments are literal braces in the string, and nothing in this
     * class substitutes them.
     */
    public static String EXAM_OVERVIEW_PATH = EXAM_PATH + "/{examId}/overview";

    public static String EXAM_QUESTION_DETAIL_PATH = EXAM_PATH + "/{examId}/{paperId}/question-detail";

    public static String SIGN_EXAM_PATH = "/v2/sign/exam";

    public static String EXAM_OVERALL_ANALYSIS_PATH = EXAM_PATH + "/{examId}/overall-analysis";

    public static String EXAM_SAME_LEVEL_ANALYSIS_PATH = EXAM_PATH + "/{examId}/same-level-analysis";

    public static String EXAM_BEAT_ANALYSIS_PATH = EXAM_PATH + "/{examId}/beat-analysis";

    public static String EXAM_HISTORY_BEAT_ANALYSIS_PATH = EXAM_PATH + "/{examId}/history-beat-analysis";

    public static String EXAM_PAPER_DETAIL_PATH = EXAM_PATH + "/{examId}/{paperId}/detail";

    public static String EXAM_PAPER_BEAT_TRENDS_PATH = EXAM_PATH + "/{examId}/{paperId}/beat-trends";

    public static String EXAM_PAPER_GRADE_INFO_PATH = EXAM_PATH + "/{examId}/{paperId}/grade-info";

    public static String EXAM_PAPER_KNOWLEDGE_ANALYSIS_PATH = EXAM_PATH + "/{examId}/{paperId}/knowledge-analysis";

    public static String EXAM_PAPER_QUESTION_OVERVIEW_PATH = EXAM_PATH + "/{examId}/{paperId}/question-overview";

    public static String EXAM_COMMENT_THANK_PATH = EXAM_PATH + "/{examId}/comments/{commentId}/thank";

    public static String EXAM_COMMENT_FLOWER_PATH = EXAM_PATH + "/{examId}/comments/{commentId}/flower";

    public static String TEACHERS_PATH = "/v2/teachers/";

    /**
     * Holds a literal ? in the middle of the path that this class never replaces; the next
     * constant holds the identical string.
     */
    public static String WRONG_ITEM_NOTE_PATH = "/v2/wrong-items/?/note";

    public static String WRONG_ITEM_NOTE_ENTRY_PATH = "/v2/wrong-items/?/note";

    public static String SHOPPING_ANALYSIS_PATH = "/v2/shopping/analysis";

    public static String SHOPPING_FULL_ANALYSIS_PATH = "/v2/shopping/full-analysis";

    public static String USER_CENTER_TEACHERS_PATH = "/v2/user-center/teachers";

    public static String WRONG_ITEM_OVERVIEW_PATH = "/v2/wrong-items/overview";

    /**
     * Ends with "semesterName=", so concatenating a value makes it that query parameter, e.g.
     * appending "S1" gives "/v2/wrong-items/semester-items?semesterName=S1".
     */
    public static String WRONG_ITEM_SEMESTER_ITEMS_PATH = "/v2/wrong-items/semester-items?semesterName=";

    public static String WRONG_ITEMS_PATH = "/v2/wrong-items";

    public static String USER_CENTER_PUBLIC_INFO_PATH = "/v2/user-center/public-info";

    public static String QQ_GROUP_INFO_PATH = "/v2/config/qqGroupInfo";

    public static String USER_CENTER_PAYMENT_INFO_PATH = "/v2/user-center/payment-info";

    /**
     * Absolute, with its own scheme and host, unlike the relative /v2 paths around it.
     */
    public static String CDN_BASE_URL = "http://app-cdn.example/";

    /**
     * IMConfig.SERVER_URL is read once when this class initializes, so a later change to it is not
     * reflected here; the string ends with "attachmentId=", so an appended id becomes that query
     * value.
     */
    public static String IMAGE_DOWNLOAD_URL = IMConfig.SERVER_URL + "/nameservice/downloadImage?attachmentId=";

    /**
     * AcePackActivity uses this both as the path given to UrlBuilder.build and as the third
     * argument to HttpRequests.execute.
     */
    public static String PARENT_TIPS_OVERVIEW_PATH = "/v2/parent-tips/overview";

    /**
     * Ends with a slash, so concatenating a string adds one extra path segment, as in
     * "/v2/parent-tips/" + "42".
     */
    public static String PARENT_TIPS_PATH = "/v2/parent-tips/";

    public static String PRACTICE_WEAK_KNOWLEDGES_PATH = "/v2/practices/weak-knowledges";

    public static String PRACTICE_SPECIFIC_SUBJECT_ITEMS_PATH = "/v2/practices/specifics/subject-items";

    public static String PRACTICE_SPECIFIC_QUESTIONS_PATH = "/v2/practices/specifics/{practiceId}/questions";

    public static String PRACTICE_SPECIFIC_ANALYSES_PATH = "/v2/practices/specifics/{practiceId}/analyses";

    public static String PRACTICE_MENTORING_LIST_PATH = "/v2/practices/mentorings/list";

    public static String PRACTICE_MENTORING_QUESTIONS_PATH = "/v2/practices/mentorings/{practiceId}/questions";

    public static String PRACTICE_MENTORING_ANALYSES_PATH = "/v2/practices/mentorings/{practiceId}/analyses";

    public static String IMPROVE_PLAN_CUOTIBEN_PATH = "/v2/practices/improve-plan/cuotiben";

    public static String IMPROVE_PLAN_QUESTION_PATH = "/v2/practices/improve-plan/question";

    public static String IMPROVE_PLAN_KNOWLEDGE_PATH = "/v2/practices/improve-plan/knowledge";

    public static String IMPROVE_PLAN_OVERALL_KNOWLEDGE_PATH = "/v2/practices/improve-plan/overall-knowledge";

    public static String USER_CENTER_SNAPSHOT_PATH = "/v2/user-center/user-snapshot";

    public static String USER_CENTER_ACCOUNT_INFO_PATH = "/v2/user-center/account-info";

    /**
     * Same string as USER_CENTER_PUBLIC_INFO_PATH; the fields are separate, so reassigning one
     * leaves the others unchanged.
     */
    public static String USER_CENTER_PUBLIC_INFO_PATH_2 = "/v2/user-center/public-info";

    public static String USER_CENTER_PUBLIC_INFO_PATH_3 = "/v2/user-center/public-info";

    public static String USER_CENTER_BIND_STUDENT_INFO_PATH = "/v2/user-center/bind-student-info";

    public static String USER_CENTER_BIND_STUDENT_INFO_PATH_2 = "/v2/user-center/bind-student-info";

    public static String USER_CENTER_RELATED_STUDENTS_PATH = "/v2/user-center/related-students";

    public static String USER_CENTER_SESSIONS_PATH = "/v2/user-center/sessions";

    public static String USER_CENTER_BIND_MSG_TOKEN_PATH = "/v2/user-center/bind-msg-token";

    public static String USER_CENTER_PHONE_PATH = "/v2/user-center/phone";

    public static String IMPORTED_USER_VERIFICATION_STATUS_PATH = "/v2/imported-users/verification-status";

    public static String IMPORTED_USER_VERIFICATION_MSG_PATH = "/v2/imported-users/verification-msg";

    public static String NATIVE_USER_VERIFICATION_MSG_PATH = "/v2/native-users/verification-msg";

    public static String NATIVE_USER_ACTIVATION_PATH = "/v2/native-users/activation";

    public static String USER_CENTER_BIND_EMAIL_TOKEN_PATH = "/v2/user-center/bind-email-token";

    public static String USER_CENTER_EMAIL_PATH = "/v2/user-center/email";

    public static String USER_CENTER_PAYMENT_INFO_PATH_2 = "/v2/user-center/payment-info";

    public static String USER_CENTER_USERNAME_PATH = "/v2/user-center/username";

    public static String USERS_PASSWORD_PATH = "/v2/users/password";

    public static String USERS_RETRIEVING_MSG_CODE_PATH = "/v2/users/retrieving-msg-code";

    public static String USERS_RETRIEVING_MSG_TOKEN_PATH = "/v2/users/retrieving-msg-token";

    public static String USERS_FORGOT_PASSWORD_PATH = "/v2/users/forgot-password";

    public static String USERS_MATCHED_STUDENTS_PATH = "/v2/users/matched-students";

    public static String USERS_BIND_STUDENT_PATH = "/v2/users/bind-student";

    public static String PAYMENTS_CHARGE_RECORDS_PATH = "/v2/payments/charge-records";

    public static String PAYMENTS_STUDY_COIN_RECORDS_PATH = "/v2/payments/study-coin-records";

    public static String PAYMENTS_STUDY_COIN_PATH = "/v2/payments/study-coin";

    public static String PAYMENTS_GOODS_LIST_PATH = "/v2/payments/goods-list";

    public static String MAPI_COUPON_ACTIVITIES_PATH = "/v2/mapi/payments/coupons/activities";

    /**
     * {couponGroupId} is a literal brace segment, like the exam placeholders, and is not filled in
     * here.
     */
    public static String MAPI_COUPON_GROUP_USE_RECORDS_PATH = "/v2/mapi/payments/coupons/coupon-groups/{couponGroupId}/use-records";

    public static String MAPI_COUPONS_PATH = "/v2/mapi/payments/coupons";

    public static String MAPI_COUPON_RECEIVES_PATH = "/v2/mapi/payments/coupons/receives";

    public static String PAYMENTS_COUPON_RECEIVES_PATH = "/v2/payments/coupons/receives";

    public static String PAYMENTS_COUPON_USES_PATH = "/v2/payments/coupons/uses";

    /**
     * PAYMENTS_BASE_PATH and PAYMENTS_ROOT_PATH hold the same trailing-slash string, so either one
     * followed by a segment gives the same result.
     */
    public static String PAYMENTS_BASE_PATH = "/v2/payments/";

    public static String PAYMENTS_ROOT_PATH = "/v2/payments/";

    public static String PAYMENTS_MEMBER_CODE_VERIFICATION_PATH = "/v2/payments/member-code-verification";

    public static String MAPI_ACTIVITIES_PATH = "/v2/mapi/activities";

    public static String MAPI_ACTIVITY_DETAIL_PATH = "/v2/mapi/activities/";

    public static String MAPI_CURRENT_ACTIVITY_PATH = "/v2/mapi/activities/current";

    public static String PRACTICE_MENTORING_PACKAGE_STATUS_PATH = "/v2/practices/mentorings/package-status";

    public static String IMPROVE_PLAN_INVITATION_PATH = "/v2/practices/improve-plan/invitation";

    public static String IMPROVE_PLAN_PATH = "/v2/practices/improve-plan";

    /**
     * Equal to IMPROVE_PLAN_PATH and to the next field, each reassignable on its own.
     */
    public static String IMPROVE_PLAN_PATH_2 = "/v2/practices/improve-plan";

    public static String IMPROVE_PLAN_PATH_3 = "/v2/practices/improve-plan";

    public static String PRACTICE_SPECIFIC_SUBJECT_ITEMS_PATH_2 = "/v2/practices/specifics/subject-items";

    public static String PRACTICE_MENTORING_LIST_PATH_2 = "/v2/practices/mentorings/list";

    public static String PRACTICE_SPECIFIC_ANALYSES_PATH_2 = "/v2/practices/specifics/{practiceId}/analyses";

    public static String PRACTICE_MENTORING_ANALYSES_PATH_2 = "/v2/practices/mentorings/{practiceId}/analyses";

    /**
     * The query part, including its fixed parameter values, is part of the constant, so another
     * parameter has to be appended with "&" rather than "?".
     */
    public static String PSYCHO_SCALE_MY_SCALES_LIST_PATH = "/v2/psycho-scales/my-scales/list?scaleProgress=2&sort=1";

    public static String PSYCHO_SCALE_LATEST_STATUS_PATH = "/v2/psycho-scales/my-scales/latest-status?id=1";

    public static String PSYCHO_SCALE_MY_SCALES_PATH = "/v2/psycho-scales/my-scales";

    /**
     * Like the wrong-item note paths, this and the next constant contain a literal ? segment that
     * nothing here fills in.
     */
    public static String PSYCHO_SCALE_NOTIFICATION_PATH = "/v2/psycho-scales/my-scales/?/notification";

    public static String PSYCHO_SCALE_PARENT_RESULT_PATH = "/v2/psycho-scales/my-scales/?/result/parent";
}
