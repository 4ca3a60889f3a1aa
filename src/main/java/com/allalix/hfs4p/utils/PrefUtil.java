/*
 * Static helpers that read and write user, student and account values through the
 * shared-preference caches and the stored AccountDb row. The list and account readers return an
 * empty string when nothing is stored, so callers need no null checks. Methods marked synchronized
 * share the PrefUtil class lock, while the unmarked ones take no lock.
 */
package com.allalix.hfs4p.utils;

import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.preference.CommonSPCache;
import com.allalix.hfs.preference.StudentInfoSPCache;
import com.allalix.hfs.preference.UserInfoSPCache;
import com.allalix.hfs.room.common.entities.AccountDb;
import com.allalix.yxrequest.config.entity.ControlConfig;
import com.allalix.yxrequest.config.entity.SchoolConfig;
import com.allalix.yxrequest.userCenter.entity.UserSnapshot;

import java.util.List;

public class PrefUtil {

    //清除登录的用户信息
    public synchronized static void clearCommonCache(){
        // Holds the PrefUtil class lock, so it cannot interleave with the other synchronized
        // readers and writers here.
        CommonSPCache.clearUserAndStudentId();
    }

    /**
     * 获取学生id
     * */
    public static String getStudentId(){
        return StudentInfoSPCache.getMemberActivityId();
    }

    /**
     * Returns the first entry of the kaohao list, or "" when the list is absent or empty, e.g.
     * ["A1","B2"] gives "A1".
     */
    public static synchronized String getFirstStudentId() {
        List<String> kaoHaoList = StudentInfoSPCache.getKaohaoList();
        if (kaoHaoList != null && kaoHaoList.size() > 0) {
            return kaoHaoList.get(0);
        }
        return "";
    }

    public static String getStudentName() {
        return StudentInfoSPCache.getLiveChoice();
    }

    public synchronized static long getStudentTimestamp(){
        return StudentInfoSPCache.getMemberEnd();
    }

    public static boolean isUserLoggedIn() {
       return UserInfoSPCache.isMineTabTip();
    }

    public static synchronized SchoolConfig getSchoolConfig() {
        return StudentInfoSPCache.getSchoolConfig();
    }


    /**
     * Returns "" when no AccountDb row is stored rather than null.
     */
    public synchronized static String getAccount() {
        AccountDb accountDb = HfsCommonPref.getAccountDb();
        String account;
        if(accountDb != null){
            account = accountDb.getAccount();
        }else{
            account = "";
        }
        return account;
    }

    /** Id of the logged-in account; "" without a stored account row. */
    public synchronized static String getUserId() {
        AccountDb accountDb = HfsCommonPref.getAccountDb();
        return accountDb != null ? accountDb.getUserId() : "";
    }

    /**
     * Same pattern as getFirstStudentId, but over the xuehao list: null or empty gives "".
     */
    public synchronized static String getFirstAccount() {
        List<String> xueHaoList = StudentInfoSPCache.getXuehaoList();
        if (xueHaoList != null && xueHaoList.size() > 0) {
            return xueHaoList.get(0);
        }
        return "";
    }

    public synchronized static String getUserToken() {
        return StudentInfoSPCache.getXuejihao();
    }

    /**
     * Any non-zero flag counts as set, so 2 gives true and 0 gives false.
     */
    public synchronized static boolean hasCommonFlag(){
        return HfsCommonPref.getBookGradeFlag()!=0;
    }

    public static boolean isStudentFlagSet() {
        return StudentInfoSPCache.isHomeWorkIntroductionShown();
    }

    public static void setUserFlag(boolean flag) {
        UserInfoSPCache.setMineTabTip(flag);
    }

    public static void saveLinkedStudent(UserSnapshot.LinkedStudentBean linkedStudentBean) {
        StudentInfoSPCache.saveLinkedStudent(linkedStudentBean);
    }

    public static synchronized void saveControlConfig(ControlConfig controlConfig) {
        UserInfoSPCache.setControlConfig(controlConfig);
    }

    public static void clearStudentInfo() {
        StudentInfoSPCache.setHomeWorkIntroductionShown();
    }

    public synchronized static void saveUserToken(String noCheckToken) {
         UserInfoSPCache.setAvatar(noCheckToken);
    }
}
