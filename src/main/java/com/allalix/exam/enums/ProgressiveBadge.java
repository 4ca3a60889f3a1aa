package com.allalix.exam.enums;

import androidx.annotation.DrawableRes;

import com.allalix.exam.R;

/**
 * The progress trophy of a score report, the second number of the overview's badge list (0 none): the class
 * progress bands that hfs4p's ExamEvaluationActivity explains, best first, with its icons.
 */
public enum ProgressiveBadge {
    NONE(0, 0),
    GOLD(1, R.drawable.icon_medal_gold_64),
    SILVER(2, R.drawable.icon_medal_silver_64),
    BRONZE(3, R.drawable.icon_medal_bronze_64),
    COME_ON(4, R.drawable.icon_medal_comeon_64),
    NOTICE(5, R.drawable.icon_medal_notice_64);

    private final int code;
    @DrawableRes
    private final int icon;

    ProgressiveBadge(int code, @DrawableRes int icon) {
        this.code = code;
        this.icon = icon;
    }

    /**
     * An unknown code gives NONE.
     */
    public static ProgressiveBadge getEnum(int code) {
        for (ProgressiveBadge badge : values()) {
            if (badge.code == code) {
                return badge;
            }
        }
        return NONE;
    }

    @DrawableRes
    public int getIcon() {
        return icon;
    }
}
