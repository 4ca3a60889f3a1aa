/*
 * Static accessors over the student and user preference caches. Callers read and write profile
 * values such as name, token, school, credit count, study-coin balance and last pay type without
 * touching the caches directly. getDisplayName combines getSchoolName and getClassName.
 */
package com.allalix.user.exchange;

import android.text.TextUtils;

import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.preference.StudentInfoSPCache;
import com.allalix.hfs.preference.UserInfoSPCache;
import com.allalix.yxrequest.config.entity.SchoolConfig;

public class ConfigInfo {


    public static String getUserName() {
        return UserInfoSPCache.getUsername();
    }

    public static int getStudentCode() {
        return StudentInfoSPCache.getCreditCount();
    }

    public static String getUserToken() {
        return UserInfoSPCache.getFdToken();
    }


    /**
     * An empty or null class name gives just the school name; otherwise school "A" and class "3"
     * give "A(3)".
     */
    public static String getDisplayName() {
        String detailName = "";
        if (TextUtils.isEmpty(getClassName())) {
            detailName = getSchoolName();
        } else {
            detailName = getSchoolName() + "(" + getClassName() + ")";
        }
        return detailName;
    }

    public static String getClassName() {
        return StudentInfoSPCache.getClassNameJigou();
    }

    /**
     * Reads the pay type saved under "good_type_live", defaulting to 14. ConsumePaymentActivity
     * writes it back through saveGoodType with the same key.
     */
    public static int getLiveGoodType() {
        return StudentInfoSPCache.getLastPayType("good_type_live", 14);
    }


    public static SchoolConfig getSchoolConfig() {
        return StudentInfoSPCache.getSchoolConfig();
    }

    public static String getSchoolName() {
        // The Jigou school name is used only when both hasJigou and isJigou are true; otherwise
        // the plain school name is returned.
        if (StudentInfoSPCache.hasJigou() && StudentInfoSPCache.isJigou()) {
            return StudentInfoSPCache.getSchoolNameJigou();
        }
        return StudentInfoSPCache.getSchoolName();
    }


    public static float getStudyCoinBalance() {
        return StudentInfoSPCache.getStudyCoinFloat();
    }

    public static boolean isVip() {
        return StudentInfoSPCache.isMember();
    }

    public static void setStudentInt(int int_type) {
        StudentInfoSPCache.setCreditCount(int_type);
    }

    public static void saveGoodType(int type, String pager_type) {
        StudentInfoSPCache.setLastPayType(type, pager_type);
    }


    public static void setStudyCoinBalance(float studyCoinBalance) {
        StudentInfoSPCache.setStudyCoinFloat(studyCoinBalance);
    }
}
