/*
 * Picks between the student (s_) and parent (p_) variant of each exam-popup string resource. Every
 * getter in the nested String class starts from the s_ id and swaps in the p_ id when
 * isParentClientMode() is true. The caller then formats the returned id. The mode is read from
 * HfsApp on every call, so a change of client mode shows up on the next lookup.
 */
package com.allalix.hfs.ad.examRelease;

import com.allalix.hfs.HfsApp;
import com.allalix.hfs.R;

public class ExamClentCompat {
    public static boolean isParentClientMode() {
        return isParentClient3();
    }

    public static boolean isParentClient3() {
        return HfsApp.getInstance().isParentClient();
    }


    /**
     * Inside ExamClentCompat the simple name String means this nested class, not java.lang.String,
     * so any text-typed code added here needs the qualified name.
     */
    public static class String {

        /**
         * Example: in parent mode this returns R.string.p_name_tip; otherwise it returns
         * R.string.s_name_tip.
         */
        public static int getNameTipRes() {
            int res = R.string.s_name_tip;
            if (isParentClientMode()) {
                res = R.string.p_name_tip;
            }
            return res;
        }

        public static int getNameTipConciseRes() {
            int res = R.string.s_name_tip_concise;
            if (isParentClientMode()) {
                res = R.string.p_name_tip_concise;
            }
            return res;
        }

        public static int getMidTipRes() {
            int res = R.string.s_mid_tip;
            if (isParentClientMode()) {
                res = R.string.p_mid_tip;
            }
            return res;
        }

        public static int getMidHighFudaoRes() {
            int res = R.string.s_mid_high_fudao;
            if (isParentClientMode()) {
                res = R.string.p_mid_high_fudao;
            }
            return res;
        }

        public static int getMidLowFudaoRes() {
            int res = R.string.s_mid_low_fudao;
            if (isParentClientMode()) {
                res = R.string.p_mid_low_fudao;
            }
            return res;
        }

        public static int getMidFudaoRes() {
            int res = R.string.s_mid_fudao;
            if (isParentClientMode()) {
                res = R.string.p_mid_fudao;
            }
            return res;
        }

        public static int getManfenFudaoRes() {
            int res = R.string.s_manfen_fudao;
            if (isParentClientMode()) {
                res = R.string.p_manfen_fudao;
            }
            return res;
        }

        public static int getBadFudaoRes() {
            int res = R.string.s_bad_fudao;
            if (isParentClientMode()) {
                res = R.string.p_bad_fudao;
            }
            return res;
        }


    }
}
