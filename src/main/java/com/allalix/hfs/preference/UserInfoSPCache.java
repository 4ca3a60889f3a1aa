/*
 * Keeps per-user settings and cached server data in a key-value store whose name is a fixed prefix
 * followed by the user id, behind static getters and setters on the shared prefs field. Primitive
 * values are stored directly. Entity objects, lists and maps are written as JSON text with
 * JsonUtils and parsed back on every read, and a missing entry is read as an empty string before
 * being handed to JsonUtils. Many keys join a constant prefix with a subject, task id, province
 * id, student id or activity class name, so one constant covers a whole family of entries. Every
 * method acts on whichever store prefs points to at call time, and switchUser replaces that store.
 */
package com.allalix.hfs.preference;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.allalix.di.KodeinJava;
import com.allalix.networkmodule.utils.JsonUtils;
import com.allalix.utils.DateUtils;
import com.allalix.yxrequest.activities.entity.DiversionAddress;
import com.allalix.yxrequest.activities.entity.FollowerPhone;
import com.allalix.yxrequest.activities.entity.PopContentEntity;
import com.allalix.yxrequest.career.famous.entity.CoursePackDetail;
import com.allalix.yxrequest.career.famous.entity.CoursePackOptions;
import com.allalix.yxrequest.config.entity.AdData;
import com.allalix.yxrequest.config.entity.Channel;
import com.allalix.yxrequest.config.entity.ControlConfig;
import com.allalix.yxrequest.online.entity.QuestionsAndOriginal;
import com.allalix.yxrequest.students.entity.RecentlyExamOverview;
import com.allalix.yxrequest.userCenter.entity.KbReward;
import com.allalix.yxrequest.userCenter.entity.UserSnapshot;
import com.allalix.yxrequest.users.entity.CareerWxUserInfo;
import com.allalix.yxsp.YxSP;
import com.allalix.yxsp.YxSPManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserInfoSPCache {
    public static final String USERINFO_PREF_NAME = "userinfo_pref_v3";
    /**
     * Bound when the class is first loaded, using the user id CommonSPCache reports at that
     * moment; a user id of 42 gives the store name userinfo_pref_v342. It is public, static and
     * non-final so that switchUser can point every method in the class at another user's store.
     */
    public static YxSP prefs = YxSPManager.getSP(KodeinJava.instanceOf(Context.class),
            USERINFO_PREF_NAME+CommonSPCache.getUserId(), Context.MODE_PRIVATE);
    /**
     * Used only as a prefix: setErrorMode and getErrorMode append the subject name with no
     * separator, so each subject gets its own entry.
     */
    public static final String ERROR_MODE_KEY = "key_error_mode";
    /**
     * Prefix for setCtbShow and isCtbShown, which append the current student-or-user id and then
     * the application id.
     */
    public static final String CTB_SHOW_KEY = "key_ctb_show";
    public static final String LIVE_TAB_FIRST_KEY = "key_live_tab_first";
    public static final String SCORE_TAB_FIRST_KEY = "key_score_tab_first";
    public static final String LIVE_INTRO_POSITION_KEY = "key_live_intro_position";
    public static final String SCORE_INTRO_POSITION_KEY = "key_score_intro_position";
    public static final String SIMULATION_SCREEN_KEY = "key_simulation_screen";
    public static final String SHOW_BIND_STUDENT_POP_KEY = "key_show_bind_student_pop";
    public static final String MINE_TAB_TIP_KEY = "key_mine_tab_tip";
    public static final String ERROR_GARBAGE_KEY = "key_error_gabage";
    public static final String CONTROL_CONFIG_KEY = "KEY_control_config";
    public static final String FUDAO_LESSON_KEY = "fudaoLesson";
    public static final String REVIEW_ACCOUNT_KEY = "KEY_REVIEW_ACCOUNT";
    /**
     * Holds a single JSON map from subject name to CoursePackDetail, rewritten whole by
     * saveCoursePackDetail.
     */
    public static final String COURSE_VIDEOS_KEY = "key_course_videos";
    public static final String COURSE_PACK_OPTIONS_KEY = "key_course_pcak_options";
    public static final String DIVERSION_ADDRESS_KEY = "key_diversion_address";
    /**
     * Prefix with the exam id appended, giving one click timestamp per exam.
     */
    public static final String BANNER_CLICK_TIME_KEY = "key_banner_click_time";
    /**
     * Base of the setLocalKnowledge key, joined to the region and bank id with underscores.
     */
    public static final String APP_TOOLS_PRE_KEY = "app_tools_pre";
    public static final String KEFU_AD_TYPE_KEY = "key_kefu_ad_type";
    public static final String HAS_SET_CUSTOM_KEY = "key_has_set_custom";
    public static final String SY_ELECTIVE_TEST_KEY = "key_sy_elective_test";
    public static final String KB_REWARD_PACKAGE_KEY = "kb_reward_package";
    /**
     * Prefix with the student id appended directly, giving one saved answer set per student.
     */
    public static final String EXAM_ONLINE_ANSWER_KEY = "exam_online_answer";
    public static final String FOLLOWER_PHONE_KEY = "follower_phone";

    public static final String WRONG_REMIND_TYPE_KEY = "wrong_remind_type";
    public static final String WRONG_REMIND_HOUR_KEY = "wrong_remind_hour";
    public static final String WRONG_REMIND_MINUTE_KEY = "wrong_remind_minute";
    public static final String WRONG_REMIND_RING_KEY = "wrong_remind_ring";
    public static final String WRONG_REMIND_SHAKE_KEY = "wrong_remind_shake";

    public static final String NEXT_CHANGE_TIME_KEY = "nextChangeTime";
    public static final String GENDER_SEX_KEY = "gender_sex";
    public static final String NICKNAME_KEY = "nickname";
    public static final String EMAIL_KEY = "email";
    public static final String BIRTHDAY_KEY = "birthday";
    public static final String USERNAME_KEY = "username";
    public static final String PHONE_NUM_KEY = "phonenum";
    public static final String IS_ALLOW_KEY = "isallow";
    /**
     * Holds the raw snapshot JSON, kept apart from the individual fields that saveUserSnapshot
     * writes under their own keys.
     */
    public static final String USER_SNAPSHOT_KEY = "key_user_snapshot";
    public static final String MAIL_SYSTEM_LAST_TIME_KEY = "mail_system_last_time";
    public static final String MAIL_WISH_LAST_TIME_KEY = "mail_wish_last_time";
    public static final String MAIL_RECEIVE_LAST_TIME_KEY = "mail_receive_last_time";
    public static final String AVATAR_KEY = "avatar";
    public static final String EXTEND_INFO_KEY = "extendInfo";
    public static final String POINT_MALL_2001_KEY = "pointMall_2001";
    public static final String CAREER_TOKEN_KEY = "career_token";
    public static final String CAREER_WX_PROVINCE_KEY = "career_wx_province";
    public static final String CAREER_WX_PROVINCE_ID_KEY = "career_wx_province_id";
    public static final String CAREER_WISH_MAJOR_IDS_KEY = "career_wish_major_ids";
    public static final String CAREER_WX_YEAR_KEY = "career_wx_year";
    public static final String CAREER_VIP_ROLE_KEY = "career_vip_role";
    public static final String CAREER_VIP_ROLE_NAME_KEY = "career_vip_role_name";
    public static final String CAREER_ROLE_EXPIRE_KEY = "career_role_expire";
    public static final String HAS_BOUND_WECHAT_KEY = "hasBoundWechat";
    public static final String FD_TOKEN_KEY = "fdToken";
    public static final String LOCATION_KEY = "location";
    public static final String PERSONAL_IS_NOTICE_KEY = "personalIsNotice";
    public static final String UNIVERSITY_REGION_KEY = "university_region";
    public static final String TASK_KEY = "key_task";
    public static final String SIGN_UP_TEXT_KEY = "sign_up_text";

    /**
     * The task-receive count key and the task new-state key below it are both suffixed with an
     * underscore and the task id.
     */
    public static final String CREDIT_TASK_RECEIVE_NUM_KEY = "credit_task_receive_num";
    public static final String CREDIT_FIRST_SIGN_IN_TIME_KEY = "credit_first_sign_in_time";
    public static final String CREDIT_TASK_NEW_STATE_KEY = "credit_task_new_state";
    public static final String CREDIT_GOOD_LAST_MODIFY_TIME_KEY = "credit_good_last_modify_time";
    public static final String CREDIT_RECOMMEND_GOOD_LAST_MODIFY_TIME_KEY =  "credit_recommend_good_last_modify_time";
    public static final String CREDIT_RANKING_LIST_LAST_UPDATE_TIME_KEY =  "credit_ranking_list_last_update_time";
    public static final String CREDIT_LUCK_DRAW_ID_KEY = "credit_luck_draw_id";
    public static final String CREDIT_FRESH_MAN_STATE_KEY = "credit_fresh_man_state_key";
    public static final String CREDIT_WEEK_TASK_STATE_KEY = "credit_week_task_state_key";
    public static final String FEED_LETTER_DRAFT_KEY = "key_feed_letter_draft";

    /**
     * Stores the raw text first, then derives the review flag from the same JSON. The text is kept
     * even when that parse fails, and in that case the flag keeps its earlier value.
     */
    public static void saveUserSnapshotJson(String userJson){
        prefs.putString(USER_SNAPSHOT_KEY,userJson);
        updateReviewAccount(userJson);
    }

    /**
     * Returns an empty string until saveUserSnapshotJson has run for the current user's store.
     */
    public static String getUserSnapshotJson(){
        return prefs.getString(USER_SNAPSHOT_KEY, "");
    }

    /**
     * A null snapshot is ignored, so every earlier value survives. Otherwise each field is copied
     * to its own key, which lets getters such as getNickname answer without parsing JSON, and the
     * snapshot is then forwarded to StudentInfoSPCache. Neither USER_SNAPSHOT_KEY nor the review
     * flag is touched here.
     */
    public static void saveUserSnapshot(UserSnapshot snapshot) {
        if (snapshot == null) {
            return;
        }
        prefs.putString(EXTEND_INFO_KEY, snapshot.getExtendInfo());
        prefs.putInt(POINT_MALL_2001_KEY, snapshot.getPointMall2001());
        prefs.putString(AVATAR_KEY, snapshot.getAvatar());
        prefs.putLong(BIRTHDAY_KEY, snapshot.getBirthday());
        prefs.putLong(NEXT_CHANGE_TIME_KEY, snapshot.getNextChangeTime());
        prefs.putString(EMAIL_KEY, snapshot.getEmailAddress());
        prefs.putInt(GENDER_SEX_KEY, snapshot.getGender());
        prefs.putString(LOCATION_KEY, snapshot.getLocation());
        prefs.putString(NICKNAME_KEY, snapshot.getNickName());
        prefs.putString(PHONE_NUM_KEY, snapshot.getPhoneNumber());
        prefs.putString(USERNAME_KEY, snapshot.getUsername());
        prefs.putBoolean(IS_ALLOW_KEY, snapshot.isAllowToChangeUserName());
        prefs.putBoolean(HAS_BOUND_WECHAT_KEY, snapshot.isHadBoundWechat());
        StudentInfoSPCache.saveUserSnapshot(snapshot);
    }

    /**
     * Reads the value last written by saveUserSnapshot, or an empty string if no snapshot has been
     * saved.
     */
    public static String getEmail(){
        return prefs.getString(EMAIL_KEY, "");
    }

    public static String getExtendInfo() {
        return prefs.getString(EXTEND_INFO_KEY, "");
    }

    /**
     * Reads 0L until a snapshot with a next-change time has been saved.
     */
    public static long getNextChangeTime() {
        return prefs.getLong(NEXT_CHANGE_TIME_KEY, 0L);
    }

    public static String getLocation() {
        return prefs.getString(LOCATION_KEY, "");
    }

    public static void setFeedLetterDraft(String draft) {
        prefs.putString(FEED_LETTER_DRAFT_KEY, draft);
    }

    public static String getFeedLetterDraft() {
        return prefs.getString(FEED_LETTER_DRAFT_KEY, "");
    }

    /**
     * With subject "math" the key becomes key_error_modemath, so modes for different subjects
     * never overwrite each other.
     */
    public static void setErrorMode(String subjectName, String mode) {
        prefs.putString(ERROR_MODE_KEY + subjectName, mode);
    }

    public static String getErrorMode(String subjectName) {
        return prefs.getString(ERROR_MODE_KEY + subjectName, "");
    }

    public static void setNickname(String nickname) {
        prefs.putString(NICKNAME_KEY,nickname);
    }

    public static String getNickname() {
        return prefs.getString(NICKNAME_KEY, "");
    }

    /**
     * Reads false until saveUserSnapshot or setAllowToChangeUserName has written the flag.
     */
    public static boolean isAllowToChangeUserName() {
        return prefs.getBoolean(IS_ALLOW_KEY, false);
    }

    public static void setFdToken(String fdToken) {
        prefs.putString(FD_TOKEN_KEY,fdToken);

    }

    public static String getFdToken() {
        return prefs.getString(FD_TOKEN_KEY, "");
    }

    /**
     * Region "bj" and bank id "7" give the key app_tools_pre_bj_7. Null or empty data is stored as
     * an empty string, so getLocalKnowledge cannot tell a cleared entry from one that was never
     * written.
     */
    public static void setLocalKnowledge(String region, String bankId, String data) {
        prefs.putString(APP_TOOLS_PRE_KEY + "_" + region + "_" + bankId,
                TextUtils.isEmpty(data) ? "" : data);
    }

    public static String getLocalKnowledge(String region, String bankId) {
        return prefs.getString(APP_TOOLS_PRE_KEY + "_" + region + "_" + bankId, "");
    }

    /**
     * The three mail timestamps each read back as 0 until their setter has been called.
     */
    public static void setMailSystemLastTime(long millTime) {
        prefs.putLong(MAIL_SYSTEM_LAST_TIME_KEY, millTime);
    }

    public static long getMailSystemLastTime() {
        return prefs.getLong(MAIL_SYSTEM_LAST_TIME_KEY, 0);
    }

    public static void setMailWishLastTime(long millTime) {
        prefs.putLong(MAIL_WISH_LAST_TIME_KEY, millTime);
    }

    public static long getMailWishLastTime() {
        return prefs.getLong(MAIL_WISH_LAST_TIME_KEY, 0);
    }

    public static void setMailReceiveLastTime(long millTime) {
        prefs.putLong(MAIL_RECEIVE_LAST_TIME_KEY, millTime);
    }

    public static long getMailReceiveLastTime() {
        return prefs.getLong(MAIL_RECEIVE_LAST_TIME_KEY, 0);
    }

    public static void setAvatar(String url) {
        prefs.putString(AVATAR_KEY, url);
    }

    public static String getAvatar() {
        return prefs.getString(AVATAR_KEY, "");
    }

    public static void setCareerToken(String token){
        prefs.putString(CAREER_TOKEN_KEY, token);
    }

    public static String getCareerToken(){
        return prefs.getString(CAREER_TOKEN_KEY, "");
    }

    /**
     * Writes the same key that setCareerWxUserInfo fills, so whichever call runs last wins.
     */
    public static void setCareerVipRole(int careerVipRole){
        prefs.putInt(CAREER_VIP_ROLE_KEY, careerVipRole);
    }

    public static int getCareerVipRole(){
        return prefs.getInt(CAREER_VIP_ROLE_KEY, 0);
    }

    public static void setCareerWishMajorIds(String wishMajorIds){
        prefs.putString(CAREER_WISH_MAJOR_IDS_KEY, wishMajorIds);
    }

    public static String getCareerWishMajorIds(){
        return prefs.getString(CAREER_WISH_MAJOR_IDS_KEY, "");
    }

    /**
     * No single setter exists for the role name; only setCareerWxUserInfo writes it.
     */
    public static String getCareerVipRoleName(){
        return prefs.getString(CAREER_VIP_ROLE_NAME_KEY, "");
    }

    public static void setCareerRoleExpire(String careerRoleExpire){
        prefs.putString(CAREER_ROLE_EXPIRE_KEY, careerRoleExpire);
    }

    public static String getCareerRoleExpire(){
        return prefs.getString(CAREER_ROLE_EXPIRE_KEY, "");
    }

    /**
     * Returns the fixed default year until setCareerWxUserInfo has stored one.
     */
    public static int getCareerWxYear(){
        return prefs.getInt(CAREER_WX_YEAR_KEY, 2019);
    }

    /**
     * Returns the fixed default id of 1 until setCareerWxUserInfo has stored a province id.
     */
    public static int getCareerWxProvinceId(){
        return prefs.getInt(CAREER_WX_PROVINCE_ID_KEY, 1);
    }

    public static void setCareerWxProvince(String careerWxProvince){
        prefs.putString(CAREER_WX_PROVINCE_KEY, careerWxProvince);
    }

    public static String getCareerWxProvince(){
        return prefs.getString(CAREER_WX_PROVINCE_KEY, "");
    }

    /**
     * Does nothing unless both the wrapper and its inner wxuser are non-null. When both are
     * present, it writes all six career fields together, replacing any role or province set
     * earlier through the single setters.
     */
    public static void setCareerWxUserInfo(CareerWxUserInfo careerWxUserInfo){
        if(careerWxUserInfo != null && careerWxUserInfo.getWxuser() != null){
            prefs.putInt(CAREER_VIP_ROLE_KEY, careerWxUserInfo.getWxuser().getRole());
            prefs.putString(CAREER_VIP_ROLE_NAME_KEY, careerWxUserInfo.getWxuser().getRole_name());
            prefs.putInt(CAREER_WX_PROVINCE_ID_KEY, careerWxUserInfo.getWxuser().getProvince_id());
            prefs.putString(CAREER_WX_PROVINCE_KEY, careerWxUserInfo.getWxuser().getProvince());
            prefs.putInt(CAREER_WX_YEAR_KEY, careerWxUserInfo.getWxuser().getYear());
            prefs.putString(CAREER_ROLE_EXPIRE_KEY, careerWxUserInfo.getWxuser().getRole_expire());
        }
    }

    /**
     * Empties only the store prefs currently points to, so other users' stores are untouched, and
     * prefs keeps pointing at the same, now empty, store.
     */
    public static void clearAll() {
        prefs.clear();
    }

    public static void setAllowToChangeUserName(boolean isAllow){
        prefs.putBoolean(IS_ALLOW_KEY, isAllow);
    }

    public static void setMineTabTip(boolean isShowTip){
        prefs.putBoolean(MINE_TAB_TIP_KEY, isShowTip);
    }

    public static boolean isMineTabTip(){
        return prefs.getBoolean(MINE_TAB_TIP_KEY, false);
    }

    /**
     * Records the current wall-clock time in milliseconds under a key for this exam, overwriting
     * any earlier click.
     */
    public static void setBannerClickTime(String examId){
        prefs.putLong(BANNER_CLICK_TIME_KEY + examId, System.currentTimeMillis());
    }

    /**
     * Reads the stored click time, or 0L if this exam was never clicked, and passes it to
     * DateUtils.isSameDay. The result is returned as a boxed Boolean.
     */
    public static Boolean isBannerClickedToday(String examId){
        long lastClickTime = prefs.getLong(BANNER_CLICK_TIME_KEY + examId, 0L);
        return DateUtils.isSameDay(lastClickTime);
    }

    public static boolean isScoreTabFirst() {
        return prefs.getBoolean(SCORE_TAB_FIRST_KEY, false);
    }

    public static void setScoreTabFirst(boolean showIntro) {
        prefs.putBoolean(SCORE_TAB_FIRST_KEY, showIntro);
    }

    public static boolean isLiveTabFirst() {
        return prefs.getBoolean(LIVE_TAB_FIRST_KEY, false);
    }

    public static void setLiveTabFirst(boolean showIntro) {
        prefs.putBoolean(LIVE_TAB_FIRST_KEY, showIntro);
    }

    /**
     * The two intro positions read as 0 until their setters have been called.
     */
    public static int getScoreIntroPosition() {
        return prefs.getInt(SCORE_INTRO_POSITION_KEY, 0);
    }

    public static void setScoreIntroPosition(int position) {
        prefs.putInt(SCORE_INTRO_POSITION_KEY, position);
    }

    public static int getLiveIntroPosition() {
        return prefs.getInt(LIVE_INTRO_POSITION_KEY, 0);
    }

    public static void setLiveIntroPosition(int position) {
        prefs.putInt(LIVE_INTRO_POSITION_KEY, position);
    }

    public static void setSimulationScreen(boolean showed) {
        prefs.putBoolean(SIMULATION_SCREEN_KEY, showed);
    }

    public static boolean isSimulationScreen() {
        return prefs.getBoolean(SIMULATION_SCREEN_KEY, false);

    }

    public static void setShowBindStudentPop(boolean show) {
        prefs.putBoolean(SHOW_BIND_STUDENT_POP_KEY, show);
    }

    public static boolean isShowBindStudentPop() {
        return prefs.getBoolean(SHOW_BIND_STUDENT_POP_KEY, false);

    }

    /**
     * With task id 5 the key is credit_task_receive_num_5. Counts are kept per task and read back
     * as 0 when unset.
     */
    public static void setCreditTaskReceiveNum(int taskId, int num) {
        prefs.putInt(CREDIT_TASK_RECEIVE_NUM_KEY + "_" + taskId, num);
    }

    public static int getCreditTaskReceiveNum(int taskId) {
        return prefs.getInt(CREDIT_TASK_RECEIVE_NUM_KEY + "_" + taskId, 0);
    }

    public static void setCreditFirstSignInTime(String firstSignInTime) {
        prefs.putString(CREDIT_FIRST_SIGN_IN_TIME_KEY, firstSignInTime);
    }

    public static String getCreditFirstSignInTime() {
        return prefs.getString(CREDIT_FIRST_SIGN_IN_TIME_KEY, "");
    }

    /**
     * Per-task flag stored under credit_task_new_state_ plus the task id, reading false for tasks
     * never marked.
     */
    public static void setCreditTaskNewState(int taskId, boolean isNewState) {
        prefs.putBoolean(CREDIT_TASK_NEW_STATE_KEY + "_" + taskId, isNewState);
    }

    public static boolean isCreditTaskNewState(int taskId) {
        return prefs.getBoolean(CREDIT_TASK_NEW_STATE_KEY + "_" + taskId, false);
    }

    public static void setWrongRemindHour(int hour) {
        prefs.putInt(WRONG_REMIND_HOUR_KEY, hour);
    }

    /**
     * With neither the hour nor the minute set, the reminder time reads as hour 20, minute 0.
     */
    public static int getWrongRemindHour() {
        return prefs.getInt(WRONG_REMIND_HOUR_KEY, 20);
    }

    public static void setWrongRemindMinute(int minute) {
        prefs.putInt(WRONG_REMIND_MINUTE_KEY, minute);
    }

    public static int getWrongRemindMinute() {
        return prefs.getInt(WRONG_REMIND_MINUTE_KEY, 0);
    }

    public static void setWrongRemindRing(boolean isRing ) {
        prefs.putBoolean(WRONG_REMIND_RING_KEY, isRing);
    }

    public static boolean isWrongRemindRing() {
        return prefs.getBoolean(WRONG_REMIND_RING_KEY, false);
    }

    public static void setWrongRemindShake(boolean isShake) {
        prefs.putBoolean(WRONG_REMIND_SHAKE_KEY, isShake);
    }

    /**
     * Defaults to true, unlike the ring setting, which defaults to false.
     */
    public static boolean isWrongRemindShake() {
        return prefs.getBoolean(WRONG_REMIND_SHAKE_KEY, true);
    }

    /**
     * Reads true until setErrorGarbage has stored a value.
     */
    public static boolean isErrorGarbage() {
        return prefs.getBoolean(ERROR_GARBAGE_KEY, true);
    }

    public static void setErrorGarbage(boolean isNotFirst) {
        prefs.putBoolean(ERROR_GARBAGE_KEY, isNotFirst);
    }

    /**
     * Only updateReviewAccount writes this flag, so it stays false until a snapshot JSON has been
     * parsed successfully.
     */
    public static boolean isReviewAccount() {
        return prefs.getBoolean(REVIEW_ACCOUNT_KEY, false);
    }

    // A review account is the fixed test number, or one without a real linked student
    public static void updateReviewAccount(String jsonString) {
        // A parse that throws, a null parse result, or a null phone number all end in the empty
        // catch, so the stored flag keeps its previous value instead of being reset.
        try {
            UserSnapshot userSnapshot = (UserSnapshot) JsonUtils.fromJson(jsonString, UserSnapshot.class);
            UserSnapshot.LinkedStudentBean linkedStudentBean = userSnapshot.getLinkedStudent();
            // The checks short-circuit in order: the phone number is compared first, and isVirtual
            // is only called once linkedStudentBean is known to be non-null. isVirtual returns an
            // int that is compared with 1.
            boolean isReviewAccount = userSnapshot.getPhoneNumber().equals("13000000000") ||
                    linkedStudentBean == null ||
                    linkedStudentBean.isVirtual() == 1;
            prefs.putBoolean(REVIEW_ACCOUNT_KEY, isReviewAccount);
        } catch (Exception e) {

        }
    }

    public static void setCreditGoodLastModifyTime(long time){
        prefs.putLong(CREDIT_GOOD_LAST_MODIFY_TIME_KEY, time);
    }

    public static long getCreditGoodLastModifyTime() {
        return prefs.getLong(CREDIT_GOOD_LAST_MODIFY_TIME_KEY, 0L);
    }

    public static void setCreditRecommendGoodLastModifyTime(long time){
        prefs.putLong(CREDIT_RECOMMEND_GOOD_LAST_MODIFY_TIME_KEY, time);
    }

    public static long getCreditRecommendGoodLastModifyTime() {
        return prefs.getLong(CREDIT_RECOMMEND_GOOD_LAST_MODIFY_TIME_KEY, 0L);
    }

    public static void setCreditRankingListLastUpdateTime(long time){
        prefs.putLong(CREDIT_RANKING_LIST_LAST_UPDATE_TIME_KEY, time);
    }

    public static long getCreditRankingListLastUpdateTime() {
        return prefs.getLong(CREDIT_RANKING_LIST_LAST_UPDATE_TIME_KEY, 0L);
    }

    public static void setCreditLuckDrawId(String id){
        prefs.putString(CREDIT_LUCK_DRAW_ID_KEY, id);
    }

    public static String getCreditLuckDrawId(){
        return prefs.getString(CREDIT_LUCK_DRAW_ID_KEY, "");
    }

    public static void setCreditFreshManStateKey(String key){
        prefs.putString(CREDIT_FRESH_MAN_STATE_KEY, key);
    }

    public static String getCreditFreshManStateKey(){
        return prefs.getString(CREDIT_FRESH_MAN_STATE_KEY, "");
    }

    public static void setCreditWeekTaskStateKey(String key){
        prefs.putString(CREDIT_WEEK_TASK_STATE_KEY, key);
    }

    public static String getCreditWeekTaskStateKey(){
        return prefs.getString(CREDIT_WEEK_TASK_STATE_KEY, "");
    }

    public static void setPhoneNum(String phoneNum) {
        prefs.putString(PHONE_NUM_KEY,phoneNum);
    }

    public static String getPhoneNum() {
        return prefs.getString(PHONE_NUM_KEY, "");
    }

    /**
     * The whole list is replaced on each call and stored as one JSON array.
     */
    public static void setCoursePackOptions(List<CoursePackOptions> options) {
        prefs.putString(COURSE_PACK_OPTIONS_KEY, JsonUtils.toJson3(options));
    }

    /**
     * When JsonUtils returns null, a new empty ArrayList is returned instead, so callers can
     * iterate without a null check.
     */
    public static List<CoursePackOptions> getCoursePackOptions() {
        String options = prefs.getString(COURSE_PACK_OPTIONS_KEY, "");
        List<CoursePackOptions> list = (List<CoursePackOptions>) JsonUtils.fromJson(options, new TypeToken<List<CoursePackOptions>>(){}.getType());
        return list == null ? new ArrayList<CoursePackOptions>() : list;
    }

    /**
     * Read-modify-write of the whole subject map. A null detail or an empty subject is ignored,
     * and at most one entry is kept per subject, so saving another section of the same subject
     * replaces the earlier position.
     */
    public static void saveCoursePackDetail(CoursePackDetail detail) {
        if (detail == null || TextUtils.isEmpty(detail.getSubject())) {
            return;
        }
        HashMap<String, CoursePackDetail> videos = getCourseVideos();
        // getCourseVideos can return null when nothing usable is stored, so a fresh map is started
        // in that case.
        if (videos != null) {
            videos.remove(detail.getSubject());
            videos.put(detail.getSubject(), detail);
        } else {
            videos = new HashMap<>();
            videos.put(detail.getSubject(),detail);
        }
        String videosString = JsonUtils.toJson3(videos);
        // When serialisation yields empty text, the previously stored map is left as it was.
        if (TextUtils.isEmpty(videosString)) {
            return;
        }
        prefs.putString(COURSE_VIDEOS_KEY, videosString);
    }

    /**
     * Returns the stored seek time only if the entry stored for the same subject matches both the
     * chapter id (compared with ==) and the section id (compared with equals). A stored math entry
     * at section s2 gives 0 for a query at section s3. Any exception, including a null detail or a
     * null stored section id, also yields 0.
     */
    public static long getCourseVideoSeekTime(CoursePackDetail detail) {
        long time = 0;
        try {
            HashMap<String, CoursePackDetail> videos = (HashMap<String, CoursePackDetail>) JsonUtils.fromJson(prefs.getString(COURSE_VIDEOS_KEY, ""),
                    new TypeToken<HashMap<String, CoursePackDetail>>() {
                    }.getType());
            String subject = detail.getSubject();
            if (videos != null && videos.get(subject) != null) {
                CoursePackDetail src = videos.get(subject);
                if (src.getChapter_id() == detail.getChapter_id() && src.getSection_id().equals(detail.getSection_id())) {
                    time = src.getSeekTime();
                }
            }
        } catch (Exception e) {
        }
        return time;
    }

    /**
     * Returns the parsed map with no empty-map fallback, so callers must handle null, as
     * saveCoursePackDetail does.
     */
    public static HashMap<String, CoursePackDetail> getCourseVideos() {
        HashMap<String, CoursePackDetail> videos = (HashMap<String, CoursePackDetail>) JsonUtils.fromJson(prefs.getString(COURSE_VIDEOS_KEY, ""),
                new TypeToken<HashMap<String, CoursePackDetail>>(){}.getType());
        return videos;
    }

    public static void setPersonalNotice(boolean personalIsnotice) {
        prefs.putBoolean(PERSONAL_IS_NOTICE_KEY,personalIsnotice);
    }

    public static boolean isPersonalNotice() {
        return prefs.getBoolean(PERSONAL_IS_NOTICE_KEY, false);
    }

    /**
     * A null config is ignored, so the previously stored config stays readable.
     */
    public static void setControlConfig(ControlConfig config) {
        if (config == null) {
            return;
        }
        prefs.putString(CONTROL_CONFIG_KEY, JsonUtils.toJson3(config));
    }

    /**
     * Parses the stored JSON on every call, and each call returns a new object.
     */
    public static ControlConfig getControlConfig() {
        return (ControlConfig) JsonUtils.fromJson(prefs.getString(CONTROL_CONFIG_KEY, ""), ControlConfig.class);
    }

    /**
     * Falls back to a freshly constructed AdConfig when no config or no ad section is stored. It
     * then picks the vip or non-vip channel according to StudentInfoSPCache.isMember().
     */
    public static Channel getAdChannel() {
        ControlConfig config = getControlConfig();
        ControlConfig.AdConfig adConfig;
        if (config != null && config.getAdConfig() != null) {
            adConfig = config.getAdConfig();
        } else {
            adConfig = new ControlConfig.AdConfig();
        }
        if (StudentInfoSPCache.isMember()) {
            return adConfig.getVip();
        }
        return adConfig.getNotVip();
    }

    public static void setShowFudaoLesson(boolean showLesson){
        prefs.putBoolean(FUDAO_LESSON_KEY,showLesson);
    }

    public static boolean isFudaoLesson() {
        return prefs.getBoolean(FUDAO_LESSON_KEY, false);
    }


    public static void setCtbShow(String applicationId, boolean show) {
        // The key joins the prefix, the id from CommonSPCache and the application id with no
        // separators. Switching students therefore changes the key even though the store stays the
        // same.
        prefs.putBoolean(CTB_SHOW_KEY + CommonSPCache.getStudentIdOrUserId() + applicationId, show);
    }

    public static boolean isCtbShown(String applicationId) {
        return prefs.getBoolean(CTB_SHOW_KEY + CommonSPCache.getStudentIdOrUserId() + applicationId, false);
    }

    public static final String AD_CONFIG_KEY = "key_ad_config";
    /**
     * A null or empty list removes the entry instead of storing an empty array. Otherwise one JSON
     * list is kept per province; province 3 uses key_ad_config3.
     */
    public static void setAdConfig(List<AdData> adDatas, int provinceId) {
        if (adDatas == null || adDatas.size() == 0) {
            prefs.remove(AD_CONFIG_KEY + provinceId);
        } else {
            prefs.putString(AD_CONFIG_KEY + provinceId, JsonUtils.toJson3(adDatas));
        }
    }

    /**
     * Province ids with nothing stored go to JsonUtils as an empty string, with no fallback list.
     */
    public static List<AdData> getAdConfig(int provinceId) {
        return (List<AdData>) JsonUtils.fromJson(prefs.getString(AD_CONFIG_KEY + provinceId, ""),
                new TypeToken<List<AdData>>() {
                }.getType());
    }


    public static void setKefuAdType(int kefuAdType) {
        prefs.putInt(KEFU_AD_TYPE_KEY, kefuAdType);
    }

    /**
     * Returns -1 until setKefuAdType has been called.
     */
    public static int getKefuAdType() {
        return prefs.getInt(KEFU_AD_TYPE_KEY, -1);
    }


    public static void setUniversityRegion(String region) {
        prefs.putString(UNIVERSITY_REGION_KEY, region);
    }

    public static String getUniversityRegion() {
        // Returns the fixed default region string until setUniversityRegion has stored one.
        return prefs.getString(UNIVERSITY_REGION_KEY, "北京");
    }

    public static void setPointMall2001(int lq) {
        prefs.putInt(POINT_MALL_2001_KEY, lq);
    }

    public static int getPointMall2001() {
        return prefs.getInt(POINT_MALL_2001_KEY, 0);
    }
    /**
     * Passing null deletes the entry, so getDiversionAddress then parses an empty string.
     */
    public static void setDiversionAddress(DiversionAddress address) {
        if (address == null) {
            prefs.remove(DIVERSION_ADDRESS_KEY);
        } else {
            prefs.putString(DIVERSION_ADDRESS_KEY, JsonUtils.toJson3(address));
        }

    }

    public static DiversionAddress getDiversionAddress() {
        DiversionAddress diversionAddress = (DiversionAddress) JsonUtils.fromJson(prefs.getString(DIVERSION_ADDRESS_KEY, ""), DiversionAddress.class);
        return diversionAddress;
    }

    public static void setWrongRemindType(int wrongRemindType){
        prefs.putInt(WRONG_REMIND_TYPE_KEY,wrongRemindType);
    }

    /**
     * The caller supplies the default, which is returned when no type has been stored.
     */
    public static int getWrongRemindType(int defaultRemindType){
        return prefs.getInt(WRONG_REMIND_TYPE_KEY,defaultRemindType);
    }

    public static String getTask() {
        return prefs.getString(TASK_KEY, "");
    }

    public static void setTask(String task) {
         prefs.putString(TASK_KEY, task);
    }

    /**
     * Stored as JSON and parsed back as PopContentEntity by getSignUpText.
     */
    public static void setSignUpText(PopContentEntity content) {
         prefs.putString(SIGN_UP_TEXT_KEY, JsonUtils.toJson3(content));
    }

    public static PopContentEntity getSignUpText() {
        return (PopContentEntity) JsonUtils.fromJson(prefs.getString(SIGN_UP_TEXT_KEY, ""), PopContentEntity.class);
    }

    public static void setFollowerPhone(FollowerPhone phone) {
        prefs.putString(FOLLOWER_PHONE_KEY, JsonUtils.toJson3(phone));
    }

    public static FollowerPhone getFollowerPhone() {
        return (FollowerPhone) JsonUtils.fromJson(prefs.getString(FOLLOWER_PHONE_KEY, ""), FollowerPhone.class);
    }

    /**
     * The student id is appended to the prefix with no separator, giving one answer set per
     * student.
     */
    public static void setOnlineAnswer(String studentId, QuestionsAndOriginal data) {
        prefs.putString(EXAM_ONLINE_ANSWER_KEY+studentId, JsonUtils.toJson3(data));
    }

    public static QuestionsAndOriginal getOnlineAnswer(String studentId) {
        return (QuestionsAndOriginal) JsonUtils.fromJson(prefs.getString(EXAM_ONLINE_ANSWER_KEY+studentId, ""), QuestionsAndOriginal.class);
    }

    public static boolean isBoundWechat() {
        return prefs.getBoolean(HAS_BOUND_WECHAT_KEY, false);
    }

    public static void setBoundWechat(boolean boundWechat) {
        prefs.putBoolean(HAS_BOUND_WECHAT_KEY, boundWechat);
    }

    /**
     * Takes an arbitrary caller key in the same namespace as the constants above, so a key equal
     * to one of them reads and writes that entry. Unset keys read as false.
     */
    public static void setFlag(String key, boolean flag) {
        prefs.putBoolean(key, flag);
    }

    public static boolean isFlagSet(String key) {
        return prefs.getBoolean(key, false);
    }

    public static void switchUser(String userId) {
        // Only repoints prefs; nothing is copied from or cleared in the old store. User id "7"
        // selects userinfo_pref_v37, and every later call in this class uses that store.
        prefs = YxSPManager.getSP(KodeinJava.instanceOf(Context.class), USERINFO_PREF_NAME + userId, Context.MODE_PRIVATE);
    }

    /**
     * A null reward is ignored, leaving the earlier package in place.
     */
    public static void setKbReward(KbReward kbReward) {
        if (kbReward == null) {
            return;
        }
        prefs.putString(KB_REWARD_PACKAGE_KEY, JsonUtils.toJson3(kbReward));
    }

    public static KbReward getKbReward() {
        return (KbReward) JsonUtils.fromJson(prefs.getString(KB_REWARD_PACKAGE_KEY, ""), KbReward.class);
    }

    public static void setSyElectiveTest(boolean hadTest) {
        prefs.putBoolean(SY_ELECTIVE_TEST_KEY, hadTest);
    }

    public static boolean isActivityPopEnabled(Activity activity, int versionCode) {
        // The key is the activity's simple class name followed by the version code, so
        // MainActivity with 105 gives MainActivity105. The flag reads true until
        // resetActivityPopShown writes false for that pair, and a new version code starts out
        // enabled again.
        return prefs.getBoolean(activity.getClass().getSimpleName()+versionCode,true);
    }

    public static void resetActivityPopShown(Activity activity, int versionCode) {
        prefs.putBoolean(activity.getClass().getSimpleName()+versionCode,false);
    }

    public static boolean isSyElectiveTest() {
        return prefs.getBoolean(SY_ELECTIVE_TEST_KEY, false);
    }

    public static void setUserName(String userName) {
        prefs.putString(USERNAME_KEY,userName);
    }

    public static String getUsername() {
        return prefs.getString(USERNAME_KEY, "");
    }

    public static void setHasSetCustom(boolean hadSetCustom){
        prefs.putBoolean(HAS_SET_CUSTOM_KEY, hadSetCustom);
    }

    public static boolean isHasSetCustom(){
        return prefs.getBoolean(HAS_SET_CUSTOM_KEY, false);
    }

    public static final String STAY_DIALOG_SHOW_LAST_DAY_KEY = "key_stay_dialog_show_last_day";
    public static final String STAY_DIALOG_SHOW_TIME_KEY = "key_stay_dialog_show_time";

    /**
     * The show count and the last show day are separate ints that both default to 0; nothing in
     * this class keeps them in step.
     */
    public static void setStayDialogShowTime(int times) {
        prefs.putInt(STAY_DIALOG_SHOW_TIME_KEY,times);
    }

    public static void setStayDialogShowLastDay(int currentDay) {
        prefs.putInt(STAY_DIALOG_SHOW_LAST_DAY_KEY, currentDay);
    }

    public static int getStayDialogShowLastDay() {
        return prefs.getInt(STAY_DIALOG_SHOW_LAST_DAY_KEY,0);
    }

    public static int getStayDialogShowTime() {
        return prefs.getInt(STAY_DIALOG_SHOW_TIME_KEY, 0);
    }

    public static final String MO_NI_GUIDE_KEY = "key_mo_ni_guide";
    public static void setMoNiGuide(boolean isShown) {
        prefs.putBoolean(MO_NI_GUIDE_KEY, isShown);
    }

    public static boolean isMoNiGuide() {
        return prefs.getBoolean(MO_NI_GUIDE_KEY, false);
    }

    public static final String EXAM_PUSH_OPEN_SHOW_TIME_KEY = "exam_push_open_show_time";

    public static void setExamPushOpenShowTime(String pushShowTime){
        prefs.putString(EXAM_PUSH_OPEN_SHOW_TIME_KEY,pushShowTime);
    }

    public static String getExamPushOpenShowTime(){
        return prefs.getString(EXAM_PUSH_OPEN_SHOW_TIME_KEY,"");
    }

    /**
     * Both setter names and both getter names below use this one key, so either pair reads what
     * the other wrote.
     */
    public static final String EXAM_RELEASE_POP_SHOW_KEY = "exam_release_pop_show";

    public static void setExamReleasePopShowValue(String showValue){
        prefs.putString(EXAM_RELEASE_POP_SHOW_KEY,showValue);
    }

    public static void setExamReleasePopShow(String showValue){
        prefs.putString(EXAM_RELEASE_POP_SHOW_KEY,showValue);
    }

    public static String getExamReleasePopShow(){
        return prefs.getString(EXAM_RELEASE_POP_SHOW_KEY,"");
    }

    public static String getExamReleasePopShowValue(){
        return prefs.getString(EXAM_RELEASE_POP_SHOW_KEY,"");
    }

    public static final String EXAM_RELEASE_DATA_KEY = "exam_release_data";

    /**
     * A null overview is ignored, so the previously stored overview stays readable.
     */
    public static void setRecentlyExamOverview(RecentlyExamOverview recentlyExamOverview) {
        if (recentlyExamOverview == null) return;
        prefs.putString(EXAM_RELEASE_DATA_KEY, JsonUtils.toJson3(recentlyExamOverview));
    }

    public static RecentlyExamOverview getRecentlyExamOverview() {
        // Parses the stored JSON into a new RecentlyExamOverview on every call.
        return (RecentlyExamOverview) JsonUtils.fromJson(prefs.getString(EXAM_RELEASE_DATA_KEY,""),RecentlyExamOverview.class);
    }

}
