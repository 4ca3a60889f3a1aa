/*
 * Persists one student's account, binding, membership and UI-state values as key/value entries in
 * a YxSP store, so they survive restarts and can be read anywhere through static calls. All
 * methods share the static `sp`, which is bound to a store named `PREF_FILE_NAME` plus a
 * student-or-user id, and `switchStudent` rebinds it. Every later read and write then goes to that
 * other store. Server objects enter through `saveUserSnapshot`, `saveRePaymentInfo` and
 * `saveCouponMembership`, which fan their fields out into separate keys that the small getters
 * read back. Lists are kept as comma-joined text and objects as JSON, and several keys get a
 * paper, user, student, teacher, source or grade id appended, so one store holds per-item flags.
 */
package com.allalix.hfs.preference;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.allalix.di.KodeinJava;
import com.allalix.networkmodule.utils.JsonUtils;
import com.allalix.utils.ArrayUtils;
import com.allalix.utils.DateUtils;
import com.allalix.utils.ListUtils;
import com.allalix.yxrequest.career.famous.entity.PackOptions;
import com.allalix.yxrequest.config.entity.SchoolConfig;
import com.allalix.yxrequest.enums.StudentType;
import com.allalix.yxrequest.enums.VirtualStudentType;
import com.allalix.yxrequest.payments.entity.UseCoupon;
import com.allalix.yxrequest.tikuApi.request.BookProfileReq;
import com.allalix.yxrequest.userCenter.entity.LiveCourseDebitCard;
import com.allalix.yxrequest.userCenter.entity.RePaymentInfo;
import com.allalix.yxrequest.userCenter.entity.UserSnapshot;
import com.allalix.yxsp.YxSP;
import com.allalix.yxsp.YxSPManager;

import java.util.List;

public class StudentInfoSPCache {

    /**
     * Only the prefix of the store name: the id appended when `sp` is created or switched gives
     * each student or user a separate store.
     */
    public static final String PREF_FILE_NAME = "studentinfo_pref_v3";

    /**
     * The string values, not the constant names, are what is persisted, so changing a value makes
     * data already stored under it unreachable. Most keys in this block are written together by
     * `saveLinkedStudent`.
     */
    public static final String STUDENT_NAME = "studentName";
    /**
     * `KAOHAO` holds a comma-joined list rather than one value, so read and write it through the
     * list accessors or `saveLinkedStudent`, which use the same separator.
     */
    public static final String KAOHAO = "kaohao";
    public static final String XUEHAO = "xuehao";
    public static final String XUEJIHAO = "xuejihao";
    public static final String SCHOOLNAME = "schoolname";
    public static final String SCHOOL_ID = "schoolId";
    public static final String EXAM_LIST = "exam_list";
    public static final String STUDENT_GRADE = "student_grade";
    public static final String STUDENT_S_GRADE = "student_sGrade";
    public static final String SESSION_COOKIE = "session_cookie";
    public static final String KEY_STUDENT_BIND_TIME = "key_student_bind_time";
    public static final String KEY_STUDENT_CHANGE_BIND_TIME = "key_student_change_bind_time";
    public static final String KEY_STUDENT_IS_VIRTUAL = "key_student_is_virtual";
    public static final String KEY_STUDENT_VIRTUAL_TYPE = "key_student_virtual_type";
    /**
     * Used only as a prefix: `incrementFunnyVideoCount` appends "_" and a teacher id, giving one
     * counter per teacher.
     */
    public static final String KEY_SCORE_FUNNY_VIDEO = "key_score_funny_video";

    /**
     * Written by `setLiveChoice` and also, from the grade, by `saveLinkedStudent`.
     */
    public static final String KEY_LIVE_CHOICE = "key_live_choice";
    public static final String KEY_LIVE_COURSE_CARD_START = "key_live_course_card_star";
    public static final String KEY_LIVE_COURSE_CARD_END = "key_live_course_card_end";
    /**
     * This key receives only the first card's JSON; the whole list goes under the literal
     * "KEY_LIVE_CARDSALL", which has no constant of its own.
     */
    public static final String KEY_LIVE_CARDS = "KEY_LIVE_CARDS";
    public static final String KEY_LIVE_CARDS_DIALOG = "KEY_LIVE_CARDS_DIALOG";
    public static final String KEY_IS_LIVE_COURSE_MEMBER = "key_is_live_course_member";
    public static final String KEY_CRIDIT_COUNT = "KEY_CRIDIT_COUNT";
    public static final String KEY_MEMBER_ACTIVITY_ID = "key_member_activity_id";

    /**
     * Used only as a prefix with a source string, so each source remembers its own pay type.
     */
    public static final String LAST_PAY_TYPE = "last_paytype";
    public static final String KEY_RVG_INFO = "key_rvg_info";
    public static final String KEY_SCORE_YIN_DAO_IS_SHOW = "key_score_yin_dao_is_show";
    public static final String STUDENT_BINDING_TYPE = "studentBindingType";
    /**
     * Prefix completed by a user id, giving one dismiss flag per user.
     */
    public static final String KEY_CONTENT_SHOW = "key_content_show";

    /**
     * Both marquee keys are prefixes completed by a student id: one holds a dismiss flag, the
     * other the time of the last showing.
     */
    public static final String KEY_MARQUEE_TIP = "key_marquee_tip";
    public static final String KEY_MARQUEE_TIP_TODAY = "key_marquee_tip_today";

    public static final String KEY_INTELLIGENT_PRACTICE_GET_XUEBI = "key_intelligent_practice_get_xuebi";
    public static final String KEY_INTELLIGENT_PRACTICE_DIALOG = "key_intelligent_practice_dialog";
    public static final String KEY_INTELLIGENT_PRACTICE_COINS_SIZE = "key_intelligent_practice_coins_size";

    /**
     * Prefix completed by a paper id, giving one flag per paper.
     */
    public static final String KEY_PAPER_ANA_TRANS = "key_paper_ana_trans";

    public static final String KEY_GESTURE_LIVEBACK = "key_gesture_liveback";
    public static final String KEY_GESTURE_LIVE = "key_gesture_live";
    public static final String KEY_GESTURE_NORMAL = "key_gesture_normal";

    public static final String KEY_SPEED_LIVEBACK = "key_speed_liveback";
    public static final String KEY_SPEED_NORMAL = "key_speed_normal";

    public static final String KEY_ALL_EXERCISED_KNOWLEDGE_POINT_COUNT
            = "key_all_exercised_knowledge_point_count";
    public static final String KEY_LEFT_KNOWLEDGE_POINT_COUNT = "key_left_knowledge_point_count";

    public static final String KEY_HOME_WORK_INTRODUCTION_IS_SHOW = "key_home_work_introduction_IS_show";
    public static final String KEY_RECORD_PLAY_BACK_TIP = "key_record_play_back_tip";

    /**
     * `IS_MEMBER` is written by `saveUserSnapshot`, `saveRePaymentInfo` and
     * `saveCouponMembership`, so whichever of them ran last decides `isMember`.
     */
    public static final String IS_MEMBER = "isMember";
    public static final String IS_EXAM_MEMBER = "isExamMember";
    public static final String USER_TAG = "userTag";
    public static final String HAS_AVAILABLE_PACKAGE = "hasAvailablePackage";
    public static final String LIVE_MEMBER = "liveMember";
    public static final String FIRST_LT = "firstLt";
    /**
     * `STUDY_COIN_FLOAT` is read first; `STUDY_COIN` is only consulted by `getStudyCoinFloat` when
     * no non-negative float is stored.
     */
    public static final String STUDY_COIN_FLOAT = "studyCoinFloat";
    public static final String STUDY_COIN = "studyCoin";
    public static final String MEMBER_START = "memberStart";
    public static final String MEMBER_END = "memberEnd";
    public static final String STUDY_POINT = "stydyPoint";
    public static final String SCHOOL_CONFIG = "school_config";

    /**
     * `KEY_HAS_JIGOU` records whether the last snapshot carried organ info, and `KEY_IS_JIGOU`
     * whether that info is selected; `isStudentSynced` needs both.
     */
    public static final String KEY_IS_JIGOU = "key_is_jigou";
    public static final String KEY_HAS_JIGOU = "key_has_jigou";
    public static final String STUDENT_NAME_JIGOU = "studentName_jigou";
    public static final String KAOHAO_JIGOU = "kaohao_jigou";
    public static final String XUEHAO_JIGOU = "xuehao_jigou";
    public static final String XUEJIHAO_JIGOU = "xuejihao_jigou";
    public static final String SCHOOLNAME_JIGOU = "schoolname_jigou";
    public static final String STUDENT_GRADE_JIGOU = "student_grade_jigou";
    public static final String STUDENT_CLASS_NAME_JIGOU = "student_className_jigou";
    public static final String STUDENT_STUDENT_ID_JIGOU = "student_studentId_jigou";
    public static final String STUDENT_SCHOOL_ID_JIGOU = "student_schoolId_jigou";

    public static final String STUDENT_SY_VIP_LEVEL = "student_sy_vip_level";
    public static final String STUDENT_SY_CAREER = "student_sy_career";
    /**
     * Used as a suffix after a grade number, e.g. grade 3 gives the key "3key_sy_option_suffix".
     */
    public static final String KEY_SY_OPTION_SUFFIX = "key_sy_option_suffix";
    public static final String KEY_SY_OPTION_GRADE = "key_sy_option_grade";

    /**
     * Bound when the class loads, using the id `CommonSPCache` holds at that moment. It is public
     * and reassigned by `switchStudent`, so code that keeps its own reference to it can end up on
     * a stale store.
     */
    public static YxSP sp = YxSPManager.getYxSP(
            KodeinJava.instanceOf(Context.class),
            PREF_FILE_NAME + CommonSPCache.getStudentIdOrUserId(), 0);

    public static String getStudentName() {
        return sp.getString(STUDENT_NAME, "");
    }

    /**
     * Splits the text that `setKaohaoList` or `saveLinkedStudent` joined with ",".
     */
    public static List<String> getKaohaoList() {
        String studentId = sp.getString(KAOHAO, "");
        return ArrayUtils.split(studentId, ",");
    }

    /**
     * Joined with "," so that `getKaohaoList` can split it back into elements.
     */
    public static void setKaohaoList(List<String> kaoHaoList) {
        String kaohao = ArrayUtils.join(kaoHaoList, ",");
        sp.putString(KAOHAO, kaohao);
    }

    public static List<String> getXuehaoList() {
        String studentId = sp.getString(XUEHAO, "");
        return ArrayUtils.split(studentId, ",");
    }

    public static void setXuehaoList(List<String> xuehaoList) {
        String kaohao = ArrayUtils.join(xuehaoList, ",");
        sp.putString(XUEHAO, kaohao);
    }

    public static String getXuejihao() {
        return sp.getString(XUEJIHAO, "");
    }

    public static void setXuejihao(String xuejihao) {
        sp.putString(XUEJIHAO, xuejihao);
    }

    public static String getSchoolName() {
        return sp.getString(SCHOOLNAME, "");
    }

    public static String getSchoolId() {
        return sp.getString(SCHOOL_ID, "");
    }

    public static String getStudentGrade() {
        return sp.getString(STUDENT_GRADE, "");
    }

    public static String getStudentSGrade() {
        return sp.getString(STUDENT_S_GRADE, "");
    }

    public static void setStudentName(String studentName) {
        sp.putString(STUDENT_NAME, studentName);
    }


    /**
     * Kept in the per-student store like every other key here, so after `switchStudent` the getter
     * returns the new store's cookie, or "" if it has none.
     */
    public static void setSessionCookie(String sessionsCookie) {
        sp.putString(SESSION_COOKIE, sessionsCookie);
    }

    public static String getSessionCookie() {
        return sp.getString(SESSION_COOKIE, "");
    }

    public static void setLiveChoice(String choice) {
        // A null or empty choice is stored as the literal default, so this key never holds an
        // empty string; the getter uses the same literal when nothing is stored.
        sp.putString(KEY_LIVE_CHOICE, TextUtils.isEmpty(choice) ? "初一" : choice);
    }

    public static String getLiveChoice() {
        return sp.getString(KEY_LIVE_CHOICE, "初一");
    }

    public static void saveLiveCards(List<LiveCourseDebitCard> config) {
        // A null or empty list returns without writing, so cards saved earlier stay in place
        // rather than being cleared.
        if (null == config || config.size() < 1) {
            return;
        } else {
            String data = JsonUtils.toJson3(config.get(0));
            sp.putString(KEY_LIVE_CARDS, data);
            sp.putString("KEY_LIVE_CARDSALL", JsonUtils.toJson3(config));
        }
    }

    public static LiveCourseDebitCard getLiveCourseDebitCard() {
        // Parses what `saveLiveCards` stored from the first card. When nothing was saved, "" is
        // handed to `JsonUtils.fromJson` and its result for empty input is returned as is; no
        // default object is substituted here.
        LiveCourseDebitCard liveCourseDebitCard = JsonUtils.fromJson(sp.getString(KEY_LIVE_CARDS, ""),
                LiveCourseDebitCard.class);
        return liveCourseDebitCard;
    }

    public static List<LiveCourseDebitCard> getLiveCourseDebitCardsAll() {
        // The anonymous `TypeToken` subclass carries the full generic type
        // `List<LiveCourseDebitCard>` to Gson, which a plain class literal cannot do because of
        // erasure.
        List<LiveCourseDebitCard> liveCourseDebitCards = JsonUtils.fromJson(sp.getString(
                "KEY_LIVE_CARDSALL", ""),
                new TypeToken<List<LiveCourseDebitCard>>() {
                }.getType());
        return liveCourseDebitCards;
    }

    public static void setLiveCardsDialogShown(boolean isDiaogShown) {
        sp.putBoolean(KEY_LIVE_CARDS_DIALOG, isDiaogShown);
    }

    public static boolean isLiveCardsDialogShown() {
        return sp.getBoolean(KEY_LIVE_CARDS_DIALOG, false);
    }


    public static void setLiveMember(boolean isMember) {
        sp.putBoolean(LIVE_MEMBER, isMember);
    }

    public static boolean isExamMember(){
        return sp.getBoolean(IS_EXAM_MEMBER, false);
    }

    public static void setLastPayType(int payType, String source) {
        // For example, source "vip" and pay type 2 store 2 under "last_paytypevip";
        // `getLastPayType` must get the same source string to read it.
        sp.putInt(LAST_PAY_TYPE + source, payType);
    }

    public static int getLastPayType(String source, int defaultValue) {
        // The caller's default comes back when this source has never been stored.
        return sp.getInt(LAST_PAY_TYPE + source, defaultValue);
    }

    public static boolean isScoreYinDaoShow() {
        return sp.getBoolean(KEY_SCORE_YIN_DAO_IS_SHOW, false);
    }

    /**
     * One-way: nothing in this class sets the flag back to false except `clear()` wiping the whole
     * store.
     */
    public static void setScoreYinDaoShown() {
        sp.putBoolean(KEY_SCORE_YIN_DAO_IS_SHOW, true);
    }


    public static void dismissContentShow(String userId) {
        // `isContentShow` defaults to true, so content shows for a user until this has been called
        // with that same user id.
        sp.putBoolean(KEY_CONTENT_SHOW + userId, false);
    }

    public static boolean isContentShow(String userId) {
        return sp.getBoolean(KEY_CONTENT_SHOW + userId, true);
    }

    public static void setUserTag(String userTag) {
        sp.putString(USER_TAG, userTag);
    }

    public static String getUserTag() {
        return sp.getString(USER_TAG, "0-0-0");
    }

    public static void clear() {
        // Empties only the store `sp` currently points at; stores of other students or users are
        // left as they are.
        sp.clear();
    }

    public static void switchStudent(String studentIdOrUserId) {
        // Every static method afterwards reads and writes the store for this id.
        // `saveLinkedStudent` records a new id in `CommonSPCache` but does not call this, so the
        // store stays the same until this is called.
        sp = YxSPManager.getYxSP(
                KodeinJava.instanceOf(Context.class),
                PREF_FILE_NAME + studentIdOrUserId, 0);
    }

    /**
     * 存储paperId的context的显示
     */
    public static boolean isPaperAnaTransShown(String paperId) {
        // Defaults to false, so a paper with no stored entry counts as not shown.
        return sp.getBoolean(KEY_PAPER_ANA_TRANS + paperId, false);
    }

    public static void setPaperAnaTrans(boolean show, String paperId) {
        sp.putBoolean(KEY_PAPER_ANA_TRANS + paperId, show);
    }

    public static boolean isMarqueeTipShown(String studentId) {
        // Defaults to true until `dismissMarqueeTip` stores false for the same student id.
        return sp.getBoolean(KEY_MARQUEE_TIP + studentId, true);
    }

    public static void dismissMarqueeTip(String studentId) {
        sp.putBoolean(KEY_MARQUEE_TIP + studentId, false);
    }

    public static boolean shouldShowMarqueeTipToday(String studentId) {
        // With nothing stored the time is 0. The answer is the negation of `DateUtils.isSameDay`
        // for the time last written by `setMarqueeTipToday`.
        long lastTime = sp.getLong(KEY_MARQUEE_TIP_TODAY + studentId, 0);
        return !DateUtils.isSameDay(lastTime);
    }

    public static void setMarqueeTipToday(String studentId) {
        // Stores wall-clock milliseconds; `shouldShowMarqueeTipToday` compares this instant with
        // the current day.
        sp.putLong(KEY_MARQUEE_TIP_TODAY + studentId, System.currentTimeMillis());
    }

    public static void setRecordPlayBackTip() {
        sp.putBoolean(KEY_RECORD_PLAY_BACK_TIP, true);
    }

    public static boolean isRecordPlayBackTip() {
        return sp.getBoolean(KEY_RECORD_PLAY_BACK_TIP, false);
    }

    public static void setHomeWorkIntroductionShown() {
        sp.putBoolean(KEY_HOME_WORK_INTRODUCTION_IS_SHOW, true);
    }

    public static boolean isHomeWorkIntroductionShown() {
        return sp.getBoolean(KEY_HOME_WORK_INTRODUCTION_IS_SHOW, false);
    }


    public static void addExamId(String key, String examIds) {
        try {
            // Does nothing for a null or empty `examIds`. Otherwise `examIds` is prepended only
            // when the stored text does not already contain it.
            if (!TextUtils.isEmpty(examIds)) {
                String temp = getStringByKey(key);
                if (!temp.contains(examIds)) {
                    // For example, stored "a1,b2" plus "c3" becomes "c3,a1,b2". On the first call
                    // the stored text is "", so "c3" becomes "c3,".
                    sp.putString(key, examIds + "," + temp);
                }
            }
        } catch (Exception e) {
            // Any exception is printed and swallowed, leaving the stored value as it was.
            e.printStackTrace();
        }
    }

    public static String getStringByKey(String key) {
        // Generic string accessor with "" as default, used by `addExamId` to read the current
        // list.
        return sp.getString(key, "");
    }

    public static void setExamList(String examList) {
        sp.putString(EXAM_LIST, examList);
    }

    public static String getExamList() {
        return sp.getString(EXAM_LIST, "");
    }

    public static final String HISTORY_EXAM_CACHE = "history_exam_cache";

    /**
     * 非会员的考试列表首页缓存（JSON，time 为过期时间）
     */
    public static void setHistoryExamCache(String historyExam) {
        // The text is stored as given; no parsing or expiry check happens here.
        sp.putString(HISTORY_EXAM_CACHE, historyExam);
    }

    public static String getHistoryExamCache() {
        return sp.getString(HISTORY_EXAM_CACHE, "");
    }

    public static void setStudyPoint(int stydyPoint) {
        sp.putInt(STUDY_POINT, stydyPoint);
    }

    public static int getStudyPoint() {
        return sp.getInt(STUDY_POINT, 0);
    }

    public static void setMemberActivityId(String memberActivityId) {
        sp.putString(KEY_MEMBER_ACTIVITY_ID, memberActivityId);
    }

    public static String getMemberActivityId() {
        return sp.getString(KEY_MEMBER_ACTIVITY_ID, "");
    }

    public static boolean isGestureLiveBack() {
        // All three gesture flags default to true, so they count as shown until set to false.
        return sp.getBoolean(KEY_GESTURE_LIVEBACK, true);
    }

    public static boolean isGestureLive() {
        return sp.getBoolean(KEY_GESTURE_LIVE, true);
    }

    public static boolean isGestureNormal() {
        return sp.getBoolean(KEY_GESTURE_NORMAL, true);
    }

    public static void setGestureLiveBack(boolean show) {
        sp.putBoolean(KEY_GESTURE_LIVEBACK, show);
    }

    public static void setGestureLive(boolean show) {
        sp.putBoolean(KEY_GESTURE_LIVE, show);
    }

    public static void setGestureNormal(boolean show) {
        sp.putBoolean(KEY_GESTURE_NORMAL, show);
    }


    public static boolean isSpeedLiveBack() {
        // Both speed flags default to true until set to false.
        return sp.getBoolean(KEY_SPEED_LIVEBACK, true);
    }

    public static void setSpeedLiveBack(boolean show) {
        sp.putBoolean(KEY_SPEED_LIVEBACK, show);
    }


    public static boolean isSpeedNormal() {
        return sp.getBoolean(KEY_SPEED_NORMAL, true);
    }

    public static void setSpeedNormal(boolean show) {
        sp.putBoolean(KEY_SPEED_NORMAL, show);
    }


    public static void setStudyCoinFloat(float studyCoin) {
        sp.putFloat(STUDY_COIN_FLOAT, studyCoin);
    }

    public static float getStudyCoinFloat() {
        // -1 is the "absent" default here, so any stored value of 0 or more is returned directly.
        float studyCoinFloat = sp.getFloat(STUDY_COIN_FLOAT, -1);
        if (studyCoinFloat >= 0) {
            return studyCoinFloat;
        } else {
            // fall back to the older studyCoin entry and carry it over
            float lastStudyCoin;
            // If reading the older entry as an int throws, it is read again as a float.
            try {
                lastStudyCoin = sp.getInt(STUDY_COIN, 0);
            } catch (Exception e) {
                lastStudyCoin = sp.getFloat(STUDY_COIN, 0);
            }
            // With no older entry, the value is 0 and 0.0 is stored. For example, an older int 12
            // is stored as 12.0 and returned, and later calls take the direct path above.
            if (lastStudyCoin >= 0) {
                sp.putFloat(STUDY_COIN_FLOAT, lastStudyCoin);
            }
            // Re-reads the float key rather than returning `lastStudyCoin`, so when nothing was
            // copied the result is whatever is stored there, or 0 if there is none.
            return sp.getFloat(STUDY_COIN_FLOAT, 0);
        }
    }

    public static boolean hasAvailablePackage() {
        return sp.getBoolean(HAS_AVAILABLE_PACKAGE, false);
    }

    public static void setHasAvailablePackage() {
        // Only ever sets true; `saveUserSnapshot` and `saveRePaymentInfo` are the writers that can
        // store false.
        sp.putBoolean(HAS_AVAILABLE_PACKAGE, true);
    }

    public static void setPackOptions(PackOptions packOptions) {
        // `packOptions` must be non-null, since its grade forms the key.
        String optionsJson = JsonUtils.toJson3(packOptions);
        System.out.println(optionsJson);
        // For example, grade 10 stores under "10key_sy_option_suffix"; `getPackOptions` must be
        // passed that same grade number.
        sp.putString(packOptions.getGrade() + KEY_SY_OPTION_SUFFIX, optionsJson);
    }

    public static void setSyOptionGrade(int grade) {
        // Stored separately from the `PackOptions` entries; the getter's -1 default means no grade
        // has been chosen.
        sp.putInt(KEY_SY_OPTION_GRADE, grade);
    }

    public static int getSyOptionGrade() {
        return sp.getInt(KEY_SY_OPTION_GRADE, -1);
    }

    public static PackOptions getPackOptions(int grade) {
        // Reads the entry `setPackOptions` wrote for this grade; a grade that was never saved
        // hands "" to `JsonUtils.fromJson`.
        return JsonUtils.fromJson(sp
                        .getString(grade + KEY_SY_OPTION_SUFFIX, ""),
                new TypeToken<PackOptions>() {
                }.getType());
    }

    public static void setAllExercisedKnowledgePointCount(String count) {
        sp.putString(KEY_ALL_EXERCISED_KNOWLEDGE_POINT_COUNT, count);
    }

    public static String getAllExercisedKnowledgePointCount() {
        return sp.getString(KEY_ALL_EXERCISED_KNOWLEDGE_POINT_COUNT, "");
    }

    public static void setLeftKnowledgePointCount(String count) {
        sp.putString(KEY_LEFT_KNOWLEDGE_POINT_COUNT, count);
    }

    public static String getLeftKnowledgePointCount() {
        return sp.getString(KEY_LEFT_KNOWLEDGE_POINT_COUNT, "");
    }

    public static void setBooleanByKey(String key, boolean value) {
        // Generic boolean accessors over arbitrary keys in the same store; the getter defaults to
        // false.
        sp.putBoolean(key, value);
    }

    public static boolean getBooleanByKey(String key) {
        return sp.getBoolean(key, false);
    }

    public static boolean isIntelligentPracticeGetXuebi() {
        return sp.getBoolean(KEY_INTELLIGENT_PRACTICE_GET_XUEBI, false);
    }

    public static void setIntelligentPracticeGetXuebi(boolean getXuebi) {
        sp.putBoolean(KEY_INTELLIGENT_PRACTICE_GET_XUEBI, getXuebi);
    }

    public static boolean isIntelligentPracticeDialog() {
        return sp.getBoolean(KEY_INTELLIGENT_PRACTICE_DIALOG, false);
    }

    public static void setIntelligentPracticeDialog(boolean show) {
        sp.putBoolean(KEY_INTELLIGENT_PRACTICE_DIALOG, show);
    }

    public static int getIntelligentPracticeCoinsSize() {
        return sp.getInt(KEY_INTELLIGENT_PRACTICE_COINS_SIZE, 0);
    }

    public static void setIntelligentPracticeCoinsSize(int size) {
        sp.putInt(KEY_INTELLIGENT_PRACTICE_COINS_SIZE, size);
    }

    public static void setSyCareer(List<Integer> careers) {
        // A null or empty list returns without writing, so the previously stored careers remain.
        if (!ListUtils.isEmpty(careers)) {
            String career = ArrayUtils.join(careers, ",");
            sp.putString(STUDENT_SY_CAREER, career);
        }
    }

    public static List<String> getSyCareer() {
        String studentId = sp.getString(STUDENT_SY_CAREER, "");
        // Returns the joined integers as strings, e.g. [2, 5] comes back as ["2", "5"], so callers
        // must parse them.
        return ArrayUtils.split(studentId, ",");
    }

    public static void setStudentSyVipLevel(int level) {
        sp.putInt(STUDENT_SY_VIP_LEVEL, level);
    }

    public static int getSyVipLevel() {
        return sp.getInt(STUDENT_SY_VIP_LEVEL, 0);
    }

    public static void setFirstLt(boolean isFirstLt) {
        // Ignored while `isMember()` is true, so member status freezes the stored flag.
        if (!isMember()) {
            sp.putBoolean(FIRST_LT, isFirstLt);
        }
    }

    public static boolean isFirstLt() {
        // Members always get true; for others the stored flag defaults to true until
        // `setFirstLt(false)`.
        return isMember() || sp.getBoolean(FIRST_LT, true);
    }

    public static BookProfileReq getBookProfileReq() {
        BookProfileReq bookProfileReq = JsonUtils.fromJson(sp.getString(KEY_RVG_INFO, ""),
                BookProfileReq.class);
        // Substitutes an empty `BookProfileReq` when parsing yields null, so callers can chain on
        // the result; its `getBookProfile()` may still be null.
        return null == bookProfileReq ? new BookProfileReq() : bookProfileReq;
    }

    public static void setBookProfileReq(BookProfileReq bookProfileReq) {
        String data = JsonUtils.toJson3(bookProfileReq);
        sp.putString(KEY_RVG_INFO, data);
    }

    public static void setSchoolConfig(SchoolConfig rvgInfo) {
        // A null config returns without writing, so the previous config is kept.
        if(null == rvgInfo){
            return;
        }
        String data = JsonUtils.toJson3(rvgInfo);
        sp.putString(SCHOOL_CONFIG,data);
    }

    public static SchoolConfig getSchoolConfig() {
        SchoolConfig scheduleInfo = JsonUtils.fromJson(
                sp.getString(SCHOOL_CONFIG, ""),
                SchoolConfig.class);
        // Same substitution as `getBookProfileReq`: an empty `SchoolConfig` instead of null.
        return null == scheduleInfo ? new SchoolConfig():scheduleInfo;
    }


    public static String getPressVersion(String subject) {
        BookProfileReq bookProfileReq = getBookProfileReq();
        // When there is no book profile the loop bound is 0 and the loop is skipped. A match needs
        // each book's subject to be non-null, since `equals` is called on it.
        for (int i = 0; i < (null == bookProfileReq.getBookProfile()
                ? 0 : bookProfileReq.getBookProfile().getBooks().size()); i++) {
            BookProfileReq.BookProfileBean.BooksBean Cursubject =
                    bookProfileReq.getBookProfile().getBooks().get(i);
            if (Cursubject.getSubject().equals(subject)) {
                return Cursubject.getPress_version();
            }
        }

        // `findBookBySubject` re-reads the store and runs the same match, so when the loop found
        // nothing it returns null and the result is "".
        BookProfileReq.BookProfileBean.BooksBean booksBean = findBookBySubject(subject);
        if (booksBean == null) {
            return "";
        }
        return booksBean.getPress_version();
    }

    public static BookProfileReq.BookProfileBean.BooksBean findBookBySubject(String subject) {
        BookProfileReq bookProfileReq = getBookProfileReq();
        // Returns the first book whose subject equals the argument, or null when there is no
        // profile or no match. Each call re-parses the stored JSON.
        for (int i = 0; i < (null == bookProfileReq.getBookProfile()
                ? 0 : bookProfileReq.getBookProfile().getBooks().size()); i++) {
            BookProfileReq.BookProfileBean.BooksBean CurPress_version =
                    bookProfileReq.getBookProfile().getBooks().get(i);
            if (CurPress_version.getSubject().equals(subject)) {
                return CurPress_version;
            }
        }

        return null;
    }

    public static String getBookGrade() {
        BookProfileReq bookProfileReq = getBookProfileReq();
        // Falls back to the literal default only when no profile is stored; a stored profile's
        // grade is returned as is, even if empty.
        return null == bookProfileReq.getBookProfile() ? "高一" : bookProfileReq.getBookProfile()
                .getGrade();
    }

    public static boolean isBookGradeEmpty() {
        // Unlike `getBookGrade` it calls `getBookProfile()` without a null check, so it expects a
        // stored profile; it is true when that grade is null or empty.
        return TextUtils.isEmpty(getBookProfileReq().getBookProfile().getGrade());
    }

    public static void saveLinkedStudent(UserSnapshot.LinkedStudentBean linkedStudentBean) {
        // A null bean writes nothing. Every field below goes to the store `sp` currently points
        // at, whichever student it belongs to.
        if (null != linkedStudentBean) {
            String studentId = linkedStudentBean.getStudentId();
            // An empty id leaves the id in `CommonSPCache` unchanged, while the other fields are
            // still overwritten.
            if (!TextUtils.isEmpty(studentId)) {
                CommonSPCache.saveStudentId(studentId);
            }
            sp.putString(StudentInfoSPCache.STUDENT_NAME, linkedStudentBean.getStudentName());
            // List fields are comma-joined, the same format `getKaohaoList` and `getXuehaoList`
            // split.
            sp.putString(StudentInfoSPCache.KAOHAO,
                    ArrayUtils.join(linkedStudentBean.getKaohao(), ","));
            sp.putString(StudentInfoSPCache.XUEHAO,
                    ArrayUtils.join(linkedStudentBean.getXuehao(), ","));
            sp.putString(StudentInfoSPCache.XUEJIHAO, linkedStudentBean.getXuejihao());
            sp.putString(StudentInfoSPCache.SCHOOLNAME, linkedStudentBean.getSchoolName());
            sp.putString(StudentInfoSPCache.STUDENT_GRADE, linkedStudentBean.getGrade());
            sp.putString(StudentInfoSPCache.STUDENT_S_GRADE, linkedStudentBean.getsGrade());
            sp.putString(StudentInfoSPCache.SCHOOL_ID, linkedStudentBean.getSchoolId());
            // The int stored here is what `isRealStudent` compares with `StudentType.REALSTUDENT`.
            sp.putInt(KEY_STUDENT_IS_VIRTUAL, linkedStudentBean.isVirtual());
            sp.putInt(KEY_STUDENT_VIRTUAL_TYPE, linkedStudentBean.getVirtualType());
            sp.putLong(StudentInfoSPCache.KEY_STUDENT_BIND_TIME, linkedStudentBean.getBindTime());
            sp.putLong(StudentInfoSPCache.KEY_STUDENT_CHANGE_BIND_TIME, linkedStudentBean
                    .getChangeBindTime());
            sp.putInt(KEY_ACCOUNT_TYPE, linkedStudentBean.getAccountType());
            // Makes the live choice follow the student's grade; an empty grade stores the default
            // choice instead.
            setLiveChoice(linkedStudentBean.getGrade());
        }
    }

    public static void saveOrganInfo(UserSnapshot.OrganInfoBean organInfoBean) {
        // A null bean writes nothing, leaving earlier jigou values. These fields are single
        // strings, not the comma lists used by `saveLinkedStudent`.
        if (null != organInfoBean) {
            sp.putString(STUDENT_NAME_JIGOU, organInfoBean.getStudentName());
            sp.putString(STUDENT_STUDENT_ID_JIGOU, organInfoBean.getStudentId());
            sp.putString(STUDENT_GRADE_JIGOU, organInfoBean.getGrade());
            sp.putString(STUDENT_CLASS_NAME_JIGOU, organInfoBean.getClassName());
            sp.putString(SCHOOLNAME_JIGOU, organInfoBean.getSchoolName());
            sp.putString(STUDENT_SCHOOL_ID_JIGOU, organInfoBean.getSchoolId());
            sp.putString(KAOHAO_JIGOU, organInfoBean.getKaohao());
            sp.putString(XUEHAO_JIGOU, organInfoBean.getXuehao());
            sp.putString(XUEJIHAO_JIGOU, organInfoBean.getXuejihao());
        }
    }

    public static String getStudentNameJigou() {
        return sp.getString(STUDENT_NAME_JIGOU, "");
    }

    public static String getStudentSchoolIdJigou() {
        return sp.getString(STUDENT_SCHOOL_ID_JIGOU, "");
    }

    public static String getSchoolNameJigou() {
        return sp.getString(SCHOOLNAME_JIGOU, "");
    }

    public static String getStudentGradeJigou() {
        return sp.getString(STUDENT_GRADE_JIGOU, "");
    }

    public static String getClassNameJigou() {
        return sp.getString(STUDENT_CLASS_NAME_JIGOU, "");
    }

    public static String getStudentStudentIdJigou() {
        return sp.getString(STUDENT_STUDENT_ID_JIGOU, "");
    }

    public static String getKaohaoJigou() {
        return sp.getString(KAOHAO_JIGOU, "");
    }

    public static String getXuehaoJigou() {
        return sp.getString(XUEHAO_JIGOU, "");
    }

    public static String getXuejihaoJigou() {
        return sp.getString(XUEJIHAO_JIGOU, "");
    }

    public static void setStudentNameJigou(String studentNameJiGou) {
        sp.putString(STUDENT_NAME_JIGOU, studentNameJiGou);
    }

    public static void setStudentIdJigou(String studentIdJiGou) {
        sp.putString(STUDENT_STUDENT_ID_JIGOU, studentIdJiGou);
    }

    public static void setSchoolIdJigou(String schoolidJigou) {
        sp.putString(STUDENT_SCHOOL_ID_JIGOU, schoolidJigou);
    }

    public static void setSchoolNameJigou(String schoolnameJigou) {
        sp.putString(SCHOOLNAME_JIGOU, schoolnameJigou);
    }

    public static void setStudentGradeJigou(String studentGradeJigou) {
        sp.putString(STUDENT_GRADE_JIGOU, studentGradeJigou);
    }

    public static void setClassNameJigou(String classnameJigou) {
        sp.putString(STUDENT_CLASS_NAME_JIGOU, classnameJigou);
    }

    public static void setKaohaoJigou(String kaohaoJigou) {
        sp.putString(KAOHAO_JIGOU, kaohaoJigou);
    }

    public static void setXuehaoJigou(String xuehaoJigou) {
        sp.putString(XUEHAO_JIGOU, xuehaoJigou);
    }

    public static void setXuejihaoJigou(String xuejihaoJigou) {
        sp.putString(XUEJIHAO_JIGOU, xuejihaoJigou);
    }

    public static void setIsJigou(boolean isJigou) {
        sp.putBoolean(KEY_IS_JIGOU, isJigou);
    }

    public static boolean isJigou() {
        return sp.getBoolean(KEY_IS_JIGOU, false);
    }

    public static void setHasJigou(boolean has) {
        sp.putBoolean(KEY_HAS_JIGOU, has);
    }

    public static boolean hasJigou() {
        return sp.getBoolean(KEY_HAS_JIGOU, false);
    }

    /**
     * A child is linked and is a real one (bound through the school), with or without an
     * institution. A virtual child, or none, is not bound.
     */
    public static boolean isStudentBound() {
        // The id check reads `CommonSPCache`, while `isRealStudent` reads this store. With no
        // virtual flag stored, the student counts as real, so a stored id alone is enough.
        return CommonSPCache.hasStudentId() && isRealStudent();
    }

    /**
     * The child's institution is the one picked. A child without institution info never has it
     * picked, whatever a school switch stored.
     */
    public static boolean isStudentSynced() {
        // `saveUserSnapshot` without organ info resets both flags, so this stays false until a
        // later snapshot has organ info and the selection flag is set again.
        return hasJigou() && isJigou();
    }

    public static void setStudentSynced(boolean isSynced) {
        // Sets only the selection flag; `isStudentSynced` still returns false while `hasJigou()`
        // is false.
        setIsJigou(isSynced);
    }

    public static void setStudentBindingType(int studentBindingType) {
        sp.putInt(STUDENT_BINDING_TYPE, studentBindingType);
    }

    public static final String KEY_ACCOUNT_TYPE = "key_account_type";

    public static int getAccountType() {
        return sp.getInt(KEY_ACCOUNT_TYPE, 0);
    }

    public static int getStudentBindingType(int defualt) {
        // The caller's default is returned when no binding type has been stored.
        return sp.getInt(STUDENT_BINDING_TYPE, defualt);
    }

    public static long getStudentBindTime() {
        return sp.getLong(KEY_STUDENT_BIND_TIME, 0);
    }

    public static long getStudentChangeBindTime() {
        // Defaults to -1 while bind time defaults to 0, so "never stored" can be told apart from a
        // stored 0.
        return sp.getLong(KEY_STUDENT_CHANGE_BIND_TIME, -1);
    }

    public static boolean isRealStudent() {
        return getStudentIsVirtual() == StudentType.REALSTUDENT.getValue();
    }

    public static int getStudentVirtualType() {
        return sp.getInt(KEY_STUDENT_VIRTUAL_TYPE, 0);
    }

    public static void setStudentIsVirtual(int isVirtual) {
        sp.putInt(KEY_STUDENT_IS_VIRTUAL, isVirtual);
    }

    public static int getStudentIsVirtual() {
        // An absent flag counts as a real student.
        return sp.getInt(KEY_STUDENT_IS_VIRTUAL, StudentType.REALSTUDENT.getValue());
    }

    public static boolean isFromPass() {
        // Compared with `VirtualStudentType.FROMPASS`; with nothing stored the type read is 0.
        return getStudentVirtualType() == VirtualStudentType.FROMPASS.getValue();
    }

    public static void setCreditCount(int creditCount) {
        sp.putInt(KEY_CRIDIT_COUNT, creditCount);
    }

    public static int getCreditCount() {
        return sp.getInt(KEY_CRIDIT_COUNT, 0);
    }


    public static int incrementFunnyVideoCount(String teacherId) {
        // The key is per teacher, e.g. teacher "t1" uses "key_score_funny_video_t1"; an absent
        // counter reads as 0.
        int count = sp.getInt(KEY_SCORE_FUNNY_VIDEO + "_" + teacherId, 0);
        // the counter wraps back to 0 once it has reached 8
        int showCount = (count == 8) ? 0 : count + 1;
        // For example, stored 3 becomes 4 and stored 8 becomes 0, so from a fresh key the calls
        // return 1 through 8 and then 0.
        sp.putInt(KEY_SCORE_FUNNY_VIDEO + "_" + teacherId, showCount);
        return showCount;
    }

    public static void saveUserSnapshot(UserSnapshot userSnapshot) {
        // `userSnapshot` must be non-null. All writes land in the store `sp` currently points at,
        // even if the linked student's id differs from the store's.
        saveLinkedStudent(userSnapshot.getLinkedStudent());

        setUserTag(userSnapshot.getUserTag());
        sp.putBoolean(IS_MEMBER, userSnapshot.isMember());
        sp.putBoolean(IS_EXAM_MEMBER, userSnapshot.isExamMember());
        setLiveMember(userSnapshot.isLiveCourseMember());
        sp.putBoolean(HAS_AVAILABLE_PACKAGE, userSnapshot.isHasAvailableStudyPackage());
        saveLiveCards(userSnapshot.getLiveCourseDebitCards());
        setLiveMember(userSnapshot.isLiveCourseMember());

        // With organ info present the selection flag is left as it was; without it, both flags are
        // reset to false.
        if (userSnapshot.getOrganInfo() != null) {
            setHasJigou(true);
            saveOrganInfo(userSnapshot.getOrganInfo());
        } else {
            setHasJigou(false);
            setIsJigou(false);
        }

    }


    public static void saveRePaymentInfo(RePaymentInfo rePaymentInfo) {
        // A null value writes nothing.
        if (null == rePaymentInfo) {
            return;
        }
        sp.putBoolean(StudentInfoSPCache.IS_MEMBER, rePaymentInfo.isIsMember());
        // Writes the float key directly, so `getStudyCoinFloat` returns this value without
        // consulting the older int entry whenever it is 0 or more.
        sp.putFloat(StudentInfoSPCache.STUDY_COIN_FLOAT, rePaymentInfo.getStudyCoinFloat());
        sp.putLong(StudentInfoSPCache.MEMBER_START, rePaymentInfo.getLastMemberBegin());
        sp.putLong(StudentInfoSPCache.MEMBER_END, rePaymentInfo.getLastMemberEnd());
        sp.putBoolean(StudentInfoSPCache.HAS_AVAILABLE_PACKAGE, rePaymentInfo
                .isHasAvailableStudyPackage());
        sp.putLong(KEY_LIVE_COURSE_CARD_START, rePaymentInfo.getLastLiveCourseMemberBegin());
        sp.putLong(KEY_LIVE_COURSE_CARD_END, rePaymentInfo.getLastLiveCourseMemberEnd());
        // This key and `LIVE_MEMBER`, set on the next call, both receive the same value;
        // `isLiveMember` reads only `LIVE_MEMBER`.
        sp.putBoolean(KEY_IS_LIVE_COURSE_MEMBER, rePaymentInfo.isLiveCourseMember());
        setLiveMember(rePaymentInfo.isLiveCourseMember());
        // An empty or null card list keeps the cards saved before.
        saveLiveCards(rePaymentInfo.getLiveCourseDebitCards());
    }

    public static void saveCouponMembership(UseCoupon useCoupon) {
        // `useCoupon` must be non-null. Membership is set true unconditionally, while the package
        // and live-course flags are left untouched.
        sp.putBoolean(StudentInfoSPCache.IS_MEMBER, true);
        sp.putLong(StudentInfoSPCache.MEMBER_START, useCoupon.getStartTime());
        sp.putLong(StudentInfoSPCache.MEMBER_END, useCoupon.getEndTime());
    }

    public static boolean isLiveMember() {
        return sp.getBoolean(StudentInfoSPCache.LIVE_MEMBER, false);
    }

    public static boolean isMember() {
        return sp.getBoolean(StudentInfoSPCache.IS_MEMBER, false);
    }

    public static long getMemberEnd() {
        // Returns 0 when no membership end has been saved by `saveRePaymentInfo` or
        // `saveCouponMembership`.
        return sp.getLong(StudentInfoSPCache.MEMBER_END, 0);
    }
}
