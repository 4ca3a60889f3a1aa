/*
 * Persists app-wide flags, login identity and small statistics caches in one preference store
 * opened at class load, exposing each value through static getter and setter pairs. Identity
 * writes also switch the user and student caches, so per-user data follows the current account.
 * Feed and ad statistics are stored as JSON and updated by reading, changing and rewriting the
 * whole object or list. Ad logs alternate between two keys, so one batch can be read and cleared
 * while new events go to the other key.
 */
package com.allalix.hfs.preference;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.allalix.di.KodeinJava;
import com.allalix.networkmodule.utils.JsonUtils;
import com.allalix.yxrequest.ad.entity.AdsLog;
import com.allalix.yxrequest.feed.req.FeedStat;
import com.allalix.yxrequest.knowledgeBase.entity.KnowledgeTimeLineEventBean;
import com.allalix.yxrequest.users.entity.LoginInfo;
import com.allalix.yxsp.YxSP;
import com.allalix.yxsp.YxSPManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CommonSPCache {

    /**
     * Every key below lives in this one preference file.
     */
    public static final String PREF_NAME = "common_pref_v3";
    public static final String USER_ID_KEY = "userId";
    public static final String STUDENT_ID_KEY = "studentId";
    public static final String WX_JOIN_KEY = "key_has_show_wx_join";
    public static final String KNOWLEDGE_TIME_LINE_VIEW_KEY = "key_knowledge_time_line_view";//知识点时间线事件的缓存
    public static final String LIMIT_KEY = "key_limit";//广告事件缓存条数上限，默认10
    public static final String MSG_ID_KEY = "key_msg_id";
    public static final String LOGIN_NAME_KEY = "loginName";//登录名
    public static final String INVITATION_CODE_KEY = "key_invitation_code";//邀请码缓存
    public static final String ERROR_GUIDE_HAS_SHOW_KEY = "errorGuideHasShow";//错题添加引导页是否显示


    public static final String AD_TONGJIS_KEY = "key_ad_tongjis";//广告事件缓存key
    public static final String AD_TONGJIS_BACK_UP_KEY = "key_ad_tongjis_back_up";
    /**
     * Key that new ad logs are appended to and read from.
     */
    public static String activeAdTongjisKey = AD_TONGJIS_KEY;
    /**
     * Key whose stored batch clearSavedAdTongjisKey removes next; while it differs from the active
     * key a batch is pending and toggling does nothing.
     */
    public static String savedAdTongjisKey = AD_TONGJIS_KEY;

    public static final String FEED_TONGJI_KEY = "key_feed_tongji";

    public static final String EYES_PROTECT_MODE_KEY = "key_eyes_protect_mode";

    public static final String PRIVACY_AGREEMENT_SHOW_KEY = "key_privacy_agreement_show";//用户协议是否显示过
    public static final String PRIVACY_AGREEMENT_AGREE_KEY = "key_privacy_agreement_agree";
    public static final String PRIVACY_AGREEMENT_REG_KEY = "key_privacy_agreement_reg";//注册时是否同意了用户协议


    public static final String FUDAO_TAB_NOTICE_KEY = "fudaoTabNotice";

    public static final String HAS_SHOW_GUIDE_PAGE_KEY = "key_has_show_guide_page";


    public static String showPrivilegeDialogKey = "key_show_privilege_dialog";
    public static String allowIndividuationKey = "key_allow_individuation";//是否允许个性化，默认允许
    public static String loginPrivilegeChoiceKey = "key_login_privilege_choice";//特权弹框是否选择不在提醒
    public static String directToWxKey = "key_direct_to_wx";//是否直接跳转到公众号
    /**
     * Opened once during static initialization with the Context from the Kodein lookup and mode 0;
     * every accessor below goes through it.
     */
    public static final YxSP sp = YxSPManager.getSP((Context) KodeinJava.instanceOf(Context.class), PREF_NAME, 0);

    //相机引导是否显示
    public static final String SHOW_CAMERA_GUIDE_KEY ="key_show_camera_guide";

    public static final String GRAD_SUBJECT_KEY = "key_grad_subject";

    public static String hasClickKey = "key_has_click";
    public static String syHasShowGuideKey = "key_sy_has_show_guide";//首页有过导流引导弹窗

    public static void setShowCameraGuide(boolean show){
        sp.putBoolean(SHOW_CAMERA_GUIDE_KEY,show);
    }

    public static boolean isShowCameraGuide(){
        // Defaults to true, so the camera guide shows until something stores false.
        return sp.getBoolean(SHOW_CAMERA_GUIDE_KEY,true);
    }


    /**
     * Stores both values as one "grade,subject" string; if either is empty nothing is written and
     * any earlier pair stays.
     */
    public static void saveGradeSubject(String grad,String subj){
        if (TextUtils.isEmpty(grad) || TextUtils.isEmpty(subj)){
            return;
        }
        sp.putString(GRAD_SUBJECT_KEY,grad+","+subj);
    }

    public static String[] getGradeSubject(){
        String gradeSubject = sp.getString(GRAD_SUBJECT_KEY, "");
        // Returns null rather than an empty array when no pair has been saved.
        if (TextUtils.isEmpty(gradeSubject))return null;

        try {
            // The limit of 2 splits only at the first comma, e.g. "7,math" gives ["7", "math"] and
            // "7,math,x" gives ["7", "math,x"]; a value without a comma yields one element, so
            // callers must check the length.
            return gradeSubject.split(",",2);
        }catch (Exception e){
            return null;
        }
    }

    public static void setSyHasShowGuide(boolean has){
        sp.putBoolean(syHasShowGuideKey,has);
    }

    public static boolean hasSyShowGuide(){
        return sp.getBoolean(syHasShowGuideKey,false);
    }

    public static void setHasClick(){
        sp.putBoolean(hasClickKey,true);
    }

    public static boolean hasClick(){
        return sp.getBoolean(hasClickKey,false);
    }

    public static void setDirectToWx(){
        sp.putBoolean(directToWxKey,true);
    }


    /**
     * The AI tutoring (dravotec) cards of the score report are on unless switched off.
     */
    public static boolean isDravotecEnabled() {
        // Reads a literal key that has no constant or setter here, and answers enabled when the
        // key is absent.
        return sp.getBoolean("key_dravotec_enabled", true);
    }

    public static boolean isDirectToWx(){
        return sp.getBoolean(directToWxKey, false);
    }

    public static boolean hasShowGuidePage() {
        return sp.getBoolean(HAS_SHOW_GUIDE_PAGE_KEY, false);
    }

    public static void setHasShowGuidePage() {
        sp.putBoolean(HAS_SHOW_GUIDE_PAGE_KEY, true);
    }

    public static String getFudaoTabNotice() {
        return sp.getString(FUDAO_TAB_NOTICE_KEY, "");
    }

    public static void saveFudaoTabNotice(String fudaoTabNoticeJson) {
        sp.putString(FUDAO_TAB_NOTICE_KEY, fudaoTabNoticeJson);
    }

    public static boolean isPrivacyAgreementReg() {
        return sp.getBoolean(PRIVACY_AGREEMENT_REG_KEY, false);
    }

    public static void setPrivacyAgreementReg(boolean privacyAgreementReg) {
        sp.putBoolean(PRIVACY_AGREEMENT_REG_KEY, privacyAgreementReg);
    }

    public static boolean isAllowIndividuation() {
        // Covers the case where no store was obtained, answering with the default of allowing.
        if (sp == null) return true;
        return sp.getBoolean(allowIndividuationKey, true);
    }

    public static void setAllowIndividuation(boolean allowIndividuation) {
        sp.putBoolean(allowIndividuationKey, allowIndividuation);
    }

    public static boolean isPrivacyAgreementShow() {
        return sp.getBoolean(PRIVACY_AGREEMENT_SHOW_KEY, false);
    }

    public static void setPrivacyAgreementShow() {
        sp.putBoolean(PRIVACY_AGREEMENT_SHOW_KEY, true);
    }

    public static boolean isPrivacyAgreementAgree() {
        return sp.getBoolean(PRIVACY_AGREEMENT_AGREE_KEY, false);
    }

    public static void setPrivacyAgreementAgree(boolean isAgree) {
        sp.putBoolean(PRIVACY_AGREEMENT_AGREE_KEY, isAgree);
    }

    public static void setLoginPrivilegeChoice(boolean noMoreLongPrivilegeDialog) {
        sp.putBoolean(loginPrivilegeChoiceKey, noMoreLongPrivilegeDialog);
    }

    public static boolean isLoginPrivilegeChoice() {
        return sp.getBoolean(loginPrivilegeChoiceKey, false);
    }

    public static void saveMsgId(String id) {
        sp.putString(MSG_ID_KEY, id);
    }

    public static String getMsgId() {
        return sp.getString(MSG_ID_KEY, "");
    }

    public static void setEyesProtectMode(boolean isEyesProtectMode) {
        sp.putBoolean(EYES_PROTECT_MODE_KEY, isEyesProtectMode);
    }

    public static boolean isEyesProtectMode() {
        return sp.getBoolean(EYES_PROTECT_MODE_KEY, false);
    }


    /**
     * Reads the whole stored FeedStat, raises this feed's show count and writes it all back, e.g.
     * a count of 2 for a feed becomes 3 and an unseen id starts at 1; show, click and forward
     * counts share one entry, so each add method rewrites the other two maps as read.
     */
    public static void addFeedShow(String feedId) {
        FeedStat feedStat = (FeedStat) JsonUtils.fromJson(
                sp.getString(FEED_TONGJI_KEY, ""),
                new TypeToken<FeedStat>() {
                }.getType());

        // Starts a fresh object when the stored text yields none.
        if (feedStat == null) {
            feedStat = new FeedStat();
        }

        Map<String, Integer> map = feedStat.getShow();
        if (map.containsKey(feedId)) {
            map.put(feedId, map.get(feedId) + 1);
        } else {
            map.put(feedId, 1);
        }

        feedStat.setShow(map);
        sp.putString(FEED_TONGJI_KEY, JsonUtils.toJson3(feedStat));
    }

    /**
     * Same read, increment and rewrite as addFeedShow, applied to the click map.
     */
    public static void addFeedClick(String feedId) {
        FeedStat feedStat = (FeedStat) JsonUtils.fromJson(sp.getString(FEED_TONGJI_KEY, ""),
                new TypeToken<FeedStat>() {
                }.getType());

        if (feedStat == null) {
            feedStat = new FeedStat();
        }

        Map<String, Integer> map = feedStat.getClick();
        if (map.containsKey(feedId)) {
            map.put(feedId, map.get(feedId) + 1);
        } else {
            map.put(feedId, 1);
        }

        feedStat.setClick(map);
        sp.putString(FEED_TONGJI_KEY, JsonUtils.toJson3(feedStat));
    }

    /**
     * Same read, increment and rewrite as addFeedShow, applied to the forward map.
     */
    public static void addFeedForward(String feedId) {
        FeedStat feedStat = (FeedStat) JsonUtils.fromJson(sp.getString(FEED_TONGJI_KEY, ""),
                new TypeToken<FeedStat>() {
                }.getType());

        if (feedStat == null) {
            feedStat = new FeedStat();
        }

        Map<String, Integer> map = feedStat.getForward();
        if (map.containsKey(feedId)) {
            map.put(feedId, map.get(feedId) + 1);
        } else {
            map.put(feedId, 1);
        }

        feedStat.setForward(map);
        sp.putString(FEED_TONGJI_KEY, JsonUtils.toJson3(feedStat));
    }

    /**
     * May return null, which the add methods also guard against; clearFeedTongji drops the entry
     * so counting restarts from a new FeedStat.
     */
    public static FeedStat getFeedStat() {
        return (FeedStat) JsonUtils.fromJson(sp.getString(FEED_TONGJI_KEY, ""),
                new TypeToken<FeedStat>() {
                }.getType());
    }

    public static void clearFeedTongji() {
        sp.remove(FEED_TONGJI_KEY);
    }

    /**
     * 当前缓存key与已保存的key相同时，切换到另一个广告事件缓存key
     */
    public static void toggleAdTongjisKey() {
        // With both fields on AD_TONGJIS_KEY, a toggle moves the active key to the backup key; a
        // second toggle before clearSavedAdTongjisKey does nothing, because the saved key still
        // names the old batch.
        if (activeAdTongjisKey == savedAdTongjisKey) {
            activeAdTongjisKey = activeAdTongjisKey == AD_TONGJIS_KEY ? AD_TONGJIS_BACK_UP_KEY : AD_TONGJIS_KEY;
        }
    }

    /**
     * 清除已保存key下的广告事件缓存，并把已保存key同步为当前key
     */
    public static void clearSavedAdTongjisKey() {
        // After a toggle from active=backup, saved=main, this removes the main batch and sets
        // saved to backup, so the next toggle moves back to main; called with no toggle in
        // between, it deletes the batch under the active key.
        sp.remove(savedAdTongjisKey);
        savedAdTongjisKey = activeAdTongjisKey;
    }

    /**
     * Appends to the list under the active key and rewrites it; returns true once the stored count
     * reaches the limit, e.g. with the default 10 and 9 stored this add returns true, as does
     * every later add until that key's list is removed or the key switched.
     */
    public static boolean addAdsTongji(AdsLog adsLog) {
        List<AdsLog> list = (List<AdsLog>) JsonUtils.fromJson(sp.getString(activeAdTongjisKey, ""),
                new TypeToken<List<AdsLog>>() {
                }.getType());
        if (list == null) {
            list = new ArrayList<>();
        }
        list.add(adsLog);
        sp.putString(activeAdTongjisKey, JsonUtils.toJson3(list));
        return list.size() >= getLimit();
    }

    public static List<AdsLog> getAdsTongjis() {
        // Reads the list under the active key, not the saved one; callers should handle a null
        // result.
        List<AdsLog> list = (List<AdsLog>) JsonUtils.fromJson(sp.getString(activeAdTongjisKey, ""),
                new TypeToken<List<AdsLog>>() {
                }.getType());
        return list;
    }

    public static void saveInvitationCode(String code) {
        // Null and empty codes are both stored as an empty string.
        code = TextUtils.isEmpty(code) ? "" : code;
        sp.putString(INVITATION_CODE_KEY, code);
    }

    public static String getInvitationCode() {
        return sp.getString(INVITATION_CODE_KEY, "");
    }

    /**
     * A null info is ignored; the user id is saved before the student id because saveStudentId
     * falls back to getUserId when the student id is empty, and that must already be the new user.
     */
    public static void saveLoginInfo(LoginInfo loginInfo) {
        if (loginInfo == null) return;
        sp.putString(LOGIN_NAME_KEY, loginInfo.getLoginName());
        // An empty user id is skipped by saveUserId, leaving the previous user id in place.
        saveUserId(loginInfo.getUserId());
        saveStudentId(loginInfo.getStudentId());
    }

    public static void saveLimit(int limit) {
        sp.putInt(LIMIT_KEY, limit);
    }

    public static int getLimit() {
        // Defaults to 10 when no limit was saved.
        return sp.getInt(LIMIT_KEY, 10);
    }

    public static String getLoginName() {
        return sp.getString(LOGIN_NAME_KEY, "");
    }

    public static String getUserId() {
        return sp.getString(USER_ID_KEY, "");
    }

    public static String getStudentIdOrUserId() {
        String studentId = getStudentId();
        // The student id wins; otherwise the user id is returned, which is itself empty if none is
        // stored.
        return TextUtils.isEmpty(studentId) ? getUserId() : studentId;
    }

    public static boolean hasStudentId() {
        return !TextUtils.isEmpty(getStudentId());
    }

    public static String getStudentId() {
        return sp.getString(STUDENT_ID_KEY, "");
    }

    public static String getPrefixedUserId(String prefix) {
        String userId = sp.getString(USER_ID_KEY, "");
        // E.g. prefix "u_" with user "42" gives "u_42"; with no stored user the result is empty
        // rather than the bare prefix.
        return TextUtils.isEmpty(userId) ? "" : prefix + userId;
    }


    public static void saveUserId(String userId) {
        // Empty ids are ignored, so neither the stored id nor the user cache changes.
        if (TextUtils.isEmpty(userId)) {
            return;
        }

        sp.putString(USER_ID_KEY, userId);
        //切换用户信息变化的页面拉取缓存
        UserInfoSPCache.switchUser(userId);
    }

    public static void saveStudentId(String studentId) {
        // Stored even when empty, replacing any earlier student; the student cache then switches
        // by user id instead.
        sp.putString(STUDENT_ID_KEY, studentId);

        if (TextUtils.isEmpty(studentId)) {
            //studentId为空时按userId切换
            StudentInfoSPCache.switchStudent(getUserId());
        } else {
            StudentInfoSPCache.switchStudent(studentId);
        }
    }

    //是否显示微信公众号加入弹窗
    public static void saveWxJoinInfo(String info) {
        sp.putString(WX_JOIN_KEY, info);
    }

    public static String getWxJoinInfo() {
        return sp.getString(WX_JOIN_KEY, "");
    }

    public static void saveKnowledgeTimeLineView(List<KnowledgeTimeLineEventBean> data) {
        // Serializes the whole list, replacing any earlier timeline.
        sp.putString(KNOWLEDGE_TIME_LINE_VIEW_KEY, JsonUtils.toJson3(data));
    }

    public static List<KnowledgeTimeLineEventBean> getKnowledgeTimeLineView() {
        return (List<KnowledgeTimeLineEventBean>) JsonUtils.fromJson(sp.getString(KNOWLEDGE_TIME_LINE_VIEW_KEY, ""),
                new TypeToken<List<KnowledgeTimeLineEventBean>>() {
                }.getType());
    }

    public static void clearKnowledgeTimeLineView() {
        sp.remove(KNOWLEDGE_TIME_LINE_VIEW_KEY);
    }

    public static void setErrorGuideHasShow(boolean show) {
        // The key is suffixed with the current user id, so each account has its own flag; with no
        // user stored the bare key is used.
        sp.putBoolean(ERROR_GUIDE_HAS_SHOW_KEY + getUserId(), show);
    }

    public static boolean isErrorGuideHasShow() {
        return sp.getBoolean(ERROR_GUIDE_HAS_SHOW_KEY + getUserId(), false);
    }

    public static void clearUserAndStudentId() {
        // Only removes the two ids; unlike saveUserId and saveStudentId it does not switch the
        // user or student caches.
        sp.remove(USER_ID_KEY);
        sp.remove(STUDENT_ID_KEY);
    }
}
