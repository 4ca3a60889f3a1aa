package com.allalix.live.gensee.base;

import com.allalix.hfs.preference.StudentInfoSPCache;

/**
 * The live module's view of the stored user settings.
 */
public class LivePref {

    /**
     * The stored-value card's H5 page, opened by LiveCardDetailActivity.
     */
    private static final String LIVE_CARD_URL = "https://m.scores.example/live/card";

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

    public static String getLiveCardUrl() {
        return LIVE_CARD_URL;
    }

    /**
     * The link a shared card page sends: the same page.
     */
    public static String getLiveCardShareUrl() {
        return LIVE_CARD_URL;
    }
}
