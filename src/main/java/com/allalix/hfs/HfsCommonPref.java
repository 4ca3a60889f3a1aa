/*
 * Gives the rest of the app one static entry point for reading and writing persisted user, student
 * and common settings, passing each call to UserInfoSPCache, StudentInfoSPCache, CommonSPCache or
 * UserBehaviorSPCache, to the account DAO or to the HfsApp instance; the class keeps no fields of
 * its own. Public method names often differ from the cache field they touch, so read the cache
 * call to know which setter and getter share a value. A few methods combine steps:
 * saveStudentListItem fills the lists that getFirstStudentCode and getFirstStudentId read, and the
 * KbReward mark methods reload, edit and rewrite through refreshKbReward. logAdsEvent builds an ad
 * log from common-cache values and queues it. Methods marked static synchronized serialize on the
 * class lock; the rest call the caches without it.
 */
package com.allalix.hfs;

import android.content.Context;
import android.text.TextUtils;

import com.allalix.hfs.behavior.UserBehaviorEnum;
import com.allalix.hfs.behavior.UserBehaviorManager;
import com.allalix.hfs.preference.CommonSPCache;
import com.allalix.hfs.preference.StudentInfoSPCache;
import com.allalix.hfs.preference.UserBehaviorSPCache;
import com.allalix.hfs.preference.UserInfoSPCache;
import com.allalix.hfs.room.common.entities.AccountDb;
import com.allalix.hfs.room.common.impl.AccountDaoImpl;
import com.allalix.utils.CommonUtils;
import com.allalix.utils.DateUtils;
import com.allalix.utils.ToastUtils;
import com.allalix.yxrequest.activities.entity.FollowerPhone;
import com.allalix.yxrequest.activities.entity.PopContentEntity;
import com.allalix.yxrequest.ad.entity.AdsLog;
import com.allalix.yxrequest.config.entity.AdData;
import com.allalix.yxrequest.config.entity.ControlConfig;
import com.allalix.yxrequest.config.entity.SchoolConfig;
import com.allalix.yxrequest.enums.VirtualGoodCode;
import com.allalix.yxrequest.feed.req.FeedStat;
import com.allalix.yxrequest.online.entity.QuestionsAndOriginal;
import com.allalix.yxrequest.payments.entity.ChargeRecords;
import com.allalix.yxrequest.payments.entity.UseCoupon;
import com.allalix.yxrequest.students.entity.RecentlyExamOverview;
import com.allalix.yxrequest.tikuApi.request.BookProfileReq;
import com.allalix.yxrequest.userCenter.entity.KbReward;
import com.allalix.yxrequest.userCenter.entity.RePaymentInfo;
import com.allalix.yxrequest.userCenter.entity.UserSnapshot;
import com.allalix.yxrequest.users.entity.CareerWxUserInfo;
import com.allalix.yxrequest.users.entity.LoginInfo;

import java.util.ArrayList;
import java.util.List;

public class HfsCommonPref {
    /**
     * Writes the career token; the getter here that reads getCareerToken back is getUserAddress.
     */
    public static void setUserAccount(String account) {
        UserInfoSPCache.setCareerToken(account);
    }

    public static String getUserAvatar() {
        return UserInfoSPCache.getAvatar();
    }

    /**
     * Writes through setBoundWechat; getUserBoolValue is the getter here that calls isBoundWechat.
     */
    public static synchronized void setUserFlag(boolean flag) {
        UserInfoSPCache.setBoundWechat(flag);
    }

    /**
     * Returns the first entry of the kaohao list, or an empty string (never null) when the list is
     * null or empty. saveStudentListItem with type 1 stores a one-element list here, so account
     * code "K9" makes this return "K9".
     */
    public static synchronized String getFirstStudentCode() {
        List<String> list = StudentInfoSPCache.getKaohaoList();
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return "";
    }

    public static String getUserNickname() {
        return UserInfoSPCache.getNickname();
    }

    /**
     * Stored through setUserName; getUserOpenId and getUserIdentifier both call getUsername.
     */
    public static synchronized void setUserIdentity(String uuid) {
        UserInfoSPCache.setUserName(uuid);
    }

    public static String getUserAddress() {
        return UserInfoSPCache.getCareerToken();
    }

    public static synchronized void setUserAlias(String alias) {
        UserInfoSPCache.setNickname(alias);
    }

    public static String getUserSchool() {
        return UserInfoSPCache.getLocation();
    }

    /**
     * Goes through setPhoneNum; the getter here that calls getPhoneNum is getUserPhone.
     */
    public static synchronized void setUserSecret(String secret) {
        UserInfoSPCache.setPhoneNum(secret);
    }

    public static int getUserAge() {
        return UserInfoSPCache.getCareerVipRole();
    }

    public static String getUserSex() {
        return UserInfoSPCache.getCareerVipRoleName();
    }

    /**
     * Writes through setFdToken; getUserToken is the getter here that calls getFdToken.
     */
    public static synchronized void setUserNickname(String nickname) {
        UserInfoSPCache.setFdToken(nickname);
    }

    public static String getUserRole() {
        return UserInfoSPCache.getCareerWxProvince();
    }

    /**
     * Writes the show-bind-student-pop flag that isUserVerified reads through
     * isShowBindStudentPop.
     */
    public static synchronized void setUserVerifiedFlag(boolean flag) {
        UserInfoSPCache.setShowBindStudentPop(flag);
    }

    public static int getUserLevel() {
        return UserInfoSPCache.getCareerWxProvinceId();
    }

    public static synchronized void setUserEnabled(boolean enabled) {
        UserInfoSPCache.setHasSetCustom(enabled);
    }

    public static int getUserScore() {
        return UserInfoSPCache.getCareerWxYear();
    }

    /**
     * Writes the personal-notice flag, which isUserBound reads back through isPersonalNotice.
     */
    public static void setUserNotifyEnabled(boolean enabled) {
        UserInfoSPCache.setPersonalNotice(enabled);
    }

    /**
     * Falls back to a new ControlConfig when nothing is stored, so callers always get an object;
     * the default is not written back to the cache.
     */
    public static ControlConfig getControlConfigOrDefault() {
        ControlConfig controlConfig = UserInfoSPCache.getControlConfig();
        return controlConfig == null ? new ControlConfig() : controlConfig;
    }

    public static synchronized void saveControlConfig(ControlConfig config) {
        UserInfoSPCache.setControlConfig(config);
    }

    public static synchronized void setUserReadyFlag(boolean flag) {
        UserInfoSPCache.setAllowToChangeUserName(flag);
    }

    public static void setUserSchoolId(String schoolId) {
        UserInfoSPCache.setUniversityRegion(schoolId);
    }

    public static void setUserRegion(String region) {
        UserInfoSPCache.setExamReleasePopShow(region);
    }

    public static void setUserCity(String cityCode) {
        UserInfoSPCache.setExamPushOpenShowTime(cityCode);
    }

    public static void setUserType(int type) {
        UserInfoSPCache.setKefuAdType(type);
    }

    /**
     * setUserLongA, setUserLongB and setUserTimeA write the three mail timestamps that
     * getUserSyncTime, getLastActiveTime and getUserExpireTime read and that getLatestSyncTime
     * compares.
     */
    public static void setUserLongA(long val) {
        UserInfoSPCache.setMailSystemLastTime(val);
    }

    public static void setUserLongB(long val) {
        UserInfoSPCache.setMailWishLastTime(val);
    }

    public static void setUserTimeA(long val) {
        UserInfoSPCache.setMailReceiveLastTime(val);
    }

    public static synchronized String getUserToken() {
        return UserInfoSPCache.getFdToken();
    }

    public static synchronized String getUserOpenId() {
        return UserInfoSPCache.getUsername();
    }

    public static synchronized String getUserUuid() {
        return UserInfoSPCache.getEmail();
    }

    public static synchronized boolean isUserBound() {
        return UserInfoSPCache.isPersonalNotice();
    }

    public static synchronized boolean isUserFlagOn() {
        return UserInfoSPCache.isFudaoLesson();
    }

    public static boolean isUserVerified() {
        return UserInfoSPCache.isShowBindStudentPop();
    }

    public static void saveCareerWxUserInfo(CareerWxUserInfo info) {
        UserInfoSPCache.setCareerWxUserInfo(info);
    }

    /**
     * Same rule as getFirstStudentCode, but over the xuehao list that saveStudentListItem fills
     * for type 3.
     */
    public static synchronized String getFirstStudentId() {
        List<String> list = StudentInfoSPCache.getXuehaoList();
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return "";
    }

    public static String getUserDeviceId() {
        return UserInfoSPCache.getExtendInfo();
    }

    /**
     * Keeps only the calendar day: the millisecond time is formatted as yyyy-MM-dd before storage,
     * so two calls on the same day store the same string and the time of day is lost.
     */
    public static void setUserTimestamp(long timestamp) {
        UserInfoSPCache.setCreditFirstSignInTime(DateUtils.formatDate(timestamp, "yyyy-MM-dd"));
    }

    public static long getUserSyncTime() {
        return UserInfoSPCache.getMailSystemLastTime();
    }

    public static long getUserExpireTime() {
        return UserInfoSPCache.getMailReceiveLastTime();
    }

    public static long getLastActiveTime() {
        return UserInfoSPCache.getMailWishLastTime();
    }

    // Latest of the three stored times.
    public static long getLatestSyncTime() {
        // Two comparisons give the maximum: with system 100, wish 300 and receive 200, syncTime
        // first becomes 300, and since 300 is not below 200, 300 is returned. On a tie the earlier
        // value is kept, which is equal anyway.
        long syncTime = UserInfoSPCache.getMailSystemLastTime();
        long activeTime = UserInfoSPCache.getMailWishLastTime();
        long expireTime = UserInfoSPCache.getMailReceiveLastTime();
        if (syncTime < activeTime) {
            syncTime = activeTime;
        }
        return syncTime < expireTime ? expireTime : syncTime;
    }

    /**
     * Reads the same getUsername value as getUserOpenId, but without taking the class lock.
     */
    public static String getUserIdentifier() {
        return UserInfoSPCache.getUsername();
    }

    public static String getUserPhone() {
        return UserInfoSPCache.getPhoneNum();
    }

    public static KbReward getKbReward() {
        return UserInfoSPCache.getKbReward();
    }

    /**
     * Copies the number of the first reward whose good code is FUNCTION_KNOWLEDGE_PRACTICE into
     * rewardCount, then persists the whole object. If no reward matches, rewardCount keeps its
     * previous value.
     */
    public static void refreshKbReward(KbReward kbReward) {
        for (KbReward.Reward reward : kbReward.getRewards()) {
            if (reward.getGoodCode() == VirtualGoodCode.FUNCTION_KNOWLEDGE_PRACTICE) {
                kbReward.setRewardCount(reward.getNumber());
                break;
            }
        }
        UserInfoSPCache.setKbReward(kbReward);
    }

    /**
     * Loads, clears needShow and rewrites; does nothing when no reward is stored. Saving through
     * refreshKbReward also recomputes rewardCount.
     */
    public static void markKbRewardHidden() {
        KbReward kbReward = getKbReward();
        if (kbReward == null) {
            return;
        }
        kbReward.setNeedShow(false);
        refreshKbReward(kbReward);
    }

    /**
     * Sets received and needShow together, then saves through refreshKbReward; with no stored
     * reward this is a no-op.
     */
    public static void markKbRewardShown() {
        KbReward kbReward = getKbReward();
        if (kbReward == null) {
            return;
        }
        kbReward.setReceived(true);
        kbReward.setNeedShow(true);
        refreshKbReward(kbReward);
    }

    public static FollowerPhone getFollowerPhone() {
        return UserInfoSPCache.getFollowerPhone();
    }

    public static void setFollowerPhone(FollowerPhone followerPhone) {
        UserInfoSPCache.setFollowerPhone(followerPhone);
    }

    /**
     * Stored in the cache's sign-up text field, which getPopContent reads.
     */
    public static void savePopContent(PopContentEntity entity) {
        UserInfoSPCache.setSignUpText(entity);
    }

    public static PopContentEntity getPopContent() {
        return UserInfoSPCache.getSignUpText();
    }

    /**
     * Ads are kept per type, so saveAdsList and getAdsByType must use the same type value to see
     * the same list.
     */
    public static List<AdData> getAdsByType(int type) {
        return UserInfoSPCache.getAdConfig(type);
    }

    public static void saveAdsList(List<AdData> list, int type) {
        UserInfoSPCache.setAdConfig(list, type);
    }

    public static void saveRecentExamOverview(RecentlyExamOverview recentlyExamOverview) {
        UserInfoSPCache.setRecentlyExamOverview(recentlyExamOverview);
    }

    public static RecentlyExamOverview getRecentExamOverview() {
        return UserInfoSPCache.getRecentlyExamOverview();
    }

    /**
     * Clears the clouds flag on the passed object before storing it under examNo, so the caller's
     * instance is changed too. getOriginalQuestions returns what was saved for the same examNo.
     */
    public static void saveOriginalQuestions(String examNo, QuestionsAndOriginal questionsAndOriginal) {
        questionsAndOriginal.setClouds(false);
        UserInfoSPCache.setOnlineAnswer(examNo, questionsAndOriginal);
    }

    public static QuestionsAndOriginal getOriginalQuestions(String examNo) {
        return UserInfoSPCache.getOnlineAnswer(examNo);
    }

    public static boolean isStudentBound() {
        return StudentInfoSPCache.isStudentBound();
    }

    public static boolean isStudentPaid() {
        return StudentInfoSPCache.isLiveMember();
    }

    public static boolean isStudentSwitchOn() {
        return StudentInfoSPCache.hasAvailablePackage();
    }

    // 1 when the stored book profile has a grade, otherwise 0.
    public static int getBookGradeFlag() {
        // The stored request is used without a null check; only its book profile and grade are
        // tested, and a null or empty grade gives 0.
        BookProfileReq bookProfileReq = StudentInfoSPCache.getBookProfileReq();
        if (bookProfileReq.getBookProfile() != null && !TextUtils.isEmpty(bookProfileReq.getBookProfile().getGrade())) {
            return 1;
        }
        return 0;
    }

    public static synchronized float getStudentFloatValue() {
        return StudentInfoSPCache.getStudyCoinFloat();
    }

    public static synchronized void setStudentFloat(Float value) {
        StudentInfoSPCache.setStudyCoinFloat(value);
    }

    public static String getStudentId() {
        return CommonSPCache.getStudentId();
    }

    public static synchronized String getStudentCode() {
        return StudentInfoSPCache.getSchoolId();
    }

    /**
     * setStudentAccount and setStudentNumber both write through setXuejihao; getStudentToken is
     * the getter here that calls getXuejihao.
     */
    public static synchronized void setStudentAccount(String account) {
        StudentInfoSPCache.setXuejihao(account);
    }

    public static synchronized long getStudentTimestamp() {
        return StudentInfoSPCache.getStudentBindTime();
    }

    public static synchronized String getStudentToken() {
        return StudentInfoSPCache.getXuejihao();
    }

    public static synchronized long getStudentLongValue() {
        return StudentInfoSPCache.getStudentChangeBindTime();
    }

    public static synchronized String getStudentAvatar() {
        return StudentInfoSPCache.getStudentSGrade();
    }

    public static void setStudentOptionEnabled(boolean enabled) {
        StudentInfoSPCache.setFirstLt(enabled);
    }

    public static synchronized String getStudentCity() {
        return StudentInfoSPCache.getClassNameJigou();
    }

    public static synchronized String getStudentRegion() {
        return StudentInfoSPCache.getSchoolNameJigou();
    }

    public static String getStudentGrade() {
        return StudentInfoSPCache.getStudentGrade();
    }

    public static void saveLinkedStudent(UserSnapshot.LinkedStudentBean linkedStudent) {
        StudentInfoSPCache.saveLinkedStudent(linkedStudent);
    }

    public static boolean isStudentSynced() {
        return StudentInfoSPCache.isStudentSynced();
    }

    public static void setStudentSynced(boolean isSynced) {
        StudentInfoSPCache.setStudentSynced(isSynced);
    }

    /**
     * Does nothing unless both studId and the common id from getCommonDeviceId are non-empty. It
     * then stores studId through setStudentAccount. When accountCode is also non-empty, it
     * replaces the kaohao list (studType 1) or the xuehao list (studType 3). Any other type leaves
     * both lists untouched. For example ("S1", 3, "X7") stores "S1" and makes getFirstStudentId
     * return "X7".
     */
    public static void saveStudentListItem(String studId, int studType, String accountCode) {
        if (!TextUtils.isEmpty(studId) && !TextUtils.isEmpty(getCommonDeviceId())) {
            setStudentAccount(studId);
            if (!TextUtils.isEmpty(accountCode)) {
                if (studType == 1) {
                    // A fresh one-element list replaces earlier entries rather than appending, so
                    // only the latest code is kept.
                    List<String> stulist = new ArrayList<>();
                    stulist.add(accountCode);
                    StudentInfoSPCache.setKaohaoList(stulist);
                } else if (studType == 3) {
                    ArrayList<String> teacherList = new ArrayList<>();
                    teacherList.add(accountCode);
                    StudentInfoSPCache.setXuehaoList(teacherList);
                }
            }
        }
    }

    public static String getStudentName() {
        return StudentInfoSPCache.getStudentName();
    }

    public static void setStudentName(String studentName) {
        StudentInfoSPCache.setStudentName(studentName);
    }

    public static String getJigouStudentNumber() {
        return StudentInfoSPCache.getXuehaoJigou();
    }

    public static String getJigouExamNumber() {
        return StudentInfoSPCache.getKaohaoJigou();
    }

    public static void setStudentNumber(String number) {
        StudentInfoSPCache.setXuejihao(number);
    }

    public static String getStudentSchool() {
        return StudentInfoSPCache.getSchoolName();
    }

    public static boolean isStudentActive() {
        return StudentInfoSPCache.isExamMember();
    }

    /**
     * Writes the live-member flag, which isStudentPaid reads; isStudentActive reads a different
     * flag, isExamMember.
     */
    public static void setStudentActive(boolean active) {
        StudentInfoSPCache.setLiveMember(active);
    }

    public static boolean isStudentTrialing() {
        return StudentInfoSPCache.isFromPass();
    }

    public static boolean isStudentPrivate() {
        return StudentInfoSPCache.isMember();
    }

    public static boolean isStudentLogged() {
        return StudentInfoSPCache.isRealStudent();
    }

    /**
     * Saves through saveStudentId; getStudentId is the getter here that calls
     * CommonSPCache.getStudentId.
     */
    public static synchronized void setCommonValue(String cid) {
        CommonSPCache.saveStudentId(cid);
    }

    public static boolean isFirstLaunch() {
        return CommonSPCache.hasShowGuidePage();
    }

    /**
     * setDeviceId and setDeviceToken both write through saveMsgId, so the later call wins;
     * getCommonMsgId and logAdsEvent read getMsgId.
     */
    public static void setDeviceId(String uniqueId) {
        CommonSPCache.saveMsgId(uniqueId);
    }

    /**
     * saveStudentListItem needs this value to be non-empty before it stores anything.
     */
    public static synchronized String getCommonDeviceId() {
        return CommonSPCache.getStudentIdOrUserId();
    }

    /**
     * setCommonFlag and clearCommonFlags write the same privacy-agreement registration flag that
     * isCommonEnabled reads.
     */
    public static void setCommonFlag(boolean flag) {
        CommonSPCache.setPrivacyAgreementReg(flag);
    }

    public static boolean isCommonEnabled() {
        return CommonSPCache.isPrivacyAgreementReg();
    }

    public static void setAppChannel(String channel) {
        CommonSPCache.saveWxJoinInfo(channel);
    }

    /**
     * In logAdsEvent, this consent flag decides whether the device id is read at all.
     */
    public static void savePrivacyAgreed(boolean agreed) {
        CommonSPCache.setPrivacyAgreementAgree(agreed);
    }

    public static boolean isAgreedPrivacy() {
        return CommonSPCache.isPrivacyAgreementAgree();
    }

    public static void setLoginToken(String token) {
        CommonSPCache.saveInvitationCode(token);
    }

    public static String getCommonMsgId() {
        return CommonSPCache.getMsgId();
    }

    public static int getLaunchCount() {
        return CommonSPCache.getLimit();
    }

    public static boolean isCommonVisible() {
        return CommonSPCache.isEyesProtectMode();
    }

    public static String getCommonSessionId() {
        return CommonSPCache.getUserId();
    }

    /**
     * Stored through saveLimit; getLaunchCount returns getLimit.
     */
    public static void setVersionCode(int versionCode) {
        CommonSPCache.saveLimit(versionCode);
    }

    public static void setDeviceToken(String token) {
        CommonSPCache.saveMsgId(token);
    }

    public static synchronized void clearAllCache() {
        CommonSPCache.clearUserAndStudentId();
    }

    public static void clearCommonCache() {
        CommonSPCache.clearFeedTongji();
    }

    public static void clearCommonData() {
        CommonSPCache.clearKnowledgeTimeLineView();

    }

    public static void clearCommonFlags() {
        CommonSPCache.setPrivacyAgreementReg(false);
    }

    public static void clearStudentData() {
        StudentInfoSPCache.clear();
    }

    /**
     * Saves the login info first. Only when the student id is non-empty and the account is a real
     * student does it then record the last login time. The behaviour upload and the LOGIN_SUCCESS
     * record run last inside a catch-all, so an error there is swallowed and never blocks or
     * undoes the saved login.
     */
    public static synchronized void saveLoginInfo(LoginInfo loginInfo) {
        CommonSPCache.saveLoginInfo(loginInfo);
        String studentId = loginInfo.getStudentId();
        if (!TextUtils.isEmpty(studentId)&&StudentInfoSPCache.isRealStudent()){
            UserBehaviorSPCache.saveLastLoginTime(studentId);

        }
        try {
            UserBehaviorManager.INSTANCE.uploadIfNeeded();
            UserBehaviorEnum loginSuc = UserBehaviorEnum.LOGIN_SUCCESS;
            UserBehaviorManager.INSTANCE.record(loginSuc.getButton(),loginSuc.getPage(),null,false);
        }catch (Exception e){
        }

    }

    public static List<AdsLog> getAdsLogs() {
        return CommonSPCache.getAdsTongjis();
    }

    public static SchoolConfig getSchoolConfig() {
        return StudentInfoSPCache.getSchoolConfig();
    }

    public static synchronized void saveSchoolConfig(SchoolConfig schoolConfig) {
        StudentInfoSPCache.setSchoolConfig(schoolConfig);
    }

    public static synchronized void saveUserSnapshot(UserSnapshot snapshot) {
        UserInfoSPCache.saveUserSnapshot(snapshot);
    }

    public static void saveUseCoupon(UseCoupon useCoupon) {
        StudentInfoSPCache.saveCouponMembership(useCoupon);
    }

    /**
     * Course is on only when the config's course field equals 1. With nothing stored, the answer
     * comes from a default ControlConfig.
     */
    public static boolean isCourseEnabled() {
        ControlConfig controlConfig = getControlConfigOrDefault();
        if (controlConfig != null) {
            return controlConfig.getCourse() == 1;
        }
        return true;
    }

    public static FeedStat getFeedStat() {
        return CommonSPCache.getFeedStat();
    }

    public static void setStudentEnabled(boolean enabled) {
        StudentInfoSPCache.setIsJigou(enabled);
    }

    public static synchronized void setStudentLevel(int level) {
        StudentInfoSPCache.setStudentSyVipLevel(level);
    }

    public static int getStudentCountByKey(String key) {
        return StudentInfoSPCache.getLastPayType(key, 14);
    }

    public static synchronized String getStudentRealName() {
        return StudentInfoSPCache.getStudentNameJigou();
    }

    public static synchronized Boolean getUserBooleanByKey(String key) {
        return UserInfoSPCache.isBannerClickedToday(key);
    }

    public static synchronized Boolean getUserBoolValue() {
        return UserInfoSPCache.isBoundWechat();
    }

    /**
     * Uses the institution name only when the student is both bound and synced; in every other
     * case it returns the plain student name.
     */
    public static synchronized String getActiveStudentName() {
        if (isStudentBound() && isStudentSynced()) {
            return StudentInfoSPCache.getStudentNameJigou();
        }
        return StudentInfoSPCache.getStudentName();
    }

    public static synchronized AccountDb getAccountDb() {
        return AccountDaoImpl.instance.getCurrentAccount();
    }

    /**
     * Having no current account counts as logged out.
     */
    public static boolean isAccountLoggedIn() {
        AccountDb dbAccount = getAccountDb();
        if (dbAccount == null) {
            return false;
        }
        return dbAccount.isLogin();
    }

    public static void saveRePaymentInfo(RePaymentInfo rePaymentInfo) {
        StudentInfoSPCache.saveRePaymentInfo(rePaymentInfo);
    }

    public static boolean isStudentClient() {
        return HfsApp.getInstance().isStudentClient();
    }

    /**
     * Builds one ad log entry and hands it to CommonSPCache.addAdsTongji; nothing is sent from here.
     * The project ID depends on whether this is the student client.
     */
    public static void logAdsEvent(String adsId, String meterialId, int position) {
        // Device type is fixed at 2 for every log entry.
        int equip = 2;
        String projectId;
        if (HfsApp.getInstance().isStudentClient()) {
            projectId = "YOUR_STUDENT_PROJECT_ID";
        } else {
            projectId = "YOUR_PARENT_PROJECT_ID";
        }
        AdsLog adsLog = new AdsLog();
        adsLog.setAds_id(adsId);
        adsLog.setMateria_id(meterialId);
        adsLog.setType(position);
        // The user id comes from CommonSPCache.getUserId via getCommonSessionId.
        adsLog.setUserid(getCommonSessionId());
        // Without privacy consent the device id is never read and the uuid is the project id
        // alone; with consent it is the device id with the project id appended.
        if (isAgreedPrivacy()) {
            adsLog.setUuid(CommonUtils.getDeviceId(HfsApp.getInstance().getApplicationContext()) + projectId);
        } else {
            adsLog.setUuid(projectId);
        }
        // Creation time in epoch milliseconds, taken when the entry is built.
        adsLog.setCtime(System.currentTimeMillis());
        adsLog.setProject_id(projectId);
        adsLog.setMsg_id(CommonSPCache.getMsgId());
        adsLog.setEquip(equip);
        CommonSPCache.addAdsTongji(adsLog);
    }

    /**
     * Shows the longer message, which tells the user the discounts were returned, when any of the
     * coupon, study-coin or live-course debit-card deductions is nonzero. A null record or
     * all-zero deductions gives the plain success message.
     */
    public static void showCancelOrderToast(Context context, ChargeRecords chargeRecords) {

        if (chargeRecords != null && (chargeRecords.getCouponDeduce()!= 0 || chargeRecords.getStudyCoinDeduceFloat() != 0 || chargeRecords.getLiveCourseDebitCardDeduce()!= 0)) {
            ToastUtils.showShortText(context, "取消订单成功，相应优惠已退回账号");
        } else {
            ToastUtils.showShortText(context, "取消订单成功");
        }
    }



    /** The school switch shows when the student also belongs to an institution (a second school). */
    public static boolean isShowSchoolSwitch() {
        return StudentInfoSPCache.hasJigou();
    }

    /** Whether the institution school, not the student's own school, is the one picked. */
    public static boolean isAlternateSchool() {
        return StudentInfoSPCache.isJigou();
    }

    /**
     * Writes the same isJigou flag as setStudentEnabled, so either setter changes what
     * isAlternateSchool returns.
     */
    public static void setAlternateSchool(boolean alternate) {
        StudentInfoSPCache.setIsJigou(alternate);
    }

    /**
     * getStudentRegion returns the same getSchoolNameJigou value, but under the class lock.
     */
    public static String getAlternateSchoolName() {
        return StudentInfoSPCache.getSchoolNameJigou();
    }

    /**
     * getStudentSchool returns this same getSchoolName value.
     */
    public static String getDefaultSchoolName() {
        return StudentInfoSPCache.getSchoolName();
    }
}
