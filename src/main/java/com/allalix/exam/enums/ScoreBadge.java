package com.allalix.exam.enums;

import androidx.annotation.DrawableRes;

import com.allalix.exam.R;

/**
 * The rank medal of a score report, the first number of the overview's badge list (0 none): the grade
 * defeat-rate bands that hfs4p's ExamEvaluationActivity explains, best first, with its icons.
 */
public enum ScoreBadge {
    NONE(0, 0),
    A(1, R.drawable.icon_medal_a_64),
    B(2, R.drawable.icon_medal_b_64),
    C(3, R.drawable.icon_medal_c_64),
    D(4, R.drawable.icon_medal_d_64),
    FIGHTING(5, R.drawable.icon_medal_fighting_64),
    ATTENTION(6, R.drawable.icon_medal_attention_64);

    private final int code;
    @DrawableRes
    private final int icon;

    ScoreBadge(int code, @DrawableRes int icon) {
        this.code = code;
        this.icon = icon;
    }

    /**
     * An unknown code gives NONE.
     */
    public static ScoreBadge getEnum(int code) {
        for (ScoreBadge badge : values()) {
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
