/*
 * Gives the exam screens one static entry point for stored settings and session facts. Nearly all
 * of it delegates to the shared caches UserInfoSPCache, StudentInfoSPCache and HfsCommonPref, or
 * to the HfsApp singleton. The score report flags at the end build per-exam keys on
 * UserInfoSPCache.prefs. There a missing key yields the default, and the matching close or save
 * method writes the opposite value. The few synchronized methods all lock on ExamPref.class.
 */
package com.allalix.exam;

import android.app.Activity;

import com.allalix.hfs.HfsApp;
import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.preference.CommonSPCache;
import com.allalix.hfs.preference.StudentInfoSPCache;
import com.allalix.hfs.preference.UserInfoSPCache;
import com.allalix.yxrequest.config.entity.SchoolConfig;

/**
 * 测验模块持久化
 */

public class ExamPref {


    /**
     * Static synchronized, so it shares the ExamPref.class lock with setErrorMode and the other
     * synchronized methods. The lock orders only calls made through this class.
     */
    public static synchronized String getErrorMode(String subjectName) {
        return UserInfoSPCache.getErrorMode(subjectName);
    }

    public static String getPushTipDate() {
        return UserInfoSPCache.getExamPushOpenShowTime();
    }

    public static synchronized boolean isUserLoggedIn() {
        return HfsApp.isUserLogin();
    }

    /**
     * Returns the same value as the bound-and-synced branch of getStudentDisplayId, but without
     * checking binding or sync.
     */
    public static String getStudentId() {
        return StudentInfoSPCache.getStudentNameJigou();
    }


    public static String getStudentName() {
        return StudentInfoSPCache.getStudentName();
    }

    public static SchoolConfig getSchoolConfig() {
        return StudentInfoSPCache.getSchoolConfig();
    }

    /**
     * Uses getStudentNameJigou only when the student is both bound and synced. If either check
     * fails, it falls back to getStudentName.
     */
    public static String getStudentDisplayId() {

        if (HfsCommonPref.isStudentBound() && HfsCommonPref.isStudentSynced()) {
            return StudentInfoSPCache.getStudentNameJigou();
        }
        return StudentInfoSPCache.getStudentName();
    }

    public static float getStudentScale() {
        return StudentInfoSPCache.getStudyCoinFloat();
    }

    public static String getSchoolId() {
        return StudentInfoSPCache.getSchoolId();
    }

    public static int getRemindHour() {
        return UserInfoSPCache.getWrongRemindHour();
    }

    public static int getRemindMinute() {
        return UserInfoSPCache.getWrongRemindMinute();
    }

    public static boolean isRingEnabled() {
        return UserInfoSPCache.isWrongRemindRing();
    }


    public static boolean isShakeEnabled() {
        return UserInfoSPCache.isWrongRemindShake();
    }

    public static void setStudentKey(String str) {
        StudentInfoSPCache.dismissMarqueeTip(str);
    }

    public static void setStudentSession(String str) {
        StudentInfoSPCache.setMarqueeTipToday(str);
    }

    /**
     * This method and updateVersionInfo both pass the app's current version code, so the flag read
     * here is the one that call resets for the running version.
     */
    public static boolean shouldShowGuide(Activity activity) {
        return UserInfoSPCache.isActivityPopEnabled(activity, HfsApp.getInstance().getVersionCode());
    }


    public static boolean isStudentFirstLaunch() {
        return StudentInfoSPCache.isMember();
    }

    /**
     * Compares against one fixed school id. Calling equals on the literal makes a null stored
     * school id return false instead of throwing.
     */
    public static boolean isTargetSchool() {
        return "571358d800000a870f52e711".equals(ExamPref.getSchoolId());
    }

    public static boolean isStudentKeyValid(String str) {
        return StudentInfoSPCache.isMarqueeTipShown(str);
    }


    public static boolean isStudentKeyExpired(String str) {
        return StudentInfoSPCache.shouldShowMarqueeTipToday(str);
    }

    public static boolean isStudentClient2() {
        return HfsApp.getInstance().isStudentClient();
    }

    public static void setSchoolConfig(SchoolConfig schoolConfig) {
        StudentInfoSPCache.setSchoolConfig(schoolConfig);
    }


    public static synchronized void setErrorMode(String subjectName, String mode) {
        UserInfoSPCache.setErrorMode(subjectName, mode);
    }

    public static void setPushTipDate(String pushShowTime) {
        UserInfoSPCache.setExamPushOpenShowTime(pushShowTime);
    }

    public static void updateVersionInfo(Activity activity) {
        UserInfoSPCache.resetActivityPopShown(activity, HfsApp.getInstance().getVersionCode());
    }

    public static synchronized void setShowGarbageHelp(boolean flag) {
        UserInfoSPCache.setErrorGarbage(flag);
    }

    public static synchronized boolean shouldShowGarbageHelp() {
        return UserInfoSPCache.isErrorGarbage();
    }


    public static void setRemindHour(int hour) {
        UserInfoSPCache.setWrongRemindHour(hour);
    }

    public static void setRemindMinute(int minute) {
        UserInfoSPCache.setWrongRemindMinute(minute);
    }

    public static int getRemindType() {
        return UserInfoSPCache.getWrongRemindType(2);
    }

    public static void setRemindType(int type) {
        UserInfoSPCache.setWrongRemindType(type);
    }

    public static void setRingEnabled(boolean enabled) {
        UserInfoSPCache.setWrongRemindRing(enabled);
    }

    public static void setShakeEnabled(boolean enabled) {
        UserInfoSPCache.setWrongRemindShake(enabled);
    }

    /**
     * The score report's notes on converted and bonus scores show until the report's marquee is closed for the exam.
     */
    public static boolean shouldShowScoreNote(String examId) {
        // The key is the prefix plus the raw exam id, so each exam has its own flag. A null id
        // becomes a key ending in "null", shared by all null ids. A missing key reads as false, so
        // the note shows.
        return !UserInfoSPCache.prefs.getBoolean("key_score_transform_closed_" + examId, false);
    }

    /**
     * Writes true under the exact key that shouldShowScoreNote reads. The prefix strings must stay
     * identical, or the note will not hide.
     */
    public static void saveTransformClosed(String examId) {
        UserInfoSPCache.prefs.putBoolean("key_score_transform_closed_" + examId, true);
    }

    /**
     * The score report's "scores still being published" note shows until the report's marquee is closed for the
     * exam (and only in the exam's first days, ScoreViewPresenter.buildSummaryText).
     */
    public static boolean isScorePublishing(String examId) {
        // Uses a different prefix from the transform flag, so closing one note leaves the other
        // flag untouched.
        return !UserInfoSPCache.prefs.getBoolean("key_score_marquee_closed_" + examId, false);
    }

    /**
     * Sets the flag that isScorePublishing negates. No method here sets it back to false.
     */
    public static void saveMarqueeClosed(String examId) {
        UserInfoSPCache.prefs.putBoolean("key_score_marquee_closed_" + examId, true);
    }

    /**
     * A score report's AI tutoring card (key "score" + exam id) shows until it is closed.
     */
    public static boolean getBoolean(String key) {
        // Defaults to true, the opposite of the score flags above. A card therefore shows until
        // closeDravotec writes false under the same prefixed key.
        return UserInfoSPCache.prefs.getBoolean("key_dravotec_" + key, true);
    }

    /**
     * Same result as getBoolean, since both read the same key.
     */
    public static boolean shouldShowDravotec(String key) {
        return getBoolean(key);
    }

    public static void closeDravotec(String key) {
        UserInfoSPCache.prefs.putBoolean("key_dravotec_" + key, false);
    }

    /**
     * Whether the exclusive school report has been unlocked (ExclusiveSchoolReport answers RESULT_OK).
     */
    public static boolean isReportUnlocked() {
        // Reads with a false default, so the report counts as locked until true is stored under
        // this fixed key.
        return UserInfoSPCache.prefs.getBoolean("key_exclusive_report_unlocked", false);
    }
}
