/*
 * Chooses Android string resource ids that differ between parent and student clients. Each
 * branching getter in the nested String class calls isParent(), which reads HfsApp's client flag
 * on every call, and returns either the parent or the student id. Getters backed by one shared
 * resource skip the check. Ids come from this module's R unless a getter qualifies them with
 * com.allalix.hfs.R. The results are plain ints, usable with Context.getString or setText.
 */
package com.allalix.exam;

import androidx.annotation.StringRes;

import com.allalix.hfs.HfsApp;

public class ClientCompat {
    /**
     * Reads the flag from the HfsApp singleton on each call and caches nothing, so the answer
     * always follows the app's current state.
     */
    public static boolean isParentClient2() {
        return HfsApp.getInstance().isParentClient();
    }

    /**
     * Every branching getter below goes through this alias, so changing the parent test here
     * changes all of them at once.
     */
    public static boolean isParent() {
        return isParentClient2();
    }

    public static class Drawable {
    }

    /**
     * Inside ClientCompat this nested class shadows java.lang.String, so any code added here that
     * works with text must write java.lang.String in full.
     */
    public static class String {
        /**
         * Parent and student get different ids here, while the companion getGuideM3d3P3Start2 just
         * below returns one shared id for every client.
         */
        @StringRes
        public static int getGuideM3d3P3Start1() {
            if (isParent()) {
                return R.string.guide_m3d3_p3_start_1_p;
            } else {
                return R.string.guide_m3d3_p3_start_1_s;
            }
        }
        /**
         * No client check, so every client reads the same resource.
         */
        @StringRes
        public static int getGuideM3d3P3Start2() {
            return R.string.guide_m3d3_p3_start_2;
        }

        /**
         * Returns simulate_credit_tip_parent only when isParent() is true; any other client falls
         * through to the student text.
         */
        @StringRes
        public static int getSimulateCreditTip() {
            if (isParent()) {
                return R.string.simulate_credit_tip_parent;
            } else {
                return R.string.simulate_credit_tip_student;
            }
        }

        /**
         * Uses the same parent/student split as getSimulateCreditTip, with both ids taken from
         * this module's R.
         */
        @StringRes
        public static int getCrossCreditTip() {
            if (isParent()) {
                return R.string.cross_credit_tip_parent;
            } else {
                return R.string.cross_credit_tip_student;
            }
        }

        /**
         * Comes from com.allalix.hfs.R, not this module's R. Moving the resource means changing
         * the qualifier.
         */
        @StringRes
        public static int getErrorExportDialogContent() {
            if (isParent()) {
                return com.allalix.hfs.R.string.error_export_dialog_content_parent;
            } else {
                return com.allalix.hfs.R.string.error_export_dialog_content_student;
            }
        }

        /**
         * Unlike getErrorExportDialogContent just above, both ids here resolve through this
         * module's R, so the two export-error texts live in different resource sets.
         */
        @StringRes
        public static int getErrorExportDialogContentEmpty() {
            if (isParent()) {
                return R.string.error_export_dialog_content_empty_parent;
            } else {
                return R.string.error_export_dialog_content_empty_student;
            }
        }

        /**
         * This getter and the export-error content and title getters each make their own
         * isParent() call, so the parts of one dialog agree only while the client flag stays the
         * same.
         */
        @StringRes
        public static int getErrorExportDialogNegativeButton() {
            if (isParent()) {
                return R.string.error_export_dialog_negative_button_parent;
            } else {
                return R.string.error_export_dialog_negative_button_student;
            }
        }

        /**
         * Splits the one-chance unlock error by client, the same way as the other error getters.
         */
        @StringRes
        public static int getErrorOneChanceFirstUnlock() {
            if (isParent()) {
                return R.string.error_one_chance_first_unlock_parent;
            } else {
                return R.string.error_one_chance_first_unlock_student;
            }
        }

        /**
         * This getter and the six after it, through getGuideM1P322, skip the client check, so
         * every client gets the same M1 text.
         */
        @StringRes
        public static int getGuideM1P31() {
            return R.string.guide_m1_p3_1;
        }

        @StringRes
        public static int getGuideM1P311() {
            return R.string.guide_m1_p3_1_1;
        }

        @StringRes
        public static int getGuideM1P312() {
            return R.string.guide_m1_p3_1_2;
        }

        @StringRes
        public static int getGuideM1P321() {
            return R.string.guide_m1_p3_2_1;
        }

        @StringRes
        public static int getGuideM1P32() {
            return R.string.guide_m1_p3_2;
        }

        @StringRes
        public static int getGuideM1P5() {
            return R.string.guide_m1_p5;
        }

        @StringRes
        public static int getGuideM1P322() {
            return R.string.guide_m1_p3_2_2;
        }

        /**
         * Method names drop the underscores of the resource names. For example, P32 maps to
         * guide_m2d1_p32 and P312 maps to guide_m2d1_p31_2, so a new getter has to be matched
         * against the resource name, not the digits.
         */
        @StringRes
        public static int getGuideM2d1P32() {
            if (isParent()) {
                return R.string.guide_m2d1_p32_p;
            } else {
                return R.string.guide_m2d1_p32_s;
            }
        }

        @StringRes
        public static int getGuideM2d1P4() {
            if (isParent()) {
                return R.string.guide_m2d1_p4_p;
            } else {
                return R.string.guide_m2d1_p4_s;
            }
        }

        @StringRes
        public static int getGuideM2d1P312() {
            if (isParent()) {
                return R.string.guide_m2d1_p31_2_p;
            } else {
                return R.string.guide_m2d1_p31_2_s;
            }
        }

        /**
         * Shared by both clients, unlike its siblings P32, P312 and P311.
         */
        @StringRes
        public static int getGuideM2d1P321() {
            return R.string.guide_m2d1_p32_1;
        }

        @StringRes
        public static int getGuideM2d1P311() {
            if (isParent()) {
                return R.string.guide_m2d1_p31_1_p;
            } else {
                return R.string.guide_m2d1_p31_1_s;
            }
        }

        /**
         * In the P312 group, classes 3, 4 and 5 each have their own parent and student ids.
         */
        @StringRes
        public static int getGuideM2d2P312Class5() {
            if (isParent()) {
                return R.string.guide_m2d2_p31_2_class5_p;
            } else {
                return R.string.guide_m2d2_p31_2_class5_s;
            }
        }

        @StringRes
        public static int getGuideM2d2P312Class4() {
            if (isParent()) {
                return R.string.guide_m2d2_p31_2_class4_p;
            } else {
                return R.string.guide_m2d2_p31_2_class4_s;
            }
        }

        @StringRes
        public static int getGuideM2d2P312Class3() {
            if (isParent()) {
                return R.string.guide_m2d2_p31_2_class3_p;
            } else {
                return R.string.guide_m2d2_p31_2_class3_s;
            }
        }


        /**
         * Each of the five class variants, Class1 to Class5, is split by client, so a new class
         * needs both a _p and an _s resource.
         */
        @StringRes
        public static int getGuideM12P2Class1() {
            if (isParent()) {
                return R.string.guide_m12_p2_class1_p;
            } else {
                return R.string.guide_m12_p2_class1_s;
            }
        }

        @StringRes
        public static int getGuideM12P2Class2() {
            if (isParent()) {
                return R.string.guide_m12_p2_class2_p;
            } else {
                return R.string.guide_m12_p2_class2_s;
            }
        }

        @StringRes
        public static int getGuideM12P2Class3() {
            if (isParent()) {
                return R.string.guide_m12_p2_class3_p;
            } else {
                return R.string.guide_m12_p2_class3_s;
            }
        }

        @StringRes
        public static int getGuideM12P2Class4() {
            if (isParent()) {
                return R.string.guide_m12_p2_class4_p;
            } else {
                return R.string.guide_m12_p2_class4_s;
            }
        }

        @StringRes
        public static int getGuideM12P2Class5() {
            if (isParent()) {
                return R.string.guide_m12_p2_class5_p;
            } else {
                return R.string.guide_m12_p2_class5_s;
            }
        }

        /**
         * Only Class5 has its own student id in this P311 group. Class4 and Class3 below both
         * return guide_m2d2_p31_1_class34_s to students.
         */
        @StringRes
        public static int getGuideM2d2P311Class5() {
            if (isParent()) {
                return R.string.guide_m2d2_p31_1_class5_p;
            } else {
                return R.string.guide_m2d2_p31_1_class5_s;
            }
        }

        /**
         * The student branch returns the same id as getGuideM2d2P311Class3, so editing
         * guide_m2d2_p31_1_class34_s changes what both getters show.
         */
        @StringRes
        public static int getGuideM2d2P311Class4() {
            if (isParent()) {
                return R.string.guide_m2d2_p31_1_class4_p;
            } else {
                return R.string.guide_m2d2_p31_1_class34_s;
            }
        }

        @StringRes
        public static int getGuideM2d2P311Class3() {
            if (isParent()) {
                return R.string.guide_m2d2_p31_1_class3_p;
            } else {
                return R.string.guide_m2d2_p31_1_class34_s;
            }
        }

        @StringRes
        public static int getGuideM2d2P32() {
            if (isParent()) {
                return R.string.guide_m2d2_p32_p;
            } else {
                return R.string.guide_m2d2_p32_s;
            }
        }

        /**
         * P4 has only two variants, Class5 here and a combined Class34 getter below, and each is
         * split by client.
         */
        @StringRes
        public static int getGuideM2d2P4Class5() {
            if (isParent()) {
                return R.string.guide_m2d2_p4_class5_p;
            } else {
                return R.string.guide_m2d2_p4_class5_s;
            }
        }

        /**
         * One getter serves classes 3 and 4 for both clients.
         */
        @StringRes
        public static int getGuideM2d2P4Class34() {
            if (isParent()) {
                return R.string.guide_m2d2_p4_class34_p;
            } else {
                return R.string.guide_m2d2_p4_class34_s;
            }
        }

        @StringRes
        public static int getGuideM2d2P321() {
            if (isParent()) {
                return R.string.guide_m2d2_p32_1_p;
            } else {
                return R.string.guide_m2d2_p32_1_s;
            }
        }

        /**
         * Unlike P4, P33 keeps separate ids for classes 3, 4 and 5.
         */
        @StringRes
        public static int getGuideM2d2P33Class3() {
            if (isParent()) {
                return R.string.guide_m2d2_p33_class3_p;
            } else {
                return R.string.guide_m2d2_p33_class3_s;
            }
        }

        @StringRes
        public static int getGuideM2d2P33Class4() {
            if (isParent()) {
                return R.string.guide_m2d2_p33_class4_p;
            } else {
                return R.string.guide_m2d2_p33_class4_s;
            }
        }

        @StringRes
        public static int getGuideM2d2P33Class5() {
            if (isParent()) {
                return R.string.guide_m2d2_p33_class5_p;
            } else {
                return R.string.guide_m2d2_p33_class5_s;
            }
        }

        /**
         * In the M3d1 list, items 1 and 4 are shared, while items 2 and 3 and the start text
         * differ by client.
         */
        @StringRes
        public static int getGuideM3d1P3List1() {
            return R.string.guide_m3d1_p3_list_1;
        }

        @StringRes
        public static int getGuideM3d1P3List2() {
            if (isParent()) {
                return R.string.guide_m3d1_p3_list_2_p;
            } else {
                return R.string.guide_m3d1_p3_list_2_s;
            }
        }

        @StringRes
        public static int getGuideM3d1P3List3() {
            if (isParent()) {
                return R.string.guide_m3d1_p3_list_3_p;
            } else {
                return R.string.guide_m3d1_p3_list_3_s;
            }
        }

        @StringRes
        public static int getGuideM3d1P3List4() {
            return R.string.guide_m3d1_p3_list_4;
        }

        @StringRes
        public static int getGuideM3d1P3Start() {
            if (isParent()) {
                return R.string.guide_m3d1_p3_start_p;
            } else {
                return R.string.guide_m3d1_p3_start_s;
            }
        }

        /**
         * In M3d2, list item 1 is shared, while items 2 and 3, the start text and P4 differ by
         * client.
         */
        @StringRes
        public static int getGuideM3d2P3List1() {
            return R.string.guide_m3d2_p3_list_1;
        }

        @StringRes
        public static int getGuideM3d2P3List2() {
            if (isParent()) {
                return R.string.guide_m3d2_p3_list_2_p;
            } else {
                return R.string.guide_m3d2_p3_list_2_s;
            }
        }

        @StringRes
        public static int getGuideM3d2P3List3() {
            if (isParent()) {
                return R.string.guide_m3d2_p3_list_3_p;
            } else {
                return R.string.guide_m3d2_p3_list_3_s;
            }
        }

        @StringRes
        public static int getGuideM3d2P3Start() {
            if (isParent()) {
                return R.string.guide_m3d2_p3_start_p;
            } else {
                return R.string.guide_m3d2_p3_start_s;
            }
        }

        @StringRes
        public static int getGuideM3d2P4() {
            if (isParent()) {
                return R.string.guide_m3d2_p4_p;
            } else {
                return R.string.guide_m3d2_p4_s;
            }
        }

        /**
         * All three M3d3 list items differ by client, unlike the M3d1 and M3d2 lists.
         */
        @StringRes
        public static int getGuideM3d3P3List1() {
            if (isParent()) {
                return R.string.guide_m3d3_p3_list_1_p;
            } else {
                return R.string.guide_m3d3_p3_list_1_s;
            }
        }

        @StringRes
        public static int getGuideM3d3P3List2() {
            if (isParent()) {
                return R.string.guide_m3d3_p3_list_2_p;
            } else {
                return R.string.guide_m3d3_p3_list_2_s;
            }
        }

        @StringRes
        public static int getGuideM3d3P3List3() {
            if (isParent()) {
                return R.string.guide_m3d3_p3_list_3_p;
            } else {
                return R.string.guide_m3d3_p3_list_3_s;
            }
        }

        /**
         * Start1 and P4 are split by client and Start2 below is shared, the same pattern as
         * getGuideM3d3P3Start1 and getGuideM3d3P3Start2.
         */
        @StringRes
        public static int getGuideM3d4P3Start1() {
            if (isParent()) {
                return R.string.guide_m3d4_p3_start_1_p;
            } else {
                return R.string.guide_m3d4_p3_start_1_s;
            }
        }

        @StringRes
        public static int getGuideM3d4P3Start2() {
            return R.string.guide_m3d4_p3_start_2;
        }

        @StringRes
        public static int getGuideM3d4P4() {
            if (isParent()) {
                return R.string.guide_m3d4_p4_p;
            } else {
                return R.string.guide_m3d4_p4_s;
            }
        }

        @StringRes
        public static int getGuideM3d24P1() {
            if (isParent()) {
                return R.string.guide_m3d24_p1_p;
            } else {
                return R.string.guide_m3d24_p1_s;
            }
        }

        /**
         * No client check; every client gets this id.
         */
        @StringRes
        public static int getGuideM3d12P3List11() {
            return R.string.guide_m3d12_p3_list_1_1;
        }

        @StringRes
        public static int getGuideM3d13P1() {
            if (isParent()) {
                return R.string.guide_m3d13_p1_p;
            } else {
                return R.string.guide_m3d13_p1_s;
            }
        }


        /**
         * Parent/student split, with both ids taken from this module's R.
         */
        @StringRes
        public static int getGuideM3P2() {
            if (isParent()) {
                return R.string.guide_m3_p2_p;
            } else {
                return R.string.guide_m3_p2_s;
            }
        }

        /**
         * T1 through T6 are shared by all clients; getGuideM3T7 is the only T getter that
         * branches.
         */
        @StringRes
        public static int getGuideM3T1() {
            return R.string.guide_m3_t1;
        }

        @StringRes
        public static int getGuideM3T2() {
            return R.string.guide_m3_t2;
        }

        @StringRes
        public static int getGuideM3T3() {
            return R.string.guide_m3_t3;
        }

        @StringRes
        public static int getGuideM3T4() {
            return R.string.guide_m3_t4;
        }

        @StringRes
        public static int getGuideM3T5() {
            return R.string.guide_m3_t5;
        }

        @StringRes
        public static int getGuideM3T6() {
            return R.string.guide_m3_t6;
        }

        /**
         * The only T getter with separate parent and student ids.
         */
        @StringRes
        public static int getGuideM3T7() {
            if (isParent()) {
                return R.string.guide_m3_t7_p;
            } else {
                return R.string.guide_m3_t7_s;
            }
        }


        /**
         * Title id comes from com.allalix.hfs.R, like getErrorExportDialogContent.
         */
        @StringRes
        public static int getExportErrorDialogTitle() {
            if (isParent()) {
                return com.allalix.hfs.R.string.export_error_dialog_title_parent;
            } else {
                return com.allalix.hfs.R.string.export_error_dialog_title_student;
            }
        }

    }
}
