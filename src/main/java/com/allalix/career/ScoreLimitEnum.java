/*
 * Maps a province text to a score limit and picks the limit for the current user by matching the
 * stored user role text against each constant's province text. The constants can be changed
 * through setters, and any change is seen by every user of that constant.
 */
package com.allalix.career;

import com.allalix.hfs.HfsCommonPref;

import java.io.Serializable;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;

public enum ScoreLimitEnum implements Serializable {

    SHA_HAI("上海", 660), PROVINCE("其他省市", 750);

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    @NotNull
    private String province;
    private int score;

    ScoreLimitEnum(String province, int score) {
        this.province = province;
        this.score = score;
    }

    @NotNull
    public static EnumEntries<ScoreLimitEnum> getEntries() {
        return $ENTRIES;
    }

    @NotNull
    public final String getProvince() {
        return this.province;
    }

    public final int getScore() {
        return this.score;
    }

    /**
     * Checks every constant in declaration order and keeps the last match, reading the user role
     * again on each pass; the match is case-sensitive and the result defaults to 750, whichever
     * constant it is called on. Example: a role containing only SHA_HAI's text gives 660, and one
     * containing neither text gives 750.
     */
    public final int getSyScore() {
        int syScore = 750;
        for (ScoreLimitEnum e : ScoreLimitEnum.values()) {
            String userRole = HfsCommonPref.getUserRole();
            if (StringsKt.contains(userRole, e.province, false)) {
                syScore = e.score;
            }
        }
        return syScore;
    }

    public final void setProvince(@NotNull String province) {
        this.province = province;
    }

    public final void setScore(int score) {
        this.score = score;
    }
}
