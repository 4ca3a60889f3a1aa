/*
 * Gives the raise feature named getters and setters over the app's shared-preference caches. Most
 * methods forward to one StudentInfoSPCache, UserInfoSPCache or CommonSPCache call, whose names
 * differ from the value this class exposes; two methods write CommonSPCache.sp directly under
 * literal keys. getStudentRegion picks between two cached names based on the student's binding
 * state.
 */
package com.allalix.hfs.raise;

import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.preference.CommonSPCache;
import com.allalix.hfs.preference.StudentInfoSPCache;
import com.allalix.hfs.preference.UserInfoSPCache;

public class RaisePref {
    public static void setStudentNickname(String nickname) {
        StudentInfoSPCache.setAllExercisedKnowledgePointCount(nickname);
    }

    public static String getStudentNickname() {
        return StudentInfoSPCache.getAllExercisedKnowledgePointCount();
    }

    public static void setStudentGrade(int grade) {
        StudentInfoSPCache.setIntelligentPracticeCoinsSize(grade);
    }

    public static int getStudentGrade() {
        return StudentInfoSPCache.getIntelligentPracticeCoinsSize();
    }


    public static void setRaiseUnlocked(boolean unlocked) {
        StudentInfoSPCache.setIntelligentPracticeGetXuebi(unlocked);
    }

    public static boolean isRaiseUnlocked() {
        // Reads through StudentInfoSPCache.isMember, a different cache method from the one
        // setRaiseUnlocked calls.
        return StudentInfoSPCache.isMember();
    }

    public static boolean isRaiseEnabled() {
        return CommonSPCache.hasStudentId();
    }
    public static void setStudentSchool(String school) {
        StudentInfoSPCache.setLeftKnowledgePointCount(school);
    }

    public static String getStudentSchool() {
        return StudentInfoSPCache.getLeftKnowledgePointCount();
    }

    public static String getStudentRegion() {
        // getStudentNameJigou is returned only when the student is both bound and synced; if
        // either check fails, getStudentName is used.
        if (HfsCommonPref.isStudentBound() && HfsCommonPref.isStudentSynced()) {
            return StudentInfoSPCache.getStudentNameJigou();
        } else {
            return StudentInfoSPCache.getStudentName();
        }
    }


    public static void setUserLevel(int level) {
        UserInfoSPCache.setWrongRemindType(level);
    }

    public static int getUserLevel() {
        // getUserRank reads the same stored value, passing the same argument 2.
        return UserInfoSPCache.getWrongRemindType(2);
    }

    public static int getUserScore() {
        return UserInfoSPCache.getWrongRemindMinute();
    }

    /**
     * Stores the outcome of the practice guide questionnaire: 3 when all answers were correct, 2 otherwise.
     */
    public static void setGuideState(int state) {
        // Any reader has to use this exact key and read the value as an int.
        CommonSPCache.sp.putInt("key_raise_guide_state", state);
    }

    /**
     * Notes that the knowledge point's detail page has been seen.
     */
    public static void markKnowledgeDetailVisited() {
        CommonSPCache.sp.putBoolean("key_knowledge_detail_visited", true);
    }

    public static int getUserRank() {
        return UserInfoSPCache.getWrongRemindType(2);
    }
}
