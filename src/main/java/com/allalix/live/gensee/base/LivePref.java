package com.allalix.live.gensee.base;

import com.allalix.hfs.preference.StudentInfoSPCache;

/**
 * The live module's view of the stored user settings.
 */
public class LivePref {

    /**
     * True once a live-course stored-value card has been saved from the user snapshot or the
     * repayment info (StudentInfoSPCache.saveLiveCards keeps the first card).
     */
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
}
