/*
 * Chooses resource IDs according to whether the app runs as the parent client, which is read from
 * the application instance on each call. The nested String class returns a parent or student
 * variant for each text, while Drawable returns one background in both modes; inside ClientCompat
 * the simple name String refers to that nested class, not java.lang.String.
 */
package com.allalix.hfs.raise;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.allalix.hfs.HfsApp;

public class ClientCompat {
    public static boolean isParentClient() {
        return HfsApp.getInstance().isParentClient();
    }

    /**
     * Same value as isParentClient. Resources are picked on each call, never cached.
     */
    public static boolean isParentMode() {
        return isParentClient();
    }

    public static class Drawable {
        @DrawableRes
        public static int getCardBackgroundRes() {
            // The same card background is returned in parent and student mode.
            return R.drawable.exer_bg_card;
        }
    }

    public static class String {
        /**
         * The practice-record row's text above the subject pages.
         */
        @StringRes
        public static int getLockedNoticeText() {
            return isParentMode() ? R.string.intelligent_practice_record_parent : R.string.intelligent_practice_record;
        }

        @StringRes
        public static int getWeakKnowledgeContentRes() {
            return isParentMode() ?
                    R.string.raise_question_about_weak_knowledge_point_content_parent :
                    R.string.raise_question_about_weak_knowledge_point_content_student;
        }

        @StringRes
        public static int getBottomNavigatorTextRes() {
            return isParentMode() ?
                    R.string.intelligent_practice_bottom_navigator_text_parent :
                    R.string.intelligent_practice_bottom_navigator_text_student;
        }
    }
}
