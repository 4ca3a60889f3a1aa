package com.allalix.live.gensee;

import androidx.annotation.DrawableRes;

/**
 * The icon shown above each course type on the live course home. The server's type numbers are not
 * in the app, so every type shows the one course icon.
 */
public enum CourseTypeEnum {
    COURSE(R.drawable.live_icon_course_type);

    @DrawableRes
    private final int drawableId;

    CourseTypeEnum(@DrawableRes int drawableId) {
        this.drawableId = drawableId;
    }

    @DrawableRes
    public static int getDrawableId(int type) {
        return COURSE.drawableId;
    }
}
